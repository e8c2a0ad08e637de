package ch.quadetia.interpreter;

import static ch.quadetia.k2j.TestSetup.edt;
import static org.junit.Assert.*;

import ch.quadetia.interpreter.RunnableInterface.State;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * What the interpreter tests through the facades do not reach: pause and stop while idle, and
 * the thread the listeners are told on.
 */
public class StepableInterpreterTest {

	private List events = new ArrayList();

	/** waits until the interpreter has no worker left and the listeners were told */
	private void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			edt(() -> {});
		}
	}

	@Test
	public void idlePauseAndStopAreIgnoredAndListenersAreToldOnTheEventThread() throws Exception {
		StepableInterpreter r = new StepableInterpreter(new StepperInterface() {
			public void getReadyImpl() {}
			public boolean stepImpl() { return true; }
		});
		r.addInterpreterListener(new InterpreterListener() {
			public void interpreterStateChanged(RunnableInterface i, State o, State n) {
				events.add(o + ">" + n + SwingUtilities.isEventDispatchThread());
			}
			public void interpreterException(RunnableInterface i, InterpreterException e) {}
		});
		r.pause();
		r.stop();
		settle();
		assertTrue(events.isEmpty());

		r.step();
		settle();
		assertSame(State.PAUSED, r.getState());
		assertEquals("[idle>pausedtrue, paused>pausedtrue]", events.toString());
	}
}
