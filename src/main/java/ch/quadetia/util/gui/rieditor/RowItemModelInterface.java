package ch.quadetia.util.gui.rieditor;

/**
 * Ordered rows edited by RowItemEditor. Row indices here must match the editor's row UIs, which it
 * updates through its model... methods.
 */
public interface RowItemModelInterface {
    public RowInterface[] getRows();
    public void addRow(RowInterface row, int index);
    public void addRow(RowInterface row);
    public void removeRow(RowInterface row);
    public RowInterface createRow();
    public RowInterface get(int index);
    public int indexOf(RowInterface row);
    public int size();
    // connects the model to its editor, so that the editor can be
    // notified when the model changes
    public void setRowItemEditor(RowItemEditor editor);
    public RowItemEditor getRowItemEditor();
}
