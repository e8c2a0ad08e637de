/*
 * Saves and opens multikara programs through ActorFsmEditor, using in-memory streams. setUp builds
 * an editor over all kara actors and calls newFile, which gives each actor a machine; editor(i) is
 * the i-th machine editor in tree order. The first test puts a full machine with a world sensor
 * and a time sensor into editor 1 and checks what comes back. The second breaks a saved file in
 * three ways and compares the messages. The third checks that a refused file leaves the sensors
 * and the program unchanged.
 */
package ch.quadetia.k2j.actorfsm.editor;

import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.k2j.KaraActorType;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.k2j.multikaraide.MultiKaraSensorFactory;
import ch.quadetia.util.Configuration;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

/**
 * Saving and opening programs: the machines of all actors with positions, sensor values,
 * commands and next states, and the sensors a multikara program creates.
 */
public class ActorFsmEditorIoTest {

	private KaraActorType type;
	private ActorFsmEditor editor;

	@Before
	public void setUp() {
		TestSetup.init("multikara");
		type = Konfig.getKaraActorType();
		editor = new ActorFsmEditor(type, Konfig.getKaraActors(), false, new StateDialog(new JFrame(), "s", type));
		editor.newFile();
	}

	private SingleActorFsmEditor editor(int i) {
		return (SingleActorFsmEditor) find(editor, SingleActorFsmEditor.class).get(i);
	}

	private byte[] save() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The saved bytes are kept so they can be reopened or compared as UTF-8 text.
		editor.save(out);
		return out.toByteArray();
	}

	/**
	 * Returns null when the program opens and the exception's message when it is refused, so tests
	 * can compare messages.
	 */
	private String load(String file) {
		try {
			editor.load(new ByteArrayInputStream(file.getBytes("UTF-8")));
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	@Test
	public void testSaveNewOpenGivesBackMachinesAndCreatedSensors() throws Exception {
		MultiKaraSensorFactory f = MultiKaraSensorFactory.getInstance();
		SensorTypeInterface world = f.createWorldSensor(new int[][] {{17, 0}, {2, 1}, {17, 0}, {17, 0}}, "leaf");
		Thread.sleep(5); // identifiers are creation times
		SensorTypeInterface time = f.createTimeSensor("alarm", 12);
		type.addSensorTypeInterface(world);
		type.addSensorTypeInterface(time);
		// The first sensor of the type is not one the factory created, and after loading it must
		// be the very same object.
		SensorTypeInterface wall = type.getSensors()[0];
		CommandTypeInterface[] commands = type.getCommands();

		StateMachine sm = new StateMachine();
		State stop = new State(sm, "stop", "", new SensorTypeInterface[0]);
		stop.setFinalState(true);
		State a = new State(sm, "a", "first", new SensorTypeInterface[] {wall, world, time});
		State b = new State(sm, "b", null, new SensorTypeInterface[] {time});
		sm.addState(stop);
		sm.addState(a);
		sm.addState(b);
		Transition t = new Transition(a, b);
		t.setSensorInput(wall, 2);
		t.setSensorInput(world, 1);
		t.addCommand(commands[0], 0);
		t.addCommand(commands[3], 1);
		a.addTransition(t);
		// t sets only the wall and world sensors and u only the time sensor, so each transition
		// leaves some sensors unset.
		Transition u = new Transition(a, stop);
		u.setSensorInput(time, 1);
		a.addTransition(u);
		b.addTransition(new Transition(b, a));
		// B is made the start state although A was also added, so a start state of B after loading
		// shows it was read from the file.
		sm.setStartState(b);
		Hashtable positions = new Hashtable();
		positions.put(stop, new Point2D.Double(400, 200));
		positions.put(a, new Point2D.Double(100, 50));
		// The fractional 250.5 checks that positions keep their fraction through the round trip.
		positions.put(b, new Point2D.Double(250.5, 80));
		editor(1).setStateMachine(sm, positions);
		byte[] file = save();
		assertFalse(editor.isModified());

		editor.newFile();
		// newFile removes the created sensors from the actor type, so the load must create them
		// again.
		assertFalse(Arrays.asList(type.getSensors()).contains(world));
		assertTrue(editor.load(new ByteArrayInputStream(file)));
		assertFalse(editor.isModified());
		// Saving what was loaded gives the same text, so the round trip neither loses nor reorders
		// anything.
		assertEquals(new String(file, "UTF-8"), new String(save(), "UTF-8"));

		StateMachine loaded = editor(1).getStateMachine();
		State la = loaded.getState("a");
		State lb = loaded.getState("b");
		assertSame(lb, loaded.getStartState());
		assertTrue(loaded.getState("stop").isFinalState());
		FsmGuiState gb = editor(1).getGuiStateMachine().getGuiState(lb);
		assertEquals(250.5, gb.getX(), 0);
		assertEquals(80, gb.getY(), 0);
		SensorTypeInterface[] sensors = la.getSensors();
		// The sensors keep their order: first the same wall sensor object, then a new
		// extendedSensor with the same paramString, then a timeSensor whose first parameter is 12.
		assertSame(wall, sensors[0]);
		assertEquals("extendedSensor", sensors[1].getName());
		assertEquals(world.getAttribute("paramString"), sensors[1].getAttribute("paramString"));
		assertEquals("timeSensor", sensors[2].getName());
		assertEquals(Integer.valueOf(12), ((Object[]) sensors[2].getAttribute("params"))[0]);
		Transition lt = la.getTransitions()[0];
		assertSame(lb, lt.getTo());
		assertEquals(2, lt.getSensorInput(sensors[0]));
		assertEquals(1, lt.getSensorInput(sensors[1]));
		// The time sensor was never set on t and reads 0 after loading.
		assertEquals(0, lt.getSensorInput(sensors[2]));
		assertEquals(Arrays.asList(commands[0], commands[3]), Arrays.asList(lt.getCommands()));
		assertSame(loaded.getState("stop"), la.getTransitions()[1].getTo());
		assertEquals(1, la.getTransitions()[1].getSensorInput(sensors[2]));
		// The machine in editor 0 was not touched and still has a single state.
		assertEquals(1, editor(0).getStateMachine().getStates().length);
	}

	@Test
	public void testProgramsThatCannotBeOpenedSayWhy() throws Exception {
		// A freshly started program is saved and then edited as text to produce each kind of
		// error.
		String file = new String(save(), "UTF-8");
		String version = "KaraX 1.0 multikara";
		String other = "KaraX 1.0 kara";
		Configuration c = Configuration.getInstance();
		String wrong = c.getFormatString("language/$language/iomessages/wrongversion", new String[] {other, version});
		// Putting another model's version line in its place gives the wrong-version message
		// wrapped in the program error message.
		assertEquals(c.getFormatString("language/$language/iomessages/programerror", new String[] {wrong}),
				load(file.replace(version, other)));
		String unknown = c.getFormatString("language/$language/iomessages/unknownname", new String[] {"fly"});
		String stop = editor(0).getStateMachine().getStates()[0].getName();
		// The regex finds the first empty sensor list before a closing state tag and inserts a
		// transition from the stop state to itself with a command, fly, that the actor type does
		// not know.
		String command = file.replaceFirst("<XmlSensors/>\\s*</XmlState>", "<XmlSensors/><XmlTransition from='"
				+ stop + "' to='" + stop + "'><XmlSensorValues/><XmlCommands><XmlCommand name='fly'/>"
				+ "</XmlCommands></XmlTransition></XmlState>");
		assertEquals(c.getFormatString("language/$language/iomessages/programerror", new String[] {unknown}),
				load(command));
		// Renaming actor Kara1 to an unknown name gives a message that ends with the invalid actor
		// name text.
		assertTrue(load(file.replace("Kara1", "Nobody")).endsWith(
				c.getString("language/$language/iomessages/invalidactorname")));
	}

	@Test
	public void testRefusedProgramLeavesSensorsAndProgramAsTheyWere() throws Exception {
		// This file is saved before any sensor is created, so it holds no created sensors.
		String systemOnly = new String(save(), "UTF-8");
		SensorTypeInterface world = MultiKaraSensorFactory.getInstance().createWorldSensor(
				new int[][] {{17, 0}, {2, 1}, {17, 0}, {17, 0}}, "leaf");
		type.addSensorTypeInterface(world);
		StateMachine sm = new StateMachine();
		State stop = new State(sm, "stop", "", new SensorTypeInterface[0]);
		stop.setFinalState(true);
		State a = new State(sm, "a", "", new SensorTypeInterface[] {world});
		sm.addState(stop);
		sm.addState(a);
		a.addTransition(new Transition(a, stop));
		editor(0).setStateMachine(sm, null);
		SensorTypeInterface[] before = type.getSensors();

		// The refused load must leave the sensor list as it was and the very same machine in
		// editor 0.
		assertNotNull(load(systemOnly.replace("Kara1", "Nobody")));
		assertArrayEquals(before, type.getSensors());
		assertSame(sm, editor(0).getStateMachine());
		byte[] file = save();
		editor.newFile();
		// The file saved with the created sensor opens after newFile and brings that sensor back
		// as extendedSensor.
		assertNull(load(new String(file, "UTF-8")));
		assertEquals("extendedSensor", editor(0).getStateMachine().getState("a").getSensors()[0].getName());
	}
}
