/*
 * Drives the multikara world editor as a user would: items from the object palette are dropped
 * onto cells of the world view, and the result is read back from the world and from a painted
 * image. A move button on the command toolbar then drives whichever kara was placed or clicked
 * last. Drops go through acceptsDrag, acceptsDrop and dropTransferObject in the same order a
 * DndPanel uses.
 */
package ch.quadetia.k2j.karaworld.editor;

import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.multikaraide.MultiKaraWorldEditorFacade;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Before;
import org.junit.Test;

/** The multikara world editor: palette drops and the kara driven by the command toolbar. */
public class DefaultWorldViewTest {

	private MultiKaraWorldEditorFacade facade;
	private DefaultWorldView view;
	private World world;
	/** empty field, any leaf, own leaf, kara, wall, obstacle, streets 1, 2, 4, 8 */
	private List palette;

	@Before
	public void setUp() {
		TestSetup.init("multikara");
		Configuration.getInstance().setCurrentValue("language", "en");
		facade = new MultiKaraWorldEditorFacade();
		facade.setApplicationType(false);
		facade.initialize(new JProgressBar(), new JLabel(), 0);
		view = facade.getWorldEditor().getWorldView();
		world = facade.getWorldEditor().getWorld();
		// The palette holds the toolbar's LightweightDragDrop parts in the order find returns
		// them, and the tests index into it by that order.
		palette = find(facade.getWorldEditorToolbar(), LightweightDragDrop.class);
	}

	private MouseEvent event(int id, int x, int y) {
		// Cells are 31 pixels apart and the added 15 aims at the middle of cell x, y; for example,
		// cell 3 lands on pixel 108.
		return new MouseEvent(view, id, 0, InputEvent.BUTTON1_MASK, x * 31 + 15, y * 31 + 15, 1, false,
				MouseEvent.BUTTON1);
	}

	/** drags palette item i onto the field as DndPanel does; returns whether the view took it */
	private boolean drop(int i, int x, int y) {
		LightweightDragDrop source = (LightweightDragDrop)palette.get(i);
		// A null event stands for the drag gesture; the object the source returns is what the view
		// is asked to accept.
		Object data = source.acceptsDrag(null);
		MouseEvent e = event(MouseEvent.MOUSE_RELEASED, x, y);
		if (!view.acceptsDrop(e, data)) {
			return false;
		}
		view.dropTransferObject(e, data);
		return true;
	}

	@Test
	public void paletteObjectsAreDroppedOntoTheWorld() {
		assertEquals(10, palette.size());
		// Karas take their identities in the order they are dropped: Kara1 first, then Kara2.
		assertTrue(drop(3, 1, 1) && drop(3, 1, 3));
		assertEquals("Kara1", world.getKara(1, 1).getIdentity());
		assertEquals("Kara2", world.getKara(1, 3).getIdentity());
		assertFalse(drop(4, 1, 1)); // no wall under a kara
		assertTrue(drop(4, 3, 3) && drop(5, 4, 4));
		assertTrue(world.isObjectAt(1, 3, 3) && world.isObjectAt(4, 4, 4));
		assertTrue(drop(1, 5, 5));
		// A leaf from the "any leaf" item carries param -1, which marks it as painted by no kara.
		assertEquals(-1, world.getParam(2, 5, 5));
		assertFalse(drop(2, 5, 5)); // own leaf needs a kara on the field
		assertTrue(drop(2, 1, 3));
		assertEquals(2, world.getParam(2, 1, 3)); // painted by Kara2
		// Streets 1 and 8 dropped on the same cell add up to param 9.
		assertTrue(drop(6, 6, 6) && drop(9, 6, 6));
		assertEquals(9, world.getParam(16, 6, 6)); // north and east
		assertTrue(drop(0, 1, 3));
		// Dropping the empty field removes every object on 1,3, so the count is 0.
		assertEquals(0, world.getObjectsAt(1, 3));

		BufferedImage image = new BufferedImage(311, 311, BufferedImage.TYPE_INT_RGB);
		view.setSize(311, 311);
		view.paint(image.getGraphics());
		BufferedImage wall = new BufferedImage(28, 28, BufferedImage.TYPE_INT_RGB);
		wall.getGraphics().drawImage(Configuration.getInstance().getImageIcon("schemes/$scheme/worldobjects/type1").getImage(), 0, 0, null);
		// Cell 3,3 holds a wall, so the middle pixel of that cell must match the middle pixel of
		// the wall image drawn at 28 by 28.
		assertEquals(wall.getRGB(14, 14), image.getRGB(3 * 31 + 15, 3 * 31 + 15));
	}

	@Test
	public void clickedOrPutKaraIsDrivenByTheCommandToolbar() {
		// The third JButton in the west panel is the move command.
		JButton move = (JButton)find(facade.getWestPanel(), JButton.class).get(2);
		drop(3, 1, 1);
		drop(3, 1, 3);
		move.doClick(); // Kara2, put last
		assertEquals("Kara2", world.getKara(2, 3).getIdentity());
		// A press and release on cell 1,1 makes Kara1 the kara the toolbar drives.
		view.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, 1, 1));
		view.dispatchEvent(event(MouseEvent.MOUSE_RELEASED, 1, 1));
		move.doClick();
		assertEquals("Kara1", world.getKara(2, 1).getIdentity());
	}
}
