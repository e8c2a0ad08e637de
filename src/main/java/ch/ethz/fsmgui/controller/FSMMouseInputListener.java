package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Turns the mouse gestures on a FSMView into calls of its controller:
 * <ul>
 * <li>drag from the border of a state to another state: new transition (if the controller
 * allows one from that state); into empty space it is dropped,</li>
 * <li>drag the head of a transition to another state: redirect it; into empty space: delete it,</li>
 * <li>drag the inner part of a state: move it; a press selects it,</li>
 * <li>drag on an empty area: pan; with shift or the middle button: zoom (up zooms in),</li>
 * <li>double click on an empty area: new state,</li>
 * <li>right click: popup of the state, the transition or the automaton.</li>
 * </ul>
 * View and model are asked from the controller at every event, as they may be replaced.
 */
public class FSMMouseInputListener implements MouseInputListener
{
    private static final int NONE = 0, MOVE_STATE = 1, NEW_TRANSITION = 2, MOVE_HEAD = 3, PAN = 4, ZOOM = 5;

    private FSMControllerInterface controller;
    private int mode = NONE;
    private boolean moved;
    private State state;            // grabbed state, or the from state of a new transition
    private Transition transition;  // the transition whose head is dragged
    private State oldTo;
    private int refY;

    public FSMMouseInputListener( FSMControllerInterface controller )
    {
        this.controller = controller;
    }

    private Point2D model( FSMView view, MouseEvent e )
    {
        return view.getModelCoords( new Point2D.Double(), e.getX(), e.getY() );
    }

    public void mousePressed( MouseEvent e )
    {
        FSMView view = controller.getView();
        Point2D p = model( view, e );
        State s = view.getStateAt( p.getX(), p.getY() );
        Transition t = view.getTransitionHeadAt( p.getX(), p.getY() );

        mode = NONE;
        moved = false;
        if ( SwingUtilities.isRightMouseButton( e ) )
        {
            if ( t != null ) controller.changeTransition( t, e.getX(), e.getY() );
            else if ( s != null ) controller.changeState( s.model, e.getX(), e.getY() );
            else controller.changeFSM( e.getX(), e.getY() );
        } else if ( t != null && !e.isShiftDown() )
        {
            mode = MOVE_HEAD;
            transition = t;
            oldTo = t.to;
            view.toTop( t );
        } else if ( s != null )
        {
            controller.selectState( s );
            state = s;
            if ( view.onMouseOver( s, ( int ) p.getX(), ( int ) p.getY() ) && controller.addTransitionAllowed( s.model ) )
            {
                mode = NEW_TRANSITION;
                transition = null;
            } else
            {
                mode = MOVE_STATE;
                view.grabState( s, p.getX(), p.getY() );
            }
        } else if ( e.isShiftDown() || SwingUtilities.isMiddleMouseButton( e ) )
        {
            mode = ZOOM;
            refY = e.getY();
            view.setScaleRef( e.getX(), e.getY() );
        } else
        {
            mode = PAN;
            view.setTranslationRef( e.getX(), e.getY() );
        }
    }

    public void mouseDragged( MouseEvent e )
    {
        FSMView view = controller.getView();
        Point2D p = model( view, e );

        moved = true;
        switch ( mode )
        {
            case NEW_TRANSITION:
                if ( transition == null ) transition = view.addTransition( state );
                // fall through: the new transition follows the mouse like a dragged head
            case MOVE_HEAD:
                view.moveTransition( p.getX(), p.getY(), transition );
                dehighlight( view );
                State target = view.getStateAt( p.getX(), p.getY() );
                if ( target != null ) target.setBorderHighlighted( true );
                break;
            case MOVE_STATE:
                view.moveState( state, p.getX(), p.getY() );
                break;
            case PAN:
                view.translate( e.getX(), e.getY() );
                view.updateView( false );
                break;
            case ZOOM:
                view.scale( refY - e.getY() );
                view.updateView( false );
                break;
        }
    }

    public void mouseReleased( MouseEvent e )
    {
        FSMView view = controller.getView();
        Point2D p = model( view, e );
        State target = view.getStateAt( p.getX(), p.getY() );
        int m = mode;

        mode = NONE;
        if ( m == NEW_TRANSITION && transition != null )
        {
            // attachTransition drops it if there is no target
            view.attachTransition( transition, target );
            if ( target != null ) controller.addTransition( transition, e.getX(), e.getY() );
        } else if ( m == MOVE_HEAD && moved )
        {
            // the view is changed first, so no transition is left without target
            view.attachTransition( transition, target );
            if ( target != oldTo ) controller.changeTransition( transition, oldTo, target );
        } else if ( m == MOVE_STATE )
        {
            if ( moved ) state.model.setPosition( state.getCenterX(), state.getCenterY() );
            state.release();
        }
        transition = null;
        state = null;
        oldTo = null;
        view.dehighlightStates();
    }

    public void mouseClicked( MouseEvent e )
    {
        FSMView view = controller.getView();
        Point2D p = model( view, e );

        if ( e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton( e )
                && view.getStateAt( p.getX(), p.getY() ) == null && view.getTransitionHeadAt( p.getX(), p.getY() ) == null )
            controller.addState( p.getX(), p.getY() );
    }

    public void mouseMoved( MouseEvent e )
    {
        FSMView view = controller.getView();
        Point2D p = model( view, e );
        Transition t = view.getTransitionHeadAt( p.getX(), p.getY() );
        State s = view.getStateAt( p.getX(), p.getY() );

        dehighlight( view );
        if ( t != null ) t.setHighlighted( true );
        else if ( s != null )
        {
            // onMouseOver comes after dehighlightStates, which hides the whole label again
            boolean border = view.onMouseOver( s, ( int ) p.getX(), ( int ) p.getY() ) && controller.addTransitionAllowed( s.model );
            s.setBorderHighlighted( border );
            s.setCenterHighlighted( !border );
        }
        view.updateView( false );
    }

    private void dehighlight( FSMView view )
    {
        view.dehighlightTransitions();
        view.dehighlightStates();
    }

    public void mouseEntered( MouseEvent e )
    {
    }

    public void mouseExited( MouseEvent e )
    {
        dehighlight( controller.getView() );
    }
}
