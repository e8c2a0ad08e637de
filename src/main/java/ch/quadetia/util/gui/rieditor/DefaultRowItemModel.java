package ch.quadetia.util.gui.rieditor;

import java.util.Vector;

/**
 * RowItemModelInterface keeping its rows in a Vector and notifying its editor of added
 * and removed rows. Subclasses create their rows in createRow.
 */
public abstract class DefaultRowItemModel implements RowItemModelInterface {

    private Vector rows = new Vector();
    private RowItemEditor editor;

    public RowInterface[] getRows() {
        return (RowInterface[]) rows.toArray(new RowInterface[rows.size()]);
    }

    public void addRow(RowInterface row, int index) {
        rows.add(index, row);
        if (editor != null) {
            editor.modelRowAdded(index);
        }
    }

    /**
     * Appends row through addRow(row, size()), so overriding that method covers both.
     */
    public void addRow(RowInterface row) {
        addRow(row, size());
    }

    /**
     * Does nothing if row is not in this model.
     */
    public void removeRow(RowInterface row) {
        int index = rows.indexOf(row);
        if (index >= 0) {
            rows.remove(index);
            if (editor != null) {
                editor.modelRowRemoved(row, index);
            }
        }
    }

    public abstract RowInterface createRow();

    public RowInterface get(int index) {
        return (RowInterface) rows.get(index);
    }

    public int indexOf(RowInterface row) {
        return rows.indexOf(row);
    }

    public int size() {
        return rows.size();
    }

    public void setRowItemEditor(RowItemEditor editor) {
        this.editor = editor;
    }

    public RowItemEditor getRowItemEditor() {
        return editor;
    }
}
