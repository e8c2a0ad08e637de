/*
 * Checks the world file format: a world saved through the world editor opens again with the same
 * size, objects, karas, streets and starting order. It also checks that files which cannot be
 * opened report a reason. dump turns everything a file holds into one string, so a round trip is
 * compared with a single assertEquals. load returns the message a failed WorldBuilder.buildWorld
 * produces, built from the iomessages texts that text looks up.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import static org.junit.Assert.*;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.KaraPoint;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.editor.KarasSetupPanel;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
import ch.quadetia.util.Configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Saving and opening worlds in the XML format, through the world editor as the file toolbar
 * drives it, and the messages of files that cannot be opened.
 */
public class WorldIoTest {

	@Before
	public void setUp() {
		TestSetup.init("multikara");
	}

	/** Everything a world file holds, as text. */
	private static String dump(World w, KarasSetupPanel setup) {
		// Starts with the size as width x height, then lists each object of types 1, 2, 4 and 8
		// with its position and param; type 8 also gets the kara's identity and direction, and the
		// string ends with the street positions and the starting order.
		StringBuffer b = new StringBuffer(w.getSizeX() + "x" + w.getSizeY());
		int[] types = {1, 2, 4, 8};
		for (int t = 0; t < types.length; t++) {
			KaraPoint[] p = w.getObjectPositions(types[t]);
			for (int i = 0; i < p.length; i++) {
				b.append(" " + types[t] + ":" + p[i].x + "," + p[i].y + "," + p[i].paramValue);
				if (types[t] == 8) b.append("," + w.getKara(p[i].x, p[i].y).getIdentity()
						+ "," + w.getKara(p[i].x, p[i].y).getDirection());
			}
		}
		return b + " " + Arrays.deepToString(w.getStreetPositions()) + " " + setup.getStartingOrder();
	}

	/**
	 * Looks up a message under the iomessages keys of the current language and fills in args.
	 */
	private static String text(String key, String[] args) {
		return Configuration.getInstance().getFormatString("language/$language/iomessages/" + key, args);
	}

	/**
	 * Returns null when buildWorld succeeds, otherwise the exception's message, so tests compare
	 * the exact text the user would see.
	 */
	private static String load(byte[] file) {
		try {
			WorldBuilder.buildWorld(new ByteArrayInputStream(file));
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Builds the smallest world document: a 3 by 2 world with the given version and kara elements,
	 * and empty lists for all other objects.
	 */
	private static String world(String version, String kara) {
		return "<XmlWorld sizex='3' sizey='2' version='" + version + "'><XmlKaraList>" + kara
				+ "</XmlKaraList><XmlObstaclePoints/><XmlPaintedfieldPoints/><XmlWallPoints/><XmlStreetList/></XmlWorld>";
	}

	@Test
	public void testSaveNewOpenGivesBackTheWorld() throws Exception {
		KarasSetupPanel setup = new KarasSetupPanel();
		WorldEditor editor = new WorldEditor(setup);
		World w = new World(7, 5);
		editor.setWorld(w);
		Kara k1 = new Kara("Kara1");
		k1.setDirection(3);
		w.putKaraAt(k1, 1, 1);
		Kara k2 = new Kara("Kara2");
		k2.setDirection(0);
		w.putKaraAt(k2, 4, 2);
		w.putObjectAt(new WorldField(1), 0, 4);
		w.putObjectAt(new WorldField(1), 6, 0);
		w.putObjectAt(new WorldField(4), 3, 3);
		// This leaf is painted with Kara2's actor number, while the leaf on 5,4 gets -1, no
		// painter.
		w.putObjectAt(new WorldField(2, Konfig.getKaraActor("Kara2").getActorIntegerIdentifier()), 2, 2);
		w.putObjectAt(new WorldField(2, -1), 5, 4);
		// Street params are bit sets; 5 and 12 each set two directions.
		w.putObjectAt(new WorldField(16, 5), 1, 1);
		w.putObjectAt(new WorldField(16, 12), 2, 3);
		// The trailing comma still yields exactly two entries, as the assert below shows.
		setup.setStartingOrder("Kara2,Kara1,");
		setup.setWorld(w);
		String before = dump(w, setup);
		assertEquals("[Kara2, Kara1]", setup.getStartingOrder().toString());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		editor.save(out);
		assertFalse(editor.isModified());
		assertTrue(out.toString("UTF-8").startsWith("<?xml"));
		editor.newFile();
		// newFile must change what dump sees, or the round trip below would prove nothing.
		assertNotEquals(before, dump(editor.getWorld(), setup));
		assertTrue(editor.load(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(before, dump(editor.getWorld(), setup));
		assertFalse(editor.isModified());
		// Reload reads the same file again
		editor.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(before, dump(editor.getWorld(), setup));
	}

	@Test
	public void testFilesThatCannotBeOpenedSayWhy() throws Exception {
		String version = WorldOutputter.version;
		// Picks a version that differs from the current one only in its suffix, kara against
		// multikara.
		String other = version.endsWith("multikara") ? "KaraX 1.0 kara" : "KaraX 1.0 multikara";
		// A well-formed world naming a known actor loads with no message.
		assertNull(load(world(version, "<XmlKara x='0' y='0' direction='1' name='Kara1'/>").getBytes("UTF-8")));
		String wrong = text("wrongversion", new String[] {other, version});
		assertEquals(text("error", new String[] {wrong}), load(world(other, "").getBytes("UTF-8")));
		assertEquals(text("error", new String[] {text("oldversion", null)}),
				load(new byte[] {(byte) 0xac, (byte) 0xed, 0, 5}));
		assertEquals(text("error", new String[] {text("invalidactorname", null)}),
				load(world(version, "<XmlKara x='0' y='0' direction='1' name='Nobody'/>").getBytes("UTF-8")));
		// a broken file shows the parser's message with its position
		assertTrue(load("<XmlWorld sizex='3'".getBytes("UTF-8"))
				.startsWith(text("error", new String[] {"line 1, column "})));
	}
}
