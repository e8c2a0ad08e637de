package ch.quadetia.util.gui.rieditor;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Editor mouse handler. It clears drop highlights when the pointer leaves or a button is released,
 * and opens the factory popup on a right click or control+left click.
 */
class RowItemEditor$1 extends MouseAdapter {
    
    private final RowItemEditor rowItemEditor;
    
    RowItemEditor$1(RowItemEditor rowItemEditor) {
        this.rowItemEditor = rowItemEditor;
    }
    
    public void mouseExited(MouseEvent e) {
        this.rowItemEditor.resetDropTargets();
    }
    
    public void mouseReleased(MouseEvent e) {
        // Releasing the button ends any drag, so its highlight must not remain.
        this.rowItemEditor.resetDropTargets();
        
        // right click, or left click with control pressed
        int modifiers = e.getModifiers();
        if ((modifiers & InputEvent.BUTTON3_MASK) > 0
                || (((modifiers & InputEvent.BUTTON1_MASK) > 0)
                    && ((modifiers & InputEvent.CTRL_MASK) > 0))) {
            Point p = e.getPoint();
            RowInterface row = null;
            ItemInterface item = null;
            
            int rowUiIndex = this.rowItemEditor.getRowUiIndex(p);
            // row and item stay null when the click misses them. The factory then gets a null item
            // for a click on free row space, and null for both outside the rows.
            if ((0 <= rowUiIndex) && (rowUiIndex < this.rowItemEditor.model.size())) {
                RowUiInterface rowUi = (RowUiInterface)
                    this.rowItemEditor.rowUiList.get(rowUiIndex);
                row = rowUi.getRow();
                int itemIndex = this.rowItemEditor.getItemUiIndex(rowUi, p);
                if ((0 <= itemIndex) && (itemIndex < row.size())) {
                    item = row.get(itemIndex);
                }
            }
            
            JPopupMenu popup = this.rowItemEditor.factory.getPopupMenu(row, item);
            if (popup != null) {
                // Shown at the click point, in the editor's coordinates.
                popup.show(this.rowItemEditor, p.x, p.y);
            }
        }
    }
}
