package ch.quadetia.interpreter;

import static ch.quadetia.k2j.TestSetup.edt;
import static org.junit.Assert.*;

import ch.quadetia.interpreter.RunnableInterface.State;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The state changes of StepableInterpreter from each state, and its events. */
public class StepableInterpreterTest {

	private int steps, stepsToRun;
	private InterpreterException readyError, stepError;
	private StepableInterpreter r;
	private List events = new ArrayList();
	private InterpreterException reported;

	@Before
	public void setUp() {
		stepsToRun = 1000;
		r = new StepableInterpreter(new StepperInterface() {
			public void getReadyImpl() throws InterpreterException {
				if (readyError != null) throw readyError;
				steps = 0;
			}
			public boolean stepImpl() throws InterpreterException {
				steps++;
				if (stepError != null) throw stepError;
				return steps < stepsToRun;
			}
		});
		r.addInterpreterListener(new InterpreterListener() {
			public void interpreterStateChanged(RunnableInterface i, State o, State n) {
				assertTrue(SwingUtilities.isEventDispatchThread());
				events.add(o + ">" + n);
			}
			public void interpreterException(RunnableInterface i, InterpreterException e) {
				reported = e;
			}
		});
	}

	/** waits until the interpreter has no worker left and the listeners were told */
	private void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			edt(() -> {});
		}
	}

	private String last() {
		return (String) events.get(events.size() - 1);
	}

	@Test
	public void fromIdle() throws Exception {
		r.pause();
		r.stop();
		settle();
		assertTrue(events.isEmpty());

		readyError = new InterpreterException("not ready");
		try {
			r.play();
			fail();
		} catch (InterpreterException e) {
			assertSame(readyError, e);
		}
		assertSame(State.IDLE, r.getState());

		readyError = null;
		r.step();
		settle();
		assertSame(State.PAUSED, r.getState());
		assertEquals(1, steps);
		assertEquals("[idle>paused, paused>paused]", events.toString());
	}

	@Test
	public void fromRunning() throws Exception {
		r.setDelay(5000);
		r.play();
		settle();
		assertSame(State.RUNNING, r.getState());
		assertEquals("[idle>running, running>running]", events.toString());
		r.pause();
		settle();
		assertEquals("running>paused", last());
		assertEquals(1, steps);

		r.play();
		r.stop();
		settle();
		assertSame(State.IDLE, r.getState());
		assertEquals("running>idle", last());

		r.setDelay(1);
		stepsToRun = 3;
		r.play();
		settle();
		assertEquals(3, steps);
		assertSame(State.IDLE, r.getState());

		stepError = new InterpreterException("failed");
		r.play();
		settle();
		assertSame(State.IDLE, r.getState());
		assertSame(stepError, reported);
		assertEquals(1, steps);
	}

	@Test
	public void fromPaused() throws Exception {
		r.setDelay(5000);
		r.step();
		settle();
		r.step();
		settle();
		assertSame(State.PAUSED, r.getState());
		assertEquals(2, steps);

		r.play();
		settle();
		assertEquals("paused>running", events.get(3));
		assertEquals(3, steps);
		r.pause();
		r.stop();
		settle();
		assertEquals("paused>idle", last());
	}
}
