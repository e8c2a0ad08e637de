package ch.quadetia.k2j.karaworld.editor;

import static org.junit.Assert.*;

import ch.quadetia.interpreter.RunnableInterface.State;
import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.ActorInterface;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.World;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.Before;
import org.junit.Test;

public class KarasSetupPanelTest {

	private KarasSetupPanel panel;
	private ClockPanel clock;
	private World world;

	@Before
	public void setUp() {
		TestSetup.init("multikara");
		panel= new KarasSetupPanel();
		clock= new ClockPanel();
		panel.setClockPanel(clock);
	}

	private World world(String[] ids) {
		World w= new World(5, 5);
		for (int i= 0; i < ids.length; i++) {
			w.putKaraAt(new Kara(ids[i]), i, 0);
		}
		return w;
	}

	@Test
	public void rotationKeepsStartingOrderDropsStoppedActorsAndTicksPerRound() {
		world= world(new String[] {"Kara1", "Kara2", "Kara3"});
		panel.setStartingOrder("Kara3,Kara1,Kara2,");
		panel.setWorld(world);
		KaraActor[] a= Konfig.getKaraActors();
		// Kara2 has no program
		panel.setActorsToControl(new ActorInterface[] {a[0], null, a[2], null});
		assertSame(a[2], panel.getFirstActor());
		assertSame(a[0], panel.getNextActor(true));
		assertEquals(0, world.getTime());
		assertSame(a[2], panel.getNextActor(true));
		assertEquals(1, world.getTime());
		assertSame(a[0], panel.getNextActor(false));
		assertEquals(1, world.getTime());
		assertSame(a[0], panel.getNextActor(true));
		assertEquals(2, world.getTime());
		assertNull(panel.getNextActor(false));

		panel.getInterpreterListener().interpreterStateChanged(null, State.PAUSED, State.PAUSED);
		assertEquals(3, clock.getTime());
		panel.getInterpreterListener().interpreterStateChanged(null, State.RUNNING, State.IDLE);
		assertEquals(0, clock.getTime());
		assertEquals(0, world.getTime());
	}

	@Test
	public void startingOrderFollowsTheWorldAndIsSavedWithIt() throws Exception {
		WorldEditor editor= new WorldEditor(panel);
		editor.setWorld(world(new String[] {"Kara2", "Kara1"}));
		assertEquals("[Kara1, Kara2]", panel.getStartingOrder().toString());
		editor.getWorld().putKaraAt(new Kara("Kara3"), 3, 3);
		editor.getWorld().removeObjectAt(8, 1, 0);
		assertEquals("[Kara2, Kara3]", panel.getStartingOrder().toString());
		((JList)panel.getMainPanel()).setSelectedIndex(1);
		((AbstractButton)((Container)panel.getComponent(1)).getComponent(0)).doClick();
		assertEquals("[Kara3, Kara2]", panel.getStartingOrder().toString());

		ByteArrayOutputStream out= new ByteArrayOutputStream();
		editor.save(out);
		editor.newFile();
		assertEquals("[]", panel.getStartingOrder().toString());
		editor.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("[Kara3, Kara2]", panel.getStartingOrder().toString());
	}
}
