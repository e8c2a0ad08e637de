package ch.ethz.fsmgui.model;

import java.util.Set;

/**
 * A state of a FSMModelInterface. Positions are model coordinates of the center (NaN: no
 * position yet). Every mutator notifies the model's listeners.
 */
public interface FSMStateInterface
{
    public double getX();

    public double getY();

    public void setPosition( double x, double y );

    public Object getLabel();

    public boolean isAccepting();

    public void setAccepting( boolean accepting );

    public boolean isStartState();

    /**
     * @return the inputs on which transitions leave this state
     */
    public Set getInputs();

    /**
     * @return the target states (FSMStateInterface) on the given input
     */
    public Set getNextStateSet( Object input );

    public void addTransition( Object input, FSMStateInterface target );

    public void removeTransition( Object input, FSMStateInterface target );
}
