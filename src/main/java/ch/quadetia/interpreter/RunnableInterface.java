package ch.quadetia.interpreter;

/**
 * An interpreter that can be played, stepped, paused and stopped.
 * Its listeners are told every change of its state on the event thread.
 */
public interface RunnableInterface {

    /**
     * The states of an interpreter.
     */
    public static final class State {
        private String name;

        private State(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }

        public static final State IDLE = new State("idle");
        public static final State RUNNING = new State("running");
        public static final State PAUSED = new State("paused");
    }

    public State getState();

    /** Runs steps until the program ends, one step every delay milliseconds. */
    public void play() throws InterpreterException;

    /** Runs one step and pauses. */
    public void step() throws InterpreterException;

    /** Pauses after the current step. */
    public void pause();

    /** Ends the run; returns at once. */
    public void stop();

    public void setDelay(int delay);

    public void addInterpreterListener(InterpreterListener l);
}
