package ch.quadetia.util.gui.rieditor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.Test;

public class RowItemEditorTest {

	static class Row implements RowInterface {
		RowItemModelInterface model;
		String name;
		Row(RowItemModelInterface model, String name) {
			this.model = model;
			this.name = name;
		}
		public void addItem(ItemInterface item, int index) {}
		public void addItem(ItemInterface item) {}
		public void removeItem(ItemInterface item) {}
		public ItemInterface[] getItems() { return new ItemInterface[0]; }
		public RowInterface createCopy(RowItemModelInterface target) { return new Row(target, name + "'"); }
		public RowItemModelInterface getRowItemModel() { return model; }
		public int size() { return 0; }
		public ItemInterface get(int index) { return null; }
		public int indexOf(ItemInterface item) { return -1; }
		public String toString() { return name; }
	}

	static class Model extends DefaultRowItemModel {
		int n;
		public RowInterface createRow() { return new Row(this, "new" + n++); }
	}

	static class Factory extends AbstractRowItemUiFactory {
		Factory() { super(new Clipboard(), false, false); }
		public RowUiInterface createRowUi(RowInterface row) {
			DefaultRowUi ui = new DefaultRowUi(row);
			ui.createUi(false);
			return ui;
		}
		public ItemUiInterface createItemUi(ItemInterface item) { return null; }
		public JComponent createHeader() { return new JLabel(); }
		protected JMenuItem createCopyRowMenuItemUi() { return new JMenuItem(); }
		protected JMenuItem createPasteRowMenuItemUi() { return new JMenuItem(); }
		protected JButton createAddRowButton() { return new JButton(); }
	}

	static class ItemLabel extends JLabel implements ItemUiInterface {
		ItemLabel() { setPreferredSize(new Dimension(10, 10)); }
		public JComponent getUiComponent() { return this; }
		public ItemInterface getItem() { return null; }
	}

	private static String rows(RowItemEditor editor) {
		String s = "";
		for (int i = 0; i < editor.rowCount(); i++) {
			s += editor.getRowUi(i).getRow() + " ";
		}
		return s;
	}

	/** Model changes reach the editor; the add button appends; copy and paste insert a copy before the clicked row. */
	@Test
	public void editorFollowsModelAndCopiesRows() {
		Model model = new Model();
		Row a = new Row(model, "a"), b = new Row(model, "b");
		model.addRow(a);
		model.addRow(b);
		Factory factory = new Factory();
		RowItemEditor editor = new RowItemEditor(factory);
		editor.setRowItemModel(model);
		model.addRow(new Row(model, "c"), 1);
		assertEquals("a c b ", rows(editor));
		model.removeRow(model.get(1));
		((JButton)editor.getComponent(3)).doClick();
		assertEquals("a b new0 ", rows(editor));

		assertSame(factory.defaultMenu, factory.getPopupMenu(null, null));
		assertFalse(factory.getPopupMenu(b, null).getComponent(1).isEnabled());
		((JMenuItem)factory.getPopupMenu(b, null).getComponent(0)).doClick();
		JMenuItem paste = (JMenuItem)factory.getPopupMenu(a, null).getComponent(1);
		assertTrue(paste.isEnabled());
		paste.doClick();
		((JMenuItem)factory.getPopupMenu(null, null).getComponent(0)).doClick();
		assertEquals("b'' a b new0 b'' ", rows(editor));
	}

	/** Item index: -1 over header and footer, the item under the point, the item count behind the last one. */
	@Test
	public void itemIndexOfPoint() {
		DefaultRowUi ui = new DefaultRowUi(new Row(null, "r")) {
			protected Component[] createHeaderComponents() {
				return new Component[] { Box.createRigidArea(new Dimension(20, 10)) };
			}
			protected Component[] createFooterComponents() {
				return new Component[] { Box.createRigidArea(new Dimension(30, 10)) };
			}
		};
		ui.createUi(false);
		ui.addItemUi(new ItemLabel(), 0);
		ui.addItemUi(new ItemLabel(), 0);
		ui.setSize(200, 10);
		ui.doLayout();
		int[] xs = {5, 25, 35, 100, 180};
		int[] expected = {-1, 0, 1, 2, -1};
		for (int i = 0; i < xs.length; i++) {
			assertEquals("x=" + xs[i], expected[i], ui.getItemUiIndex(new Point(xs[i], 5)));
		}
		ui.removeUiItem(0);
		assertEquals(1, ui.getItemUiIndex(new Point(100, 5)));
	}
}
