package ch.quadetia.util.gui.rieditor;

import javax.swing.JComponent;

/**
 * UI of an item. The implementation must be its own UI component.
 */
public interface ItemUiInterface {
    public JComponent getUiComponent();
    public ItemInterface getItem();
}
