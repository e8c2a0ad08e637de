package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.Transition;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Edits of the model made on behalf of the user; the view follows through the model's events.
 */
public class FSMEditorOperations
{
    private FSMModelInterface model;
    private FSMView view;

    public FSMEditorOperations( FSMModelInterface model, FSMView view )
    {
        this.model = model;
        this.view = view;
    }

    public void addState( FSMStateInterface state )
    {
        model.addState( state );
    }

    public void addTransition( FSMStateInterface from, FSMStateInterface to, Object input )
    {
        from.addTransition( input, to );
    }

    /**
     * Makes the inputs from t's from state to its to state equal the given ones; none deletes
     * the transition. A transition only drawn in the view (no inputs yet) is removed from it.
     */
    public void setTransitionInput( Transition t, Object[] inputs )
    {
        FSMStateInterface from = t.from.model;
        FSMStateInterface to = t.to.model;
        Vector old = new Vector( t.label.getInputs() );
        List wanted = Arrays.asList( inputs );

        if ( old.isEmpty() ) view.removeTransition( t );
        for ( int i = 0; i < old.size(); i++ )
            if ( !wanted.contains( old.elementAt( i ) ) ) from.removeTransition( old.elementAt( i ), to );
        for ( int i = 0; i < inputs.length; i++ )
            if ( !old.contains( inputs[ i ] ) ) from.addTransition( inputs[ i ], to );
    }
}
