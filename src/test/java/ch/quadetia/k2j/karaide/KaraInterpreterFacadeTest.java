/*
 * Runs small hand-built Kara machines through the interpreter facade and the world and program
 * facades it is joined to. It presses the toolbar buttons and checks button states, where Kara
 * ends up, and the events the run records. The facades are built once for the class on the event
 * thread. One listener appends every state change and error message to the shared events list, so
 * tests read its tail or clear it first. Each test sets up its own world and machine, and waitFor
 * paces the background run by sleeping and flushing the event thread.
 */
package ch.quadetia.k2j.karaide;

import static ch.quadetia.k2j.TestSetup.answerDialog;
import static ch.quadetia.k2j.TestSetup.edt;
import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.RunnableInterface.State;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.util.Configuration;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The interpreter jobs, through the facades as the program joins them. */
public class KaraInterpreterFacadeTest {

	private static KaraWorldEditorFacade worldFacade;
	private static KaraProgramEditorFacade programFacade;
	private static KaraInterpreterFacade facade;
	private static RunnableInterface interpreter;
	/**
	 * Holds "old>new" strings from state changes and the exception messages, in arrival order,
	 * across all tests of the class.
	 */
	private static List events = new ArrayList();
	private Kara kara;
	private World world;

	@BeforeClass
	public static void build() throws Exception {
		TestSetup.init("kara");
		edt(() -> {
			worldFacade = new KaraWorldEditorFacade();
			worldFacade.setApplicationType(false);
			programFacade = new KaraProgramEditorFacade();
			programFacade.setApplicationType(false);
			programFacade.setWorldEditorFacade(worldFacade);
			facade = new KaraInterpreterFacade();
			facade.setEditorFacades(worldFacade, programFacade);
			JProgressBar bar = new JProgressBar();
			JLabel label = new JLabel();
			// Each initialize receives the value returned by the one before it, starting from 0.
			facade.initialize(bar, label, programFacade.initialize(bar, label,
					worldFacade.initialize(bar, label, 0)));
			// The program window is made visible because stepping with it hidden is refused, as
			// refusedWithoutProgramWindowOrKara shows.
			programFacade.getProgramEditor().newFile();
			programFacade.getProgramEditorGui().setVisible(true);
		});
		interpreter = facade.getInterpreter();
		interpreter.addInterpreterListener(new InterpreterListener() {
			public void interpreterStateChanged(RunnableInterface r, State o, State n) {
				events.add(o + ">" + n);
			}
			public void interpreterException(RunnableInterface r, InterpreterException e) {
				events.add(e.getMessage());
			}
		});
	}

	/** a 6x3 world with a wall at (4,1) and, if wanted, kara at (0,1) facing east */
	private void world(boolean withKara) throws Exception {
		// With Kara at (0,1), the loop program moves it along row 1 until the wall at x 4 is in
		// front, so it ends at (3,1).
		world = new World(6, 3);
		world.putObjectAt(new WorldField(1), 4, 1);
		kara = new Kara("Kara");
		if (withKara) world.putKaraAt(kara, 0, 1);
		edt(() -> worldFacade.getWorldEditor().setWorld(world));
	}

	/** A reads wallFront; false: move and stay in A, true: to the stop state */
	private void loopProgram() throws Exception {
		StateMachine sm = new StateMachine();
		// The first system sensor serves as the wall-front reading: input 2 loops with a move,
		// input 1 goes to Stop.
		SensorTypeInterface wallFront = Konfig.getKaraActorType().getSystemSensors()[0];
		ch.quadetia.k2j.actorfsm.State a = state(sm, "A", new SensorTypeInterface[] { wallFront });
		Transition t = new Transition(a, a);
		t.setSensorInput(wallFront, 2);
		t.addCommand(Konfig.getKaraActorType().getCommand("move"), 0);
		a.addTransition(t);
		t = new Transition(a, sm.getState("Stop"));
		t.setSensorInput(wallFront, 1);
		a.addTransition(t);
		install(sm);
	}

	/** A reads no sensor and has one transition per command to the stop state */
	private void commandsProgram(String[] commands) throws Exception {
		StateMachine sm = new StateMachine();
		ch.quadetia.k2j.actorfsm.State a = state(sm, "A", new SensorTypeInterface[0]);
		for (int i = 0; i < commands.length; i++) {
			Transition t = new Transition(a, sm.getState("Stop"));
			t.addCommand(Konfig.getKaraActorType().getCommand(commands[i]), 0);
			a.addTransition(t);
		}
		install(sm);
	}

	/** adds the stop state and a start state */
	private ch.quadetia.k2j.actorfsm.State state(StateMachine sm, String name,
			SensorTypeInterface[] sensors) {
		// Stop is added first and marked final; the named state is returned for the caller to fill
		// with transitions.
		ch.quadetia.k2j.actorfsm.State stop = new ch.quadetia.k2j.actorfsm.State(sm, "Stop", "",
				new SensorTypeInterface[0]);
		stop.setFinalState(true);
		sm.addState(stop);
		ch.quadetia.k2j.actorfsm.State a = new ch.quadetia.k2j.actorfsm.State(sm, name, "", sensors);
		sm.addState(a);
		return a;
	}

	/**
	 * Installs the machine, on the event thread, in the first actor FSM editor found in the
	 * program editor.
	 */
	private void install(final StateMachine sm) throws Exception {
		edt(() -> ((SingleActorFsmEditor) find((Container) programFacade.getProgramEditor(),
				SingleActorFsmEditor.class).get(0)).setStateMachine(sm, null));
	}

	private AbstractButton button(int i) {
		return (AbstractButton) find((Container) facade.getInterpreterToolbar(), AbstractButton.class).get(i);
	}

	private void click(final int i) throws Exception {
		edt(() -> button(i).doClick());
		waitFor(false);
	}

	/** waits for the interpreter's events; with idle true until it is idle */
	private void waitFor(boolean idle) throws Exception {
		// It always runs at least 10 rounds of 20 ms, about 200 ms. With idle true it goes on
		// until the interpreter is IDLE, capped at 100 rounds, about 2 s.
		for (int i = 0; i < 100 && (i < 10 || idle && interpreter.getState() != State.IDLE); i++) {
			Thread.sleep(20);
			edt(() -> {});
		}
	}

	private void speed(final int value) throws Exception {
		edt(() -> ((JSlider) find((Container) facade.getInterpreterToolbar(), JSlider.class).get(0)).setValue(value));
	}

	private String enabled() {
		String s = "";
		// One digit per button in toolbar order, 1 for enabled: "1100" means only step and play
		// can be pressed.
		for (int i = 0; i < 4; i++) s += button(i).isEnabled() ? "1" : "0";
		return s; // step, play, pause, stop
	}

	@Test
	public void playRunsToStopStateWithButtonsPerState() throws Exception {
		world(true);
		loopProgram();
		assertEquals("1100", enabled());
		// At speed 0 the run stays RUNNING long enough to see pause and stop enabled; stop brings
		// back the idle buttons.
		speed(0);
		click(1);
		assertSame(State.RUNNING, interpreter.getState());
		assertEquals("0011", enabled());
		click(3);
		assertEquals("1100", enabled());

		world(true);
		// At speed 100 the run reaches Stop after three moves, and its last event is the change to
		// idle.
		speed(100);
		click(1);
		waitFor(true);
		assertSame(kara, world.getKara(3, 1));
		assertEquals("running>idle", events.get(events.size() - 1));
		assertEquals("1100", enabled());
	}

	@Test
	public void stepPausePlayStop() throws Exception {
		world(true);
		loopProgram();
		speed(0);
		events.clear();
		// One step pauses after one move, and the events show idle to paused and then paused to
		// paused; only pause is disabled.
		click(0);
		assertSame(State.PAUSED, interpreter.getState());
		assertSame(kara, world.getKara(1, 1));
		assertEquals("[idle>paused, paused>paused]", events.toString());
		assertEquals("1101", enabled());
		click(1);
		assertSame(State.RUNNING, interpreter.getState());
		click(2);
		assertSame(State.PAUSED, interpreter.getState());
		click(3);
		assertSame(State.IDLE, interpreter.getState());
	}

	@Test
	public void refusedWithoutProgramWindowOrKara() throws Exception {
		world(false);
		loopProgram();
		// With no Kara in the world, play throws with the localized no-kara text. With the program
		// window hidden, step throws the window-closed text, and finally shows the window again
		// for later tests.
		try {
			interpreter.play();
			fail();
		} catch (InterpreterException e) {
			assertEquals(Configuration.getInstance().getString(
					"language/$language/kawomodel/karaexception/nokarainworld"), e.getMessage());
		}
		programFacade.getProgramEditorGui().setVisible(false);
		try {
			interpreter.step();
			fail();
		} catch (InterpreterException e) {
			assertEquals(Configuration.getInstance().getString(
					"language/$language/interpreter/progwinclosed"), e.getMessage());
		} finally {
			programFacade.getProgramEditorGui().setVisible(true);
		}
		assertSame(State.IDLE, interpreter.getState());
	}

	@Test
	public void errorStopsTheRunAndIsShown() throws Exception {
		world(true);
		// With direction 1 the wall at (5,1) is in front because the world wraps, so the single
		// move fails and Kara stays at (0,1). answerDialog returns the shown text, which matches
		// the last recorded error, and that error follows the change to idle.
		kara.setDirection(1);
		world.putObjectAt(new WorldField(1), 5, 1); // west of kara, the world wraps
		commandsProgram(new String[] { "move" });
		speed(100);
		String shown = answerDialog(button(1)::doClick, JOptionPane.OK_OPTION);
		waitFor(true);
		assertEquals(events.get(events.size() - 1), shown);
		assertEquals(Configuration.getInstance().getString(
				"language/$language/kawomodel/karaexception/wallfront"), shown);
		assertEquals("running>idle", events.get(events.size() - 2));
		assertSame(kara, world.getKara(0, 1));
	}

	@Test
	public void nondeterministicModeTakesBothTransitions() throws Exception {
		// Two transitions to Stop differ only in their turn, and over 20 runs both directions 0
		// and 2 must appear. The mode is set back before the assert so that a failure does not
		// leave later tests nondeterministic.
		facade.getInterpreterModeListener().actionPerformed(new ActionEvent(this, 0, "nondeterministic"));
		commandsProgram(new String[] { "turnLeft", "turnRight" });
		speed(100);
		boolean[] seen = new boolean[4];
		for (int i = 0; i < 20; i++) {
			world(true);
			click(1);
			waitFor(true);
			seen[kara.getDirection()] = true;
		}
		facade.getInterpreterModeListener().actionPerformed(new ActionEvent(this, 0, "deterministic"));
		assertTrue(seen[0] && seen[2]);
	}

	@Test
	public void statisticsCountStateChangesPerRun() throws Exception {
		facade.getFsmStatisticsWindowListener().actionPerformed(new ActionEvent(this, 0, "visible"));
		assertTrue(facade.fsmStatisticsWindow.isVisible());
		loopProgram();
		speed(100);
		for (int run = 0; run < 2; run++) {
			world(true);
			click(1);
			waitFor(true);
		}
		JTable table = (JTable) find(facade.fsmStatisticsWindow.getContentPane(), JTable.class).get(0);
		assertEquals(2, table.getRowCount());
		// Two full runs still give A 3 and Stop 1: three loop transitions into A at x 0, 1 and 2
		// and one into Stop, the figures of a single run.
		assertEquals("Kara A 3", table.getValueAt(0, 0) + " " + table.getValueAt(0, 1) + " " + table.getValueAt(0, 2));
		assertEquals("Kara Stop 1", table.getValueAt(1, 0) + " " + table.getValueAt(1, 1) + " " + table.getValueAt(1, 2));
		facade.getFsmStatisticsWindowListener().actionPerformed(new ActionEvent(this, 0, "hidden"));
		assertFalse(facade.fsmStatisticsWindow.isVisible());
	}
}
