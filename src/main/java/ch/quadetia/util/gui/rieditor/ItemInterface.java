package ch.quadetia.util.gui.rieditor;

/**
 * An item of a row. createCopy builds a copy for targetRow; the editor uses it when a
 * dragged item is dropped.
 */
public interface ItemInterface {
    public RowInterface getRow();
    public ItemInterface createCopy(RowInterface targetRow);
}
