/*
 * A row's UI: it must return itself as its component, and getItemUiIndex takes row-local points
 * and may return the item count for a point past the last item.
 */
package ch.quadetia.util.gui.rieditor;

import java.awt.Point;

import javax.swing.JComponent;

public interface RowUiInterface {
    public JComponent getUiComponent();
    public RowInterface getRow();
    public void addItemUi(ItemUiInterface item, int index);
    public void removeUiItem(int index);
    public ItemUiInterface getItemUi(int index);
    public int getItemUiIndex(Point p);
    public void updateIndexDisplay();
    
}
