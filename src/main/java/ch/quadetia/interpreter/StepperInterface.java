package ch.quadetia.interpreter;

/**
 * The part of an interpreter that runs a program step by step.
 */
public interface StepperInterface {

    /**
     * Prepares a run.
     */
    public void getReadyImpl() throws InterpreterException;

    /**
     * Runs one step.
     * @return true if the run goes on, false if it has ended
     */
    public boolean stepImpl() throws InterpreterException;
}
