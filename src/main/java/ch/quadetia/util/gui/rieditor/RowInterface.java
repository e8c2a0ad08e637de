/*
 * A row of items in a row/item model: items can be inserted at a position, appended, removed,
 * looked up by position, and a row can be copied into another model.
 */
package ch.quadetia.util.gui.rieditor;

public interface RowInterface {
    public void addItem(ItemInterface item, int index);
    public void addItem(ItemInterface item);
    public void removeItem(ItemInterface item);
    public ItemInterface[] getItems();
    public RowInterface createCopy(RowItemModelInterface targetModel);
    public RowItemModelInterface getRowItemModel();
    public int size();
    public ItemInterface get(int index);
    public int indexOf(ItemInterface item);
}
