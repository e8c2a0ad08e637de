package ch.ethz.fsmgui;

import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.Hashtable;

/**
 * Immutable change notice sent by a FSMModelInterface to its FSMModelListeners.
 * Ids: 1 add state, 2 delete state, 3 accepting, 4 start state, 5 label, 6 position,
 * 7 add transition, 8 delete transition, 9 clear all, 12 repaint, 13 marks set, 14 marks cleared.
 */
public class FSMEvent
{
    private int id;
    private FSMStateInterface state, fromState, toState;
    private Object input;

    private FSMEvent( int id, FSMStateInterface state, FSMStateInterface from, FSMStateInterface to, Object input )
    {
        this.id = id;
        this.state = state;
        this.fromState = from;
        this.toState = to;
        this.input = input;
    }

    public int getId()
    {
        return id;
    }

    /**
     * The state concerned by ids 1 to 6; the view reads the new values back from it.
     */
    public FSMStateInterface getState()
    {
        return state;
    }

    public FSMStateInterface getFromState()
    {
        return fromState;
    }

    public FSMStateInterface getToState()
    {
        return toState;
    }

    public Object getInput()
    {
        return input;
    }

    /**
     * The marks of an id 13 event (keys a FSMStateInterface or an Object[]{from, to}, values
     * the marks); no factory creates one, so there are none.
     */
    public Hashtable getMarks()
    {
        return null;
    }

    // ---------------------------------------------------------------
    // --- Factories
    // ---------------------------------------------------------------

    public static FSMEvent createAddStateEvent( FSMStateInterface s )
    {
        return new FSMEvent( 1, s, null, null, null );
    }

    public static FSMEvent createDeleteStateEvent( FSMStateInterface s )
    {
        return new FSMEvent( 2, s, null, null, null );
    }

    /**
     * The flag is read back from the state by the listeners.
     */
    public static FSMEvent createSetAcceptingEvent( FSMStateInterface s, boolean accepting )
    {
        return new FSMEvent( 3, s, null, null, null );
    }

    public static FSMEvent createSetStartStateEvent( FSMStateInterface s )
    {
        return new FSMEvent( 4, s, null, null, null );
    }

    /**
     * The label is read back from the state by the listeners.
     */
    public static FSMEvent createSetStateLabelEvent( FSMStateInterface s, Object label )
    {
        return new FSMEvent( 5, s, null, null, null );
    }

    public static FSMEvent createStatePosChangedEvent( FSMStateInterface s )
    {
        return new FSMEvent( 6, s, null, null, null );
    }

    public static FSMEvent createAddTransitionEvent( FSMStateInterface from, FSMStateInterface to, Object input )
    {
        return new FSMEvent( 7, null, from, to, input );
    }

    public static FSMEvent createDeleteTransitionEvent( FSMStateInterface from, FSMStateInterface to, Object input )
    {
        return new FSMEvent( 8, null, from, to, input );
    }

    public static FSMEvent createClearAllEvent()
    {
        return new FSMEvent( 9, null, null, null, null );
    }
}
