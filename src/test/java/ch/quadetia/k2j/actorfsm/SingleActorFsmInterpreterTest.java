/*
 * Runs SingleActorFsmInterpreter directly on a 5 by 5 world with Kara at (2,2), calling
 * getReadyImpl and stepImpl itself. Each test builds its own machine with the state and transition
 * helpers, always on top of the final Stop state from setUp. Results are read from the
 * interpreter's current state, transition and command index, from Kara's position and direction,
 * and from state change events.
 */
package ch.quadetia.k2j.actorfsm;

import static org.junit.Assert.*;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.util.Configuration;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

/** The rules of a step: transition choice, errors, one command per step, stop state. */
public class SingleActorFsmInterpreterTest {

	private World world;
	private Kara kara;
	private KaraActor actor;
	private StateMachine sm;
	/**
	 * Final state added in setUp; every machine in these tests ends in it.
	 */
	private State stop;

	@Before
	public void setUp() {
		TestSetup.init("kara");
		world = new World(5, 5);
		kara = new Kara("Kara");
		world.putKaraAt(kara, 2, 2);
		kara.setDirection(0); // north: the field ahead is (2,1)
		actor = Konfig.getKaraActor("Kara");
		actor.setKara(kara);
		sm = new StateMachine();
		stop = new State(sm, "Stop", "", new SensorTypeInterface[0]);
		stop.setFinalState(true);
		sm.addState(stop);
	}

	/**
	 * Looks each name up among the actor type's sensors; a name that matches none leaves null in
	 * its place.
	 */
	private State state(String name, String... sensorNames) {
		SensorTypeInterface[] sensors = new SensorTypeInterface[sensorNames.length];
		SensorTypeInterface[] all = actor.getActorType().getSensors();
		for (int i = 0; i < sensors.length; i++)
			for (int j = 0; j < all.length; j++)
				if (all[j].getName().equals(sensorNames[i])) sensors[i] = all[j];
		State s = new State(sm, name, "", sensors);
		sm.addState(s);
		return s;
	}

	/** inputs in the order of the state's sensors */
	private Transition transition(State from, State to, int[] inputs, String... commands) {
		Transition t = new Transition(from, to);
		// inputs[i] goes to the state's i-th sensor. As the cases below bear out, 0 matches any
		// reading, 1 a true reading and 2 a false one.
		for (int i = 0; i < inputs.length; i++) t.setSensorInput(from.getSensors()[i], inputs[i]);
		for (int i = 0; i < commands.length; i++)
			t.addCommand(actor.getActorType().getCommand(commands[i]), i);
		from.addTransition(t);
		return t;
	}

	private SingleActorFsmInterpreter ready(boolean deterministic) throws InterpreterException {
		SingleActorFsmInterpreter interpreter = new SingleActorFsmInterpreter();
		interpreter.setStateMachine(sm);
		interpreter.setActor(actor);
		interpreter.setDeterministic(deterministic);
		// getReadyImpl is where a missing start state is reported, so ready throws before any
		// step.
		interpreter.getReadyImpl();
		return interpreter;
	}

	private String text(String key, String stateName) {
		return Configuration.getInstance().getFormatString(key, new String[] { stateName });
	}

	@Test
	public void transitionMatchesDontCareTrueAndFalse() throws Exception {
		State a = state("A", "wallFront", "onLeaf");
		State wall = state("Wall"), leaf = state("Leaf"), free = state("Free");
		// With no wall and no leaf only {2,2} matches, so A goes to Free. Once the field at (2,2)
		// makes onLeaf true, {2,1} matches instead. A wall ahead lets {1,0} match whatever onLeaf
		// reads.
		transition(a, wall, new int[] { 1, 0 });
		transition(a, leaf, new int[] { 2, 1 });
		transition(a, free, new int[] { 2, 2 });

		SingleActorFsmInterpreter interpreter = ready(true);
		interpreter.stepImpl();
		assertSame(free, interpreter.getCurrentState());

		world.putObjectAt(new WorldField(2, -1), 2, 2);
		// A fresh interpreter starts again from A, so each case is one step from the start state.
		interpreter = ready(true);
		interpreter.stepImpl();
		assertSame(leaf, interpreter.getCurrentState());

		world.putObjectAt(new WorldField(1), 2, 1);
		interpreter = ready(true);
		interpreter.stepImpl();
		assertSame(wall, interpreter.getCurrentState());
	}

	@Test
	public void noStartStateNoMatchAndAmbiguityAreErrors() throws Exception {
		try {
			// Only the final Stop state exists here, and the interpreter reports that as having no
			// start state.
			ready(true);
			fail();
		} catch (InterpreterException e) {
			assertEquals(Configuration.getInstance().getString(
					"language/$language/interpreter/nostartstate"), e.getMessage());
		}

		State a = state("A", "wallFront");
		// Requiring a wall ahead matches nothing because (2,1) is empty, so the step fails and
		// names state A.
		transition(a, stop, new int[] { 1 });
		try {
			ready(true).stepImpl();
			fail();
		} catch (InterpreterException e) {
			assertEquals(text("language/$language/interpreter/notransition", "A"), e.getMessage());
		}

		// Now {2} and {0} both match the empty field ahead, which a deterministic interpreter
		// reports as ambiguous.
		transition(a, stop, new int[] { 2 });
		transition(a, stop, new int[] { 0 });
		try {
			ready(true).stepImpl();
			fail();
		} catch (InterpreterException e) {
			assertEquals(text("language/$language/interpreter/ambiguoustransition", "A"),
					e.getMessage());
		}
		// When not deterministic, the interpreter takes one of the matching transitions. All of
		// them lead to Stop, so the step ends the run and returns false.
		assertFalse(ready(false).stepImpl());
	}

	@Test
	public void oneCommandPerStepThenStateChangeUntilStop() throws Exception {
		State a = state("A");
		State b = state("B");
		Transition ab = transition(a, b, new int[0], "move", "turnLeft");
		transition(b, stop, new int[0]);
		final ArrayList events = new ArrayList();
		SingleActorFsmInterpreter interpreter = ready(true);
		interpreter.addStateChangeListener(new SingleActorFsmListener() {
			public void stateChanged(ActorInterface ai, int endState, boolean earlySucceed) {
				events.add(ai.getName() + endState + earlySucceed);
			}
		});
		assertSame(a, interpreter.getCurrentState());
		assertNull(interpreter.getCurrentTransition());

		// The first step runs only move: Kara goes from (2,2) to (2,1), the state stays A and the
		// command index is 0.
		assertTrue(interpreter.stepImpl());
		assertSame(kara, world.getKara(2, 1));
		assertSame(a, interpreter.getCurrentState());
		assertSame(ab, interpreter.getCurrentTransition());
		assertEquals(0, interpreter.getCurrentCommandIndex());
		assertTrue(events.isEmpty());

		// The second step runs turnLeft, turning direction 0 into 1. With the last command done,
		// the state becomes B, the transition is cleared, the index is -1 and one event is sent.
		assertTrue(interpreter.stepImpl());
		assertEquals(1, kara.getDirection());
		assertSame(b, interpreter.getCurrentState());
		assertNull(interpreter.getCurrentTransition());
		assertEquals(-1, interpreter.getCurrentCommandIndex());
		assertEquals("Kara0false", events.get(0));

		// a transition without commands changes the state at once
		assertFalse(interpreter.stepImpl());
		assertSame(stop, interpreter.getCurrentState());
		assertEquals("Kara1true", events.get(1));

		// Stepping again in the stop state still returns false and sends no further event.
		assertFalse(interpreter.stepImpl());
		assertEquals(2, events.size());
	}
}
