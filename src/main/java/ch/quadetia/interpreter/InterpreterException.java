package ch.quadetia.interpreter;

/**
 * Thrown if a program cannot be run on; the message is shown to the user.
 */
public class InterpreterException extends Exception {

    public InterpreterException(String message) {
        super(message);
    }
}
