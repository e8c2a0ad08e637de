package ch.quadetia.interpreter;

import java.util.Hashtable;
import java.util.Map;

/**
 * A stepper made of one stepper per actor; subclasses decide whose turn it is.
 */
public abstract class Scheduler implements StepperInterface {

    /** actor -> stepper */
    protected Map steppers;

    /**
     * Forgets all steppers.
     */
    protected void initSteppers() {
        steppers = new Hashtable();
    }

    /**
     * @return the stepper of the actor, null if it has none
     */
    public StepperInterface getStepper(Object actor) {
        return (StepperInterface) steppers.get(actor);
    }

    public void setStepper(StepperInterface stepper, Object actor) {
        steppers.put(actor, stepper);
    }

    /**
     * @return the stepper that runs the next step, null if none
     */
    public abstract StepperInterface getCurrentStepper();
}
