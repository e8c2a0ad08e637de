package ch.ethz.fsmgui.model;

import ch.ethz.fsmgui.FSMModelListener;

import java.util.Set;

/**
 * A (nondeterministic) automaton as seen by the view. Every mutator notifies the
 * FSMModelListeners with the matching FSMEvent.
 */
public interface FSMModelInterface
{
    /**
     * @return all states (FSMStateInterface)
     */
    public Set getAllStates();

    public FSMStateInterface getStartState();

    public void setStartState( FSMStateInterface state );

    public String getName();

    public void setName( String name );

    public Alphabet getAlphabet();

    public void setAlphabet( Alphabet alphabet );

    public void addState( FSMStateInterface state );

    public void removeState( FSMStateInterface state );

    public void addFSMModelListener( FSMModelListener l );

    public void removeFSMModelListener( FSMModelListener l );
}
