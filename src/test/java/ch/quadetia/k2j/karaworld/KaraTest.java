/*
 * Checks the rules a Kara follows in a 5 by 5 world: moving with wrap-around, what blocks a move
 * or a push, removing a leaf, the built-in sensors, the events a world listener hears, and the
 * extended sensor whose cells turn with the kara. Each test starts from setUp, which loads the
 * multikara setup with English texts and places Kara1 on 2,2. Failure texts are compared word for
 * word, so they depend on that language setting.
 */
package ch.quadetia.k2j.karaworld;

import static org.junit.Assert.*;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.multikaraide.MultiKaraSensorFactory;
import ch.quadetia.util.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Rules of the world: commands, sensors and events (multikara: Kara1 id 1, Kara2 id 2). */
public class KaraTest {

	private World world;
	private Kara kara;

	@Before
	public void setUp() {
		TestSetup.init("multikara");
		Configuration.getInstance().setCurrentValue("language", "en");
		world = new World(5, 5);
		kara = new Kara("Kara1");
		world.putKaraAt(kara, 2, 2);
	}

	private Kara at(int x, int y) {
		return world.getKara(x, y);
	}

	private void put(int type, int x, int y) {
		world.putObjectAt(new WorldField(type), x, y);
	}

	interface Command {
		void run() throws KaraException;
	}

	/** runs a command that must fail and returns the text of its KaraException */
	private String failure(Command command) {
		try {
			command.run();
		} catch (KaraException e) {
			return e.getMessage();
		}
		// Reached only when the command returned normally; fail throws, so the return after it
		// only satisfies the compiler.
		fail("no KaraException");
		return null;
	}

	@Test
	public void moveWrapsAtTheEdge() throws Exception {
		kara.setDirection(0); // north
		kara.move();
		kara.move();
		kara.move(); // 2,2 -> 2,1 -> 2,0 -> 2,4
		assertSame(kara, at(2, 4));
	}

	@Test
	public void moveIsBlockedByKaraAndStreet() throws Exception {
		// Kara1 faces east at the start, so Kara2 on 3,2 stands directly in front of it and the
		// first move is refused.
		world.putKaraAt(new Kara("Kara2"), 3, 2);
		assertEquals("Kara cannot move: there is another Kara in front.", failure(kara::move));
		// The street lies under Kara1 itself, so it limits where Kara1 may leave to; the refused
		// move must leave Kara1 where it was.
		world.putObjectAt(new WorldField(16, 1), 2, 2); // street to the north only
		kara.turnLeft();
		kara.turnLeft(); // west
		assertEquals("Kara cannot leave the street in this direction.", failure(kara::move));
		assertSame(kara, at(2, 2));
		kara.turnRight(); // north
		kara.move();
		assertSame(kara, at(2, 1));
	}

	@Test
	public void obstacleIsNotPushedOntoABlockedField() {
		// An obstacle (type 4) is directly ahead on 3,2 with a wall (type 1) behind it on 4,2, so
		// the push is refused and neither the kara nor the obstacle moves.
		put(4, 3, 2);
		put(1, 4, 2);
		assertEquals("Kara cannot push the obstacle: the field behind it is not free.", failure(kara::move));
		assertSame(kara, at(2, 2));
		assertTrue(world.isObjectAt(4, 3, 2));
	}

	@Test
	public void removeLeafWhereThereIsNoneFails() {
		assertEquals("Kara cannot remove a leaf: there is none.", failure(kara::removeLeaf));
	}

	@Test
	public void systemSensors() {
		// With nothing around it, every built-in sensor reads false.
		assertFalse(kara.wallFront() || kara.wallLeft() || kara.wallRight()
				|| kara.obstacleFront() || kara.onLeaf());
		put(1, 3, 2); // east, in front
		put(1, 2, 1); // north, left
		put(1, 2, 3); // south, right
		// A leaf (type 2) on Kara1's own field makes onLeaf true.
		put(2, 2, 2);
		assertTrue(kara.wallFront() && kara.wallLeft() && kara.wallRight() && kara.onLeaf());
		// Replacing the wall ahead with an obstacle shows that the two front sensors tell the
		// types apart.
		world.removeObjectAt(1, 3, 2);
		put(4, 3, 2);
		assertTrue(kara.obstacleFront());
		assertFalse(kara.wallFront());
	}

	@Test
	public void eventsAreFired() throws Exception {
		final List events = new ArrayList();
		world.addWorldListener(new WorldListener() {
			public void handleWorldEvent(WorldEvent e) {
				events.add("world" + e.getEventType());
			}
			public void handleKaraEvent(KaraEvent e) {
				events.add("kara" + e.getEventType());
			}
			public void handleKaraMoveEvent(KaraMoveEvent e) {
				events.add("move");
			}
		});
		// Each action adds one entry: move gives a move event, turnLeft kara event 3, putLeaf and
		// removeLeaf world events 1 and 2, putting and removing a type 8 object kara events 1 and
		// 2, and clearAll world event 3.
		kara.move();
		kara.turnLeft();
		kara.putLeaf();
		kara.removeLeaf();
		put(8, 0, 0);
		world.removeObjectAt(8, 0, 0);
		world.clearAll();
		assertEquals("[move, kara3, world1, world2, kara1, kara2, world3]", events.toString());
	}

	/** Cells left wall, front obstacle, right street, own leaf, laid out for each heading. */
	@Test
	public void extendedSensorTurnsWithTheKara() throws Exception {
		// For heading d (0 north, 1 west, 2 south, 3 east) these are the absolute front and left
		// cells around 2,2; the right cell is the left one mirrored through the centre, 4 - x, 4 -
		// y, so heading north gives left 1,2 and right 3,2.
		int[][] front = {{2, 1}, {1, 2}, {2, 3}, {3, 2}}; // N, W, S, E
		int[][] left = {{1, 2}, {2, 3}, {3, 2}, {2, 1}};
		for (int d = 0; d < 4; d++) {
			world.clearAll();
			world.putKaraAt(kara, 2, 2);
			kara.setDirection(d);
			put(1, left[d][0], left[d][1]);
			put(4, front[d][0], front[d][1]);
			// The street's absolute bit 1 << d must read as image 1 in the kara's own frame, so
			// street images turn with the heading too.
			world.putObjectAt(new WorldField(16, 1 << d), 4 - left[d][0], 4 - left[d][1]);
			kara.putLeaf();
			// sense takes column (-1 left, 1 right), row (1 front), type and image; on a leaf,
			// image 1 asks for Kara1's own leaf, while image 0 accepts any leaf.
			assertTrue(sense(-1, 0, 1, 0) && sense(0, 1, 4, 0) && sense(1, 0, 16, 1)
					&& sense(0, 0, 2, 1) && sense(0, 0, 2, 0));
			assertFalse(sense(-1, 0, 0, 0) || sense(0, 1, 1, 0) || sense(1, 0, 16, 4)
					|| sense(0, 0, 0, 0) || sense(1, 0, 8, 0));
			// All cells are given in one array; the null entry does not stop the match from being
			// true.
			assertTrue(kara.extendedSensor(new Object[] {new int[] {-1, 0, 1, 0}, null,
					new int[] {1, 0, 16, 1}, new int[] {0, 1, 4, 0}}));
		}
		// After the loop Kara1 faces east, so its left cell is 2,1; the leaf under Kara1 and the
		// wall on 2,1 are removed so that Kara2 can stand there.
		world.removeObjectAt(2, 2, 2);
		world.removeObjectAt(1, 2, 1);
		Kara other = new Kara("Kara2");
		world.putKaraAt(other, 2, 1);
		other.putLeaf();
		// The own field now matches type 0 even though Kara1 stands on it; the left cell shows a
		// kara and a leaf, but the leaf is not Kara1's own because Kara2 put it there.
		assertTrue(sense(0, 0, 0, 0) && sense(-1, 0, 8, 0) && sense(-1, 0, 2, 0));
		assertFalse(sense(-1, 0, 2, 1));
	}

	private boolean sense(int col, int row, int type, int image) {
		// The sensor is built from a "col,row,type,image" string, and Kara1's actor is pointed at
		// this test's kara before it reads the value.
		SensorTypeInterface sensor = MultiKaraSensorFactory.getInstance()
				.createSensor("t", "extendedSensor", "t", col + "," + row + "," + type + "," + image);
		Konfig.getKaraActor("Kara1").setKara(kara);
		return Konfig.getKaraActor("Kara1").getValue(sensor);
	}
}
