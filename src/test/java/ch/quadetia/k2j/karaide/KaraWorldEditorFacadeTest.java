/*
 * Before each test, builds the world editor facade alone with English texts. It then drives the
 * facade through its toolbars and through mouse events on the world view, and checks the world
 * model, view sizes, dialog texts, the modified mark and the lock during a run. The mouse helper
 * turns field coordinates into pixels, so tests speak in fields.
 */
package ch.quadetia.k2j.karaide;

import static ch.quadetia.k2j.TestSetup.answerDialog;
import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.editor.DefaultWorldView;
import ch.quadetia.util.Configuration;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import org.junit.Before;
import org.junit.Test;

/** The world editor of the kara model as Application builds it. */
public class KaraWorldEditorFacadeTest {

	private KaraWorldEditorFacade facade;
	private DefaultWorldView view;

	@Before
	public void setUp() {
		TestSetup.init("kara");
		Configuration.getInstance().setCurrentValue("language", "en");
		facade = new KaraWorldEditorFacade();
		facade.setApplicationType(false);
		// Starting from 0, the world facade's initialize returns 5.
		assertEquals(5, facade.initialize(new JProgressBar(), new JLabel(), 0));
		view = facade.worldEditor.getWorldView();
	}

	private World world() {
		return facade.worldEditor.getWorld();
	}

	private AbstractButton button(Container c, Class type, int i) {
		return (AbstractButton)find(c, type).get(i);
	}

	private void mouse(int id, int x, int y) {
		// A field is 31 pixels at the default zoom and +15 hits its middle: field (3,3) becomes
		// pixel (108,108).
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_MASK,
				x * 31 + 15, y * 31 + 15, 1, false, MouseEvent.BUTTON1));
	}

	private void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	@Test
	public void newWorldOfDefaultSizeShows() {
		assertEquals(10, world().getSizeX());
		assertEquals(10, world().getSizeY());
		// Ten fields of 31 pixels plus one gives 311. Pixel x 300 lies in field 9 (300 / 31 = 9),
		// and 311 is past the last field, so no field is returned.
		assertEquals(311, view.getPreferredSize().width);
		assertEquals(new java.awt.Point(9, 0), view.getFieldPos(300, 5));
		assertNull(view.getFieldPos(311, 5));
	}

	@Test
	public void toggleButtonsPutAndRemoveObjectsByClickAndDrag() {
		// The object types of the four toggle buttons, in order. With one selected, a click on an
		// empty field puts that object and a second click removes it.
		int[] types = {1, 2, 4, 8};
		for (int i = 0; i < types.length; i++) {
			button(facade.getWorldEditorToolbar(), JToggleButton.class, i).doClick();
			click(3, 3);
			assertTrue(world().isObjectAt(types[i], 3, 3));
			assertEquals(1, world().getObjectPositions(types[i]).length);
			click(3, 3);
			assertFalse(world().isObjectAt(types[i], 3, 3));
		}
		button(facade.getWorldEditorToolbar(), JToggleButton.class, 0).doClick(); // walls
		// With walls selected, hovering gives a non-default cursor, and a press-drag-release over
		// fields 0 to 2 of row 0 puts a wall on each of the three.
		mouse(MouseEvent.MOUSE_MOVED, 5, 5);
		assertNotEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
		mouse(MouseEvent.MOUSE_PRESSED, 0, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 1, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 2, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 2, 0);
		assertEquals(3, world().getObjectPositions(1).length);
	}

	@Test
	public void commandButtonsDriveTheKaraAndPushObstacles() {
		// Type 8 places Kara at (1,1); the type 4 object at (2,1) is pushed on to (3,1) when Kara
		// moves there.
		world().putObjectAt(new WorldField(8), 1, 1);
		Kara kara = world().getKara("Kara");
		world().putObjectAt(new WorldField(4), 2, 1);
		button(facade.karaCommandToolbar, JButton.class, 0).doClick(); // move
		assertSame(kara, world().getKara(2, 1));
		assertTrue(world().isObjectAt(4, 3, 1));
		// turnLeft gives direction 0 and turnRight brings Kara back to 3.
		button(facade.karaCommandToolbar, JButton.class, 1).doClick(); // turnLeft
		assertEquals(0, kara.getDirection());
		button(facade.karaCommandToolbar, JButton.class, 2).doClick(); // turnRight
		assertEquals(3, kara.getDirection());
		button(facade.karaCommandToolbar, JButton.class, 3).doClick(); // putLeaf
		assertTrue(world().isObjectAt(2, 2, 1));
		button(facade.karaCommandToolbar, JButton.class, 4).doClick(); // removeLeaf
		assertFalse(world().isObjectAt(2, 2, 1));
	}

	@Test
	public void failedCommandShowsItsTextAndKeepsTheWorld() throws Exception {
		world().putObjectAt(new WorldField(8), 1, 1);
		world().putObjectAt(new WorldField(1), 2, 1);
		// The English refusal text comes back from answerDialog; Kara and the wall stay where they
		// were.
		assertEquals("Kara cannot move: there is a wall in front.",
				answerDialog(button(facade.karaCommandToolbar, JButton.class, 0)::doClick, JOptionPane.OK_OPTION));
		assertNotNull(world().getKara(1, 1));
		assertTrue(world().isObjectAt(1, 2, 1));
		world().putObjectAt(new WorldField(2), 1, 1);
		assertEquals("Kara cannot put a leaf: there is a leaf already.",
				answerDialog(button(facade.karaCommandToolbar, JButton.class, 3)::doClick, JOptionPane.OK_OPTION));
	}

	@Test
	public void zoomInAndOut() {
		// One zoom in makes fields 39 pixels (10 * 39 + 1 = 391); two zoom outs give 23 pixels
		// (231), so each step is 8 pixels.
		button(facade.getWestPanel(), JButton.class, 0).doClick();
		assertEquals(391, view.getPreferredSize().width);
		button(facade.getWestPanel(), JButton.class, 1).doClick();
		button(facade.getWestPanel(), JButton.class, 1).doClick();
		assertEquals(231, view.getPreferredSize().width);
	}

	@Test
	public void changesMarkTheFileModifiedAndNewEmptiesTheWorld() throws Exception {
		TitledBorder title = (TitledBorder)facade.worldEditorIOToolbar.getBorder();
		assertFalse(title.getTitle().contains("*"));
		world().putObjectAt(new WorldField(8), 1, 1);
		assertTrue(facade.worldEditor.isModified());
		assertTrue(title.getTitle().contains("*"));
		// The first IO button starts a new world; answering its dialog with NO empties the world
		// and removes the "*" from the title.
		answerDialog(button(facade.worldEditorIOToolbar, JButton.class, 0)::doClick, JOptionPane.NO_OPTION);
		assertEquals(0, world().getObjectPositions(8).length);
		assertFalse(title.getTitle().contains("*"));
	}

	@Test
	public void editingIsLockedDuringARun() {
		AbstractButton walls = button(facade.getWorldEditorToolbar(), JToggleButton.class, 0);
		walls.doClick();
		InterpreterListener lock = facade.getInterpreterListeners()[0];
		// The change to RUNNING disables and deselects the walls button, disables the command
		// buttons, and stops clicks from changing the world. The change back to IDLE enables them
		// again.
		lock.interpreterStateChanged(null, RunnableInterface.State.IDLE, RunnableInterface.State.RUNNING);
		assertFalse(walls.isEnabled() || walls.isSelected());
		assertFalse(button(facade.karaCommandToolbar, JButton.class, 0).isEnabled());
		click(3, 3);
		assertFalse(world().isObjectAt(1, 3, 3));
		lock.interpreterStateChanged(null, RunnableInterface.State.RUNNING, RunnableInterface.State.IDLE);
		assertTrue(walls.isEnabled() && button(facade.karaCommandToolbar, JButton.class, 0).isEnabled());
	}
}
