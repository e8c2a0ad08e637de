/*
 * Supplies the UI pieces the editor builds itself from: the header, row and item UIs, an optional
 * add-row component, context popups, and empty or drop borders that the editor swaps to mark drop
 * targets. The flag passed to getItemDropBorder is true for an insert before the item and false
 * for an append after it.
 */
package ch.quadetia.util.gui.rieditor;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public interface RowItemUiFactoryInterface {
    public void setRowItemEditor(RowItemEditor editor);
    public JPopupMenu getPopupMenu(RowInterface row, ItemInterface col);
    public RowUiInterface createRowUi(RowInterface row);
    public JComponent createHeader();
    public JComponent createAddRowComponent();
    public ItemUiInterface createItemUi(ItemInterface item);
    public Border getItemEmptyBorder();
    public Border getItemDropBorder(boolean inside);
    public Border getRowEmptyBorder();
    public Border getRowDropBorder();
}
