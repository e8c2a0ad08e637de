package ch.quadetia.util.gui.rieditor;

import java.awt.Component;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Row UI laid out from left to right: the optional row index, the header components,
 * the item UIs, free space and the footer components. createUi builds it after
 * construction, so the hooks createHeaderComponents and createFooterComponents of
 * a subclass see its fields.
 */
public class DefaultRowUi extends JPanel implements RowUiInterface {

    private RowInterface row;
    /** the row index display, or null if none is shown */
    private JLabel indexLabel;
    /** number of components in front of the item UIs */
    private int itemsStart;
    /** number of item UIs */
    private int itemCount;

    public DefaultRowUi(RowInterface row) {
        this.row = row;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    /**
     * Builds the row's components.
     * @param showIndex whether the row index is shown in front of the header
     */
    public void createUi(boolean showIndex) {
        if (showIndex) {
            indexLabel = new JLabel();
            add(indexLabel);
            updateIndexDisplay();
        }
        Component[] header = createHeaderComponents();
        for (int i = 0; i < header.length; i++) {
            add(header[i]);
        }
        itemsStart = getComponentCount();
        add(Box.createHorizontalGlue());
        Component[] footer = createFooterComponents();
        for (int i = 0; i < footer.length; i++) {
            add(footer[i]);
        }
    }

    /**
     * Components left of the items; none by default.
     */
    protected Component[] createHeaderComponents() {
        return new Component[0];
    }

    /**
     * Components right of the items; none by default.
     */
    protected Component[] createFooterComponents() {
        return new Component[0];
    }

    public JComponent getUiComponent() {
        return this;
    }

    public RowInterface getRow() {
        return row;
    }

    public void addItemUi(ItemUiInterface item, int index) {
        add(item.getUiComponent(), itemsStart + index);
        itemCount++;
    }

    public void removeUiItem(int index) {
        remove(itemsStart + index);
        itemCount--;
    }

    public ItemUiInterface getItemUi(int index) {
        return (ItemUiInterface) getComponent(itemsStart + index);
    }

    /**
     * The item under p, the item count between the last item and the footer, -1 over
     * the index, the header or the footer.
     */
    public int getItemUiIndex(Point p) {
        int glue = itemsStart + itemCount;
        if ((itemsStart > 0 && p.x < getComponent(itemsStart - 1).getX() + getComponent(itemsStart - 1).getWidth())
                || (glue + 1 < getComponentCount() && p.x >= getComponent(glue + 1).getX())) {
            return -1;
        }
        for (int i = 0; i < itemCount; i++) {
            Component c = getComponent(itemsStart + i);
            if (p.x < c.getX() + c.getWidth()) {
                return i;
            }
        }
        return itemCount;
    }

    public void updateIndexDisplay() {
        if (indexLabel != null) {
            indexLabel.setText(String.valueOf(row.getRowItemModel().indexOf(row) + 1));
        }
    }
}
