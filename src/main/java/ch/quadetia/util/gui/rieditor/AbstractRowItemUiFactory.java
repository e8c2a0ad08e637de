package ch.quadetia.util.gui.rieditor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Base of the factories of a RowItemEditor: borders, the add-row component and the
 * popup menus to copy, paste and insert rows. Subclasses create the row, item and
 * header components and the menu items and button through the protected hooks;
 * a hook returning null leaves its element out.
 */
public abstract class AbstractRowItemUiFactory implements RowItemUiFactoryInterface {

    private static final Color DROP_COLOR = new Color(51, 102, 204);
    private static final int INSET = 3;
    private static final int LINE_WIDTH = 2;

    private static final Border EMPTY_BORDER = new EmptyBorder(INSET, INSET, INSET, INSET);
    private static final Border ROW_DROP_BORDER = new TopLineBorder(DROP_COLOR, LINE_WIDTH, INSET);
    private static final Border ITEM_APPEND_BORDER = new RightLineBorder(DROP_COLOR, LINE_WIDTH, INSET);

    /** popup menu over an item, over a row and elsewhere */
    protected JPopupMenu onItemMenu, onRowMenu, defaultMenu;

    private Clipboard clipboard;
    /** whether copying a row removes it (cut) */
    private boolean cutRows;
    private Border itemInsertBorder;
    private RowItemEditor editor;
    /** the row the shown popup menu was opened on, or null */
    private RowInterface popupRow;
    /** paste items, enabled while the clipboard holds a row */
    private Vector pasteItems = new Vector();

    /**
     * @param clipboard clipboard shared with other editors
     * @param fillDropBorders whether the border marking an insert before an item is filled
     * @param cutRows whether the copy menu item removes the copied row
     */
    protected AbstractRowItemUiFactory(Clipboard clipboard, boolean fillDropBorders, boolean cutRows) {
        this.clipboard = clipboard;
        this.cutRows = cutRows;
        itemInsertBorder = new RoundRectBorder(DROP_COLOR, LINE_WIDTH, INSET, fillDropBorders);
        onItemMenu = createMenu(true);
        onRowMenu = createMenu(true);
        defaultMenu = createMenu(false);
    }

    public void setRowItemEditor(RowItemEditor editor) {
        this.editor = editor;
    }

    /**
     * The item menu if item != null, the row menu if row != null, else the default menu.
     */
    public JPopupMenu getPopupMenu(RowInterface row, ItemInterface item) {
        popupRow = row;
        for (int i = 0; i < pasteItems.size(); i++) {
            ((JMenuItem) pasteItems.get(i)).setEnabled(clipboard.getRow() != null);
        }
        return (item != null) ? onItemMenu : (row != null) ? onRowMenu : defaultMenu;
    }

    /**
     * The add-row button, which appends a new row to the model.
     */
    public JComponent createAddRowComponent() {
        JButton button = createAddRowButton();
        if (button != null) {
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RowItemModelInterface model = editor.getRowItemModel();
                    model.addRow(model.createRow());
                }
            });
        }
        return button;
    }

    public Border getItemEmptyBorder() {
        return EMPTY_BORDER;
    }

    /**
     * @param inside true: insert before the item, false: append behind it
     */
    public Border getItemDropBorder(boolean inside) {
        return inside ? itemInsertBorder : ITEM_APPEND_BORDER;
    }

    public Border getRowEmptyBorder() {
        return EMPTY_BORDER;
    }

    public Border getRowDropBorder() {
        return ROW_DROP_BORDER;
    }

    // hooks

    protected JMenuItem createCopyRowMenuItemUi() {
        return null;
    }

    protected JMenuItem createPasteRowMenuItemUi() {
        return null;
    }

    protected JMenuItem createInsertRowMenuItemUi() {
        return null;
    }

    protected JButton createAddRowButton() {
        return null;
    }

    // private methods

    /**
     * Menu with copy (if onRow), paste and insert; paste and insert put the row before
     * the row the menu was opened on, or at the end.
     */
    private JPopupMenu createMenu(boolean onRow) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem copy = onRow ? createCopyRowMenuItemUi() : null;
        if (copy != null) {
            copy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RowItemModelInterface model = editor.getRowItemModel();
                    clipboard.setRow(popupRow.createCopy(model));
                    if (cutRows) {
                        model.removeRow(popupRow);
                    }
                }
            });
            menu.add(copy);
        }
        JMenuItem paste = createPasteRowMenuItemUi();
        if (paste != null) {
            pasteItems.add(paste);
            paste.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RowItemModelInterface model = editor.getRowItemModel();
                    insertRow(clipboard.getRow().createCopy(model));
                }
            });
            menu.add(paste);
        }
        JMenuItem insert = createInsertRowMenuItemUi();
        if (insert != null) {
            insert.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    insertRow(editor.getRowItemModel().createRow());
                }
            });
            menu.add(insert);
        }
        return menu;
    }

    private void insertRow(RowInterface row) {
        RowItemModelInterface model = editor.getRowItemModel();
        int index = (popupRow != null) ? model.indexOf(popupRow) : -1;
        if (index >= 0) {
            model.addRow(row, index);
        } else {
            model.addRow(row);
        }
    }

    /**
     * Holds one copied row; may be shared by several factories so rows can be copied
     * between editors.
     */
    public static class Clipboard {
        private RowInterface row;

        public RowInterface getRow() {
            return row;
        }

        public void setRow(RowInterface row) {
            this.row = row;
        }
    }
}
