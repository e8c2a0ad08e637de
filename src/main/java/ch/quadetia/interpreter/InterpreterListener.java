package ch.quadetia.interpreter;

/**
 * Listener to an interpreter. Both methods are called on the event thread.
 */
public interface InterpreterListener {

    /**
     * The state of the interpreter changed. After every step of a run it is
     * also called with oldState == newState.
     */
    public void interpreterStateChanged(RunnableInterface interpreter,
                                        RunnableInterface.State oldState,
                                        RunnableInterface.State newState);

    /**
     * A step failed; the run has been stopped.
     */
    public void interpreterException(RunnableInterface interpreter,
                                     InterpreterException e);
}
