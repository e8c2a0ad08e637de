/*
 * Shows a row/item model as a vertical stack of Swing components: a header, one component per row,
 * an optional add-row component, and a dummy row that acts as the final drop zone. Drag and drop
 * works through the LightweightDragDrop callbacks: acceptsDrag picks the item or row under the
 * pointer, acceptsDrop finds the target and highlights it by swapping borders, and
 * dropTransferObject copies the dragged object into the model and, by default, removes the
 * original. The model reports its changes back through the modelRow and modelItem methods, which
 * keep rowUiList and the child components in step. setRowItemModel must be called before any drag,
 * drop or mouse handling, because all of these read the model.
 */
package ch.quadetia.util.gui.rieditor;

import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * <p>
 * RowItemEditor
 * a two-dimensional graphical editor for a RowItemModelInterface.
 * Model items and rows can be dragged and dropped, e.g. between different rows or
 * different positions within the same row.
 * A right mouse click shows the popup menu provided by the factory.
 *
 * The model must implement the RowItemModelInterface interface.
 * For dropping of elements, accepting a transferObject, it must be a item or row
 * of the same model!
 *
 * The factory is responsible for the creation of the row and item Ui components.
 * </p>
 */
public class RowItemEditor extends JPanel
        implements LightweightDragDrop {

    /**
     * Drag images are cut to this width, so a component 300 pixels wide yields a 125-pixel image
     * of its left part.
     */
    private static final int DRAG_IMAGE_MAX_WIDTH = 125;

    /**
     * Row UIs in model order: entry i belongs to model row i and is child component i+1, since the
     * header is child 0.
     */
    List           rowUiList;

    /**
     * Drop target state is set by determineDropTarget and cleared by resetDropTargets; an insert
     * flag of true means insert before the target item, and false means append after the last
     * item.
     */
    private RowUiInterface dropTargetRowUi;
    private ItemUiInterface     dropTargetItemUi;
    private boolean      dropTargetItemInsert;
    /**
     * True makes drops move the dragged object; false leaves the original in place, so drops copy.
     */
    private boolean      deleteWhenMoving = true;
    /**
     * Always the last child; a drop target that stands for "below all rows" and creates a new row.
     */
    private DummyRowUi   dummyRowUi;
    /**
     * Highlighted in place of the dummy row when the dummy is the drop target; falls back to the
     * dummy itself when the factory supplies no add-row component.
     */
    private JComponent   newRowComponent;


    RowItemModelInterface model;
    RowItemUiFactoryInterface     factory;


    public RowItemEditor(RowItemUiFactoryInterface factory) {
        Debug.check(factory != null, "RowItemEditor.constructor: factory == null");
        this.factory = factory;
        // The factory receives its back-reference before any UIs are created through it.
        factory.setRowItemEditor(this);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        rowUiList = new ArrayList();
        // The listener is a field initialiser, which runs before the constructor body, so it is
        // already set here.
        addMouseListener(mouseListener);
    }

    public void setRowItemModel(RowItemModelInterface model) {
        Debug.check(model != null, "RowItemEditor.setModel: model == null");
        RowInterface[] rows = model.getRows();
        Debug.check(rows != null, "RowItemEditor.setRowItemModel: model.getRows() == null");
        // All row UIs are built before this.model or the panel's children are replaced.
        JComponent[] rowUis = new JComponent[rows.length];
        for (int row = 0; row < rows.length; row++) {
            Debug.check(rows[row] != null,
                        "RowItemEditor.setRowItemModel: model contains null row");
            RowUiInterface rowUi = factory.createRowUi(rows[row]);
            Debug.check(rowUi != null, "RowItemEditor.setRowItemModel: factory created"
                        + " null row Ui for" + rows[row]);
            rowUis[row] = rowUi.getUiComponent();
            // The row UI must itself be the component, because getItemUiIndex and getDragImage
            // cast the UI object to a component.
            Debug.check(rowUis[row] == rowUi,
                        "RowItemEditor.setRowItemModel: rowUi != rowUi.getUiComponent");
            addItemUisToRowUi(rows[row], rowUi);
        }

        this.model = model;
        model.setRowItemEditor(this);

        // Old rows and children are dropped, then the header is added first, which keeps child
        // index equal to row index plus one.
        rowUiList.clear();
        removeAll();
        JComponent header = factory.createHeader();
        Debug.check(header != null);
        add(header);
        for (int row = 0; row < rows.length; row++) {
            rowUis[row].setBorder(factory.getRowEmptyBorder());
            add(rowUis[row]);
            rowUiList.add(rowUis[row]);
        }
        dummyRowUi = new DummyRowUi(this);
        dummyRowUi.setBorder(factory.getRowEmptyBorder());
        newRowComponent = factory.createAddRowComponent();
        if (newRowComponent != null) {
            newRowComponent.setBorder(factory.getRowEmptyBorder());
            add(newRowComponent);
        } else {
            newRowComponent = dummyRowUi;
        }
        // The dummy row comes after the add-row component, so getRowUiIndex gives both of them an
        // index of at least the row count, and both map to the new-row target.
        add(dummyRowUi);

    }

    public void setDeleteWhenMoving(boolean aFlag) {
        deleteWhenMoving = aFlag;
    }

    public boolean getDeleteWhenMoving() {
        return deleteWhenMoving;
    }

    public RowItemModelInterface getRowItemModel() {
        return model;
    }

    //===================================
    // implementation of LightweightDragDrop interface
    public BufferedImage getDragImage(Object dragSource) {
        // The drag source is whatever acceptsDrag returned: a row or item UI, which is its own
        // component.
        Component comp = (Component) dragSource;
        int width = Math.min(DRAG_IMAGE_MAX_WIDTH, comp.getWidth());
        int height = comp.getHeight();
        // The image has an alpha channel, so areas the component leaves unpainted stay
        // transparent.
        BufferedImage bimg = new BufferedImage(width, height,
                                               BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = (Graphics2D) bimg.getGraphics();
        g.setClip(0, 0, width, height);
        comp.paint(g);
        g.dispose();
        return bimg;
    }

    public RowUiInterface getRowUi(int row) {
        // Takes a row index, not a child component index.
        return (RowUiInterface) rowUiList.get(row);
    }

    public Object acceptsDrag(MouseEvent e) {
        return determineDragSource(e.getPoint());
    }


    public boolean acceptsDrop(MouseEvent e, Object transferObject) {
        // Targets and highlights are recomputed on every call, even when the drop is then refused;
        // the dummy row counts as a valid row target.
        determineDropTarget(e.getPoint(), transferObject);
        return ((dropTargetRowUi != null)
                && ((transferObject instanceof RowUiInterface)
                    || (transferObject instanceof ItemUiInterface)));
    }

    public void draggingFinished(
            MouseEvent e, Object transferObject, boolean isDropAccepted) {
    }

    public void dropTransferObject(MouseEvent e, Object transferObject) {
        if (transferObject instanceof RowUiInterface) {
            dropTransferRow((RowUiInterface) transferObject);
        } else if (transferObject instanceof ItemUiInterface) {
            dropTransferItem((ItemUiInterface) transferObject);
        }
        // Borders are restored and the targets cleared only after the model has been changed.
        resetDropTargets();
    }


    //=======================================
    // modelling inteface

    /**
     * Call this method when a row was removed from editors rowItemModel.
     * The corresponding UiComponent is removed from the viewers display.
     * @param row The RowInterface which has been removed from the model.
     * @param rowIndex The rows index before removal.
     */
    public void modelRowRemoved(RowInterface row, int rowIndex) {
        rowUiList.remove(rowIndex);
        // The child index is one higher than the row index because of the header.
        remove(rowIndex+1);
        // Remaining rows refresh their index display, since every row after the removed one has
        // moved up by one.
        updateRowIndices();
        revalidate();
        repaint();
    }

    public void modelRowAdded(int rowIndex) {
        // The model must already hold the new row at rowIndex.
        RowInterface row = model.get(rowIndex);
        RowUiInterface rowUi = factory.createRowUi(row);
        addItemUisToRowUi(row, rowUi);
        JComponent c = rowUi.getUiComponent();
        c.setBorder(factory.getRowEmptyBorder());
        // With 3 rows, rowIndex 3 gives child index 4, the current slot of the add-row component,
        // so an appended row lands before it and before the dummy row.
        add(c, rowIndex+1);
        rowUiList.add(rowIndex, rowUi);
        updateRowIndices();
        revalidate();
        repaint();
    }

    public void modelItemAdded(RowInterface row, int index) {
        int rowIndex = model.indexOf(row);
        // Rows that are not in the model are ignored.
        if (rowIndex >= 0) {
            RowUiInterface rowUi = (RowUiInterface) rowUiList.get(rowIndex);
            // The item must already be in the row at this index.
            ItemUiInterface itemUi = factory.createItemUi(row.get(index));
            rowUi.addItemUi(itemUi, index);
            itemUi.getUiComponent().setBorder(factory.getItemEmptyBorder());
            revalidate();
            repaint();
        }
    }

    public void modelItemRemoved(RowInterface row, ItemInterface item, int index) {
        int rowIndex = model.indexOf(row);
        if (rowIndex >= 0) {
            RowUiInterface rowUi = (RowUiInterface) rowUiList.get(rowIndex);
            // The item UI is removed by position, which must match the item's index before
            // removal.
            rowUi.removeUiItem(index);
            revalidate();
            repaint();
        }
    }



    //=======================================
    // methods needed by RowUi

    public int rowCount() {
        return model.size();
    }

    // The first component is the header, so the returned index is the row index.
    // Points below the last row yield an index >= the number of rows.
    final int getRowUiIndex(Point p) {
        Component[] comp = getComponents();
        Rectangle bounds = new Rectangle();
        // Starts at 1 to skip the header.
        for (int i = 1; i < comp.length; i++) {
            comp[i].getBounds(bounds);
            // Both edges are inclusive, so a point on a shared edge, e.g. y 50 between rows
            // spanning 20..50 and 50..80, matches the upper component; points over the header or
            // below all children give -1.
            if ((bounds.y <= p.y) && (p.y <= bounds.y + bounds.height)) {
                return i-1;
            }
        }
        return -1;
    }

    // may return the item count for a point behind the last item
    final int getItemUiIndex(RowUiInterface rowUi, Point p) {
        JComponent rowUiComponent = (JComponent) rowUi;
        // Converts to row-local coordinates, e.g. a row at (0, 40) and a point at (30, 55) give
        // (30, 15).
        return rowUi.getItemUiIndex(
                new Point(p.x - rowUiComponent.getX(), p.y - rowUiComponent.getY()));
    }



    //=======================================
    // private methods

    private void updateRowIndices() {
        int rowCount = model.size();
        // Loops over model.size(), so rowUiList must hold at least as many entries as the model
        // has rows.
        for (int row = 0; row < rowCount; row++) {
            RowUiInterface rowUi = (RowUiInterface) rowUiList.get(row);
            rowUi.updateIndexDisplay();
        }
    }

    private void addItemUisToRowUi(RowInterface row, RowUiInterface rowUi) {
        ItemInterface[] items = row.getItems();
        for (int col = 0; col < items.length; col++) {
            ItemUiInterface itemUi = factory.
            createItemUi(items[col]);
            Debug.check(itemUi != null, "RowItemEditor.setRowItemModel: factory "
                        + "created null item Ui for " + items[col]);
            // Item UIs are inserted in column order, each at its own column index.
            rowUi.addItemUi(itemUi, col);
            JComponent c = itemUi.getUiComponent();
            c.setBorder(factory.getItemEmptyBorder());
            Debug.check(c == itemUi,
                        "RowItemEditor.setRowItemModel: itemUi != itemUi.getUiComponent");
        }
    }

    private void highlightDropTargets(Object transferObject) {
        // An item is highlighted only for item drags; a row drag highlights the whole row even
        // when an item target was found.
        if ((dropTargetItemUi != null) && (transferObject instanceof ItemUiInterface)) {
            dropTargetItemUi.getUiComponent().setBorder(
                    factory.getItemDropBorder(dropTargetItemInsert));
        } else if (dropTargetRowUi != null) {
            if (dropTargetRowUi == dummyRowUi) {
                // The dummy row is empty glue, so the add-row component shows the highlight
                // instead, or the dummy itself when there is no add-row component.
                newRowComponent.setBorder(factory.getRowDropBorder());
            } else {
                dropTargetRowUi.getUiComponent().setBorder(factory.getRowDropBorder());
            }
        }
    }

    final void resetDropTargets() {
        if (dropTargetRowUi != null) {
            if (dropTargetRowUi == dummyRowUi) {
                newRowComponent.setBorder(factory.getRowEmptyBorder());
            } else {
                dropTargetRowUi.getUiComponent().setBorder(factory.getRowEmptyBorder());
            }
            dropTargetRowUi = null;
        }
        if (dropTargetItemUi != null) {
            dropTargetItemUi.getUiComponent().setBorder(factory.getItemEmptyBorder());
            dropTargetItemUi = null;
        }
    }

    // handles cases that point is outside the rows in x- or y-direction
    private void determineDropTarget(Point drop, Object transferObject) {
        // The previous highlight is cleared first, so at most one target is marked at a time.
        resetDropTargets();
        int rowUiIndex = getRowUiIndex(drop);
        if ((0 <= rowUiIndex) && (rowUiIndex < model.size())) {
            // drop on existing row
            dropTargetRowUi = (RowUiInterface) rowUiList.get(rowUiIndex);
            RowInterface row = dropTargetRowUi.getRow();
            int itemIndex = getItemUiIndex(dropTargetRowUi, drop);
            // Over an existing item: the dragged item is inserted before it.
            if ((0 <= itemIndex) && (itemIndex < row.size())) {
                dropTargetItemUi = dropTargetRowUi.getItemUi(itemIndex);
                dropTargetItemInsert = true;
            } else if (itemIndex == row.size()) {
                if (itemIndex > 0) {
                    dropTargetItemUi = dropTargetRowUi.getItemUi(row.size()-1);
                } else {
                    dropTargetItemUi = null;
                }
                dropTargetItemInsert = false;
            } else {
                // Any other item index gives no drop target.
                dropTargetRowUi = null;
            }
        } else if (rowUiIndex != -1) {
            // drop below the last row --> creates a new row
            dropTargetRowUi = dummyRowUi;
        } else {
            dropTargetRowUi = null;
        }
        highlightDropTargets(transferObject);
    }

    private Object determineDragSource(Point drag) {
        Object dragSource = null;
        int rowUiIndex = getRowUiIndex(drag);
        if ((0 <= rowUiIndex) && (rowUiIndex < model.size())) {
            RowUiInterface rowUi = (RowUiInterface) rowUiList.get(rowUiIndex);
            int itemIndex = getItemUiIndex(rowUi, drag);
            // Over an item the item is dragged; anywhere else in the row the whole row is dragged.
            // Points outside the rows give null.
            if ((0 <= itemIndex) && (itemIndex < rowUi.getRow().size())) {
                dragSource = rowUi.getItemUi(itemIndex);
            } else {
                dragSource = rowUi;
            }
        }
        return dragSource;
    }

    private void dropTransferRow(RowUiInterface draggedRowUi) {
        RowInterface draggedRow = draggedRowUi.getRow();
        if (dropTargetRowUi != dummyRowUi) {
	    // The copy is inserted at the target row's index, so it lands before the target row.
	    int targetRowIndex = model.indexOf(dropTargetRowUi.getRow());
	    model.addRow(draggedRow.createCopy(model), targetRowIndex);
        } else {
          model.addRow(draggedRow.createCopy(model));
        }
	// The copy is added before the original is removed, so dropping a row onto itself inserts a
	// copy in front of it and then removes the original, leaving the order unchanged.
	if (deleteWhenMoving && model.indexOf(draggedRow) >= 0) {
	  model.removeRow(draggedRow);
	}
    }

    private void dropTransferItem(ItemUiInterface draggedItemUi) {
        ItemInterface draggedItem = draggedItemUi.getItem();
        if (dropTargetRowUi != dummyRowUi) {
    	    RowInterface targetRow = dropTargetRowUi.getRow();
            if ((dropTargetItemUi != null) && (dropTargetItemInsert)) {
                int targetItemIndex = targetRow.indexOf(dropTargetItemUi.getItem());
                // Insert before the target item, at its current index.
                targetRow.addItem(draggedItem.createCopy(targetRow), targetItemIndex);
            } else { // append at the end of the row
                targetRow.addItem(draggedItem.createCopy(targetRow));
    	    }
        } else {
            // A drop below the rows creates a new row holding the copy and appends it to the
            // model.
            RowInterface newRow = model.createRow();
            newRow.addItem(draggedItem.createCopy(newRow));
            model.addRow(newRow);
        }

        if (deleteWhenMoving) {
        	// The original item is removed from its own row after the copy has been added, and
        	// only while that row is still in the model.
        	RowInterface draggedRow = draggedItem.getRow();
    	    if (model.indexOf(draggedRow) >= 0) draggedRow.removeItem(draggedItem);
        }
    }


    //=======================================
    // the mouseAdapter

    private MouseListener mouseListener = new MouseAdapter() {
    
        public void mouseExited(MouseEvent e) {
            // Leaving the editor clears any highlight, so no stale drop border remains.
            resetDropTargets();
        }
        
        public void mouseReleased(MouseEvent e) {
            resetDropTargets();
            
            // right click, or left click with control pressed
            int modifiers = e.getModifiers();
            if ((modifiers & InputEvent.BUTTON3_MASK) > 0
                    || (((modifiers & InputEvent.BUTTON1_MASK) > 0)
                        && ((modifiers & InputEvent.CTRL_MASK) > 0))) {
                Point p = e.getPoint();
                // Both stay null for points outside the rows, so the factory can offer a menu for
                // empty space.
                RowInterface row = null;
                ItemInterface item = null;
                
                int rowUiIndex = getRowUiIndex(p);
                if ((0 <= rowUiIndex) && (rowUiIndex < model.size())) {
                    RowUiInterface rowUi = (RowUiInterface) rowUiList.get(rowUiIndex);
                    row = rowUi.getRow();
                    int itemIndex = getItemUiIndex(rowUi, p);
                    if ((0 <= itemIndex) && (itemIndex < row.size())) {
                        item = row.get(itemIndex);
                    }
                }
                
                // The factory may return null when it has no menu for this spot.
                JPopupMenu popup = factory.getPopupMenu(row, item);
                if (popup != null) {
                    // The menu opens at the click point, in editor coordinates.
                    popup.show(RowItemEditor.this, p.x, p.y);
                }
            }
        }
    };



    //=======================================
    // the dummy RowUI Implementation

    private static class DummyRowUi extends JComponent
            implements RowUiInterface {

        private final RowItemEditor rowItemEditor;

        public DummyRowUi(RowItemEditor rowItemEditor) {
            this.rowItemEditor = rowItemEditor;
            // The dummy row holds only glue and never any items.
            add(Box.createVerticalGlue());
        }

        public JComponent getUiComponent() {
            return this;
        }

        public RowInterface getRow() {
            // Callers compare against the dummy row before calling getRow, since this returns
            // null.
            return null;
        }

        public void addItemUi(ItemUiInterface cell, int colNo) {
        }

        public ItemUiInterface getItemUi(int index) {
            return null;
        }

        public int getItemUiIndex(Point p) {
            return 0;
        }

        public void updateIndexDisplay() {
        }

        public void removeUiItem(int colNo) {
        }
        
    }
}
