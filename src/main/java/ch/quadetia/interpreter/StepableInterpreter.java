/*
 * Every change of state and worker happens under this object's lock. A worker thread keeps
 * stepping only while it is the thread stored in worker, so clearing that field retires a thread
 * without interrupting it. State notices and the thread start are both queued with invokeLater, so
 * the notice of a new state runs before the first step begins.
 */
package ch.quadetia.interpreter;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Runs a stepper: play runs steps on a worker thread with a delay between
 * them, step runs one step and pauses, pause stops after the current step,
 * stop ends the run. Listeners are called on the event thread, in order; the
 * worker starts only after the listeners have been told the run started.
 */
public class StepableInterpreter implements RunnableInterface {

    private StepperInterface stepper;
    private State state = State.IDLE;
    private int delay = 500;
    private ArrayList listeners = new ArrayList();
    /** the thread running steps, null if none */
    private Thread worker;

    public StepableInterpreter(StepperInterface stepper) {
        this.stepper = stepper;
    }

    public StepperInterface getStepper() {
        return stepper;
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized void play() throws InterpreterException {
        // Playing from PAUSED skips getReadyImpl, so the run goes on where it stopped.
        if (state == State.RUNNING) {
            return;
        }
        // If getReadyImpl throws, the state stays IDLE and no worker starts.
        if (state == State.IDLE) {
            stepper.getReadyImpl();
        }
        setState(State.RUNNING);
        // A worker that has not yet seen an earlier pause is reused. After its wait it finds
        // RUNNING again and carries on, so two workers never step at once.
        if (worker == null) {
            startWorker();
        }
    }

    public synchronized void step() throws InterpreterException {
        // A step is ignored while any worker exists, so steps never overlap.
        if (state == State.RUNNING || worker != null) {
            return;
        }
        if (state == State.IDLE) {
            stepper.getReadyImpl();
            // The state stays PAUSED, so runSteps runs exactly one step and then clears worker.
            setState(State.PAUSED);
        }
        startWorker();
    }

    public synchronized void pause() {
        if (state == State.RUNNING) {
            setState(State.PAUSED);
            // Wakes the worker from wait(delay), so it sees the pause at once instead of after the
            // delay.
            notifyAll();
        }
    }

    public synchronized void stop() {
        if (state != State.IDLE) {
            // A step already in progress still finishes. Its thread then finds worker changed and
            // returns without touching the state.
            worker = null;
            setState(State.IDLE);
            notifyAll();
        }
    }

    public synchronized void setDelay(int delay) {
        this.delay = delay;
    }

    public synchronized void addInterpreterListener(InterpreterListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    // ------------------------------------------------------------ private

    private void startWorker() {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                runSteps();
            }
        });
        // The field is set before the thread starts, so the identity check in runSteps passes. If
        // stop comes first, the thread returns without stepping.
        worker = thread;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                thread.start();
            }
        });
    }

    /**
     * Runs steps while the state is RUNNING, at least one.
     */
    private void runSteps() {
        Thread me = Thread.currentThread();
        synchronized (this) {
            if (worker != me) {
                return;
            }
        }
        while (true) {
            boolean goOn;
            InterpreterException exception = null;
            try {
                goOn = stepper.stepImpl();
            } catch (InterpreterException e) {
                exception = e;
                goOn = false;
            }
            synchronized (this) {
                if (worker != me) {
                    return;
                }
                // A false result or an exception ends the run. IDLE is queued before the
                // exception, so listeners see the state change first.
                if (!goOn) {
                    worker = null;
                    setState(State.IDLE);
                    if (exception != null) {
                        fireException(exception);
                    }
                    return;
                }
                fireStateChanged(state, state);
                // wait releases the lock, so pause, stop and setDelay can run meanwhile. An
                // interrupt is ignored, and the checks below decide what happens next.
                if (state == State.RUNNING && delay > 0) {
                    try {
                        wait(delay);
                    } catch (InterruptedException e) {
                    }
                }
                if (worker != me) {
                    return;
                }
                // Clearing worker lets the next play or step start a fresh thread.
                if (state != State.RUNNING) {
                    worker = null;
                    return;
                }
            }
        }
    }

    private void setState(State newState) {
        State oldState = state;
        state = newState;
        fireStateChanged(oldState, newState);
    }

    private void fireStateChanged(final State oldState, final State newState) {
        // The snapshot is taken under the caller's lock, so a listener added later misses this
        // event.
        final InterpreterListener[] l = getListeners();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < l.length; i++) {
                    l[i].interpreterStateChanged(StepableInterpreter.this, oldState, newState);
                }
            }
        });
    }

    private void fireException(final InterpreterException e) {
        final InterpreterListener[] l = getListeners();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < l.length; i++) {
                    l[i].interpreterException(StepableInterpreter.this, e);
                }
            }
        });
    }

    private InterpreterListener[] getListeners() {
        return (InterpreterListener[]) listeners.toArray(new InterpreterListener[listeners.size()]);
    }
}
