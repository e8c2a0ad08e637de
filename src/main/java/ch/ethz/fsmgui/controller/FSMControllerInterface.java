package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

import javax.swing.event.MouseInputListener;

/**
 * Decides what the user's gestures on a FSMView do to the model. Pixel coordinates are
 * view (panel) coordinates, model coordinates are the untransformed ones.
 */
public interface FSMControllerInterface
{
    public void setModel( FSMModelInterface model );

    public FSMModelInterface getModel();

    public FSMView getView();

    public FSMEditorOperations getFSMEditorOperations();

    public MouseInputListener getMouseInputListener();

    /**
     * Right click on an empty area, at pixel coordinates.
     */
    public void changeFSM( int x, int y );

    /**
     * Adds a new state at model coordinates; returns null if none was added.
     */
    public FSMStateInterface addState( double x, double y );

    /**
     * @return whether a transition may be drawn out of this state
     */
    public boolean addTransitionAllowed( FSMStateInterface from );

    /**
     * Adds a transition drawn in the view (already attached to its target) to the model.
     */
    public void addTransition( Transition t, int x, int y );

    /**
     * Right click on a state, at pixel coordinates.
     */
    public void changeState( FSMStateInterface state, int x, int y );

    /**
     * Right click on a transition, at pixel coordinates.
     */
    public void changeTransition( Transition t, int x, int y );

    /**
     * The head of t was dragged from oldTo to newTo (null: into empty space); the view is
     * already changed.
     */
    public void changeTransition( Transition t, State oldTo, State newTo );

    public void selectState( State state );

    public void selectTransition( Transition t );
}
