/*
 * Tests two parts of the row-item editor UI: how a point maps to an item slot in a laid-out row,
 * and the state of the graphics after the drop borders paint. The first test builds a DefaultRowUi
 * over an empty Row with a 20-pixel header and a 30-pixel footer, adds two 10-pixel items, lays
 * the row out 200 pixels wide and probes x positions along it. The second test paints each border
 * in turn on one Graphics2D and checks the stroke and paint left behind.
 */
package ch.quadetia.util.gui.rieditor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.junit.Test;

public class RowItemEditorTest {

	/**
	 * A row with no items and default answers; the UI only needs an instance to build on.
	 */
	static class Row implements RowInterface {
		public void addItem(ItemInterface item, int index) {}
		public void addItem(ItemInterface item) {}
		public void removeItem(ItemInterface item) {}
		public ItemInterface[] getItems() { return new ItemInterface[0]; }
		public RowInterface createCopy(RowItemModelInterface target) { return null; }
		public RowItemModelInterface getRowItemModel() { return null; }
		public int size() { return 0; }
		public ItemInterface get(int index) { return null; }
		public int indexOf(ItemInterface item) { return -1; }
	}

	static class ItemLabel extends JLabel implements ItemUiInterface {
		/**
		 * The fixed 10-by-10 size is what the expected indexes in itemIndexOfPoint depend on.
		 */
		ItemLabel() { setPreferredSize(new Dimension(10, 10)); }
		public JComponent getUiComponent() { return this; }
		public ItemInterface getItem() { return null; }
	}

	/** Item index: -1 over header and footer, the item under the point, the item count behind the last one. */
	@Test
	public void itemIndexOfPoint() {
		DefaultRowUi ui = new DefaultRowUi(new Row()) {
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
		// The size must be set before doLayout; without both, no component has a position to
		// probe.
		ui.setSize(200, 10);
		ui.doLayout();
		// The test expects x=25 on the first item and x=35 on the second, x=100 past both to give
		// the count 2, and x=5 and x=180 to give -1 over header and footer.
		int[] xs = {5, 25, 35, 100, 180};
		int[] expected = {-1, 0, 1, 2, -1};
		for (int i = 0; i < xs.length; i++) {
			assertEquals("x=" + xs[i], expected[i], ui.getItemUiIndex(new Point(xs[i], 5)));
		}
		// With one item left, a point past it gives the count 1.
		ui.removeUiItem(0);
		assertEquals(1, ui.getItemUiIndex(new Point(100, 5)));
	}

	/** The drop borders' thick stroke and colour stay with them, not with the children painted after them. */
	@Test
	public void dropBordersLeaveTheGraphicsAsTheyWere() {
		Graphics2D g = new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB).createGraphics();
		// The test captures these objects before painting; assertSame then needs each border to
		// put back the same objects, not equal copies.
		Stroke stroke = g.getStroke();
		Paint paint = g.getPaint();
		Border[] borders = {new TopLineBorder(Color.red, 4, 2), new RightLineBorder(Color.red, 4, 2),
				new RoundRectBorder(Color.red, 4, 2, false)};
		for (int i = 0; i < borders.length; i++) {
			borders[i].paintBorder(new JLabel(), g, 0, 0, 50, 20);
			assertSame(stroke, g.getStroke());
			assertSame(paint, g.getPaint());
		}
	}
}
