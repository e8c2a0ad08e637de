package ch.ethz.fsmgui.view;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.FSMViewListener;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * View of one automaton model. The states map and the faStates list must always hold the same
 * State objects; every add, delete and clear changes both.
 */
public class FSMView extends JPanel implements FSMModelListener
{

    // --- model
    private FSMModelInterface model;

    // --- listeners
    private Vector fsmViewListeners = new Vector();

    // --- flags
    private boolean LIVE_UPDATE = true;
    /**
     * If we need fitting, but cannot do it while the panel's scale is
     * 0 because of uninitialized screen size.
     */
    private boolean FIT_OWED = false;
    public boolean TOPOLOGY_CHANGED = true;
    public boolean DRAWN_FIRST_TIME = false;

    // --- components
    private Hashtable states = new Hashtable();
    public Vector faStates = new Vector();
    private Vector transitions = new Vector();
    private State selectedState = null;
    private Transition selectedTransition = null;
    private State highlightedState = null;
    private Transition highlightedTransition = null;

    // --- graphics
    private ComponentRenderer componentRenderer;
    private Hashtable renderers = new Hashtable();

    // --- double buffering preferences
    private final boolean DOUBLEBUFFERING = false;
    private Image offScreen; // initialized in updateOffscreen
    private Graphics osg;    // initialized in updateOffscreen
    Graphics graphics = null;
    private static int paintCount = 0;

    // --- size metrics (currently: changed only at init time)
    int nameDist = 20;
    int fitMargin = 10; // used in fitSilently
    protected ZoomNDragablePane zdPane = new ZoomNDragablePane();

    // --- Pauli principle constants
    private int statesX[];
    private int statesY[];
    private int movingStateIndex;        // index of the state being placed, -1 if none
    public int minStateDist = 70;        // minimal distance between 2 states
    private final boolean PAULI_PRINCIPLE = true;

    private boolean stateDist[] = null;  // lookup table: false where a position is too close to a state
    private boolean radDist[] = null;    // the same, used for keeping transition labels away from states
    int labelToStateDist = 8;         // distance between transition label and nearest State
    private boolean FIT_INTO_GRID = false; // stati aligned numerically to fit into an imaginary grid
    /**
     * gridWidth is set once from the initial minStateDist, giving 71; setMinStateDist does not
     * change it.
     */
    int gridWidth = minStateDist + 1;

    private double[] cos;
    private double[] sin;


    /**
     * Reused by getFABounds for every result.
     */
    private Rectangle faBounds;

    public FSMView( FSMModelInterface model )
    {
        super();

        // init array of FAState bounds
        faBounds = new Rectangle( 50, 50, 50, 50 );

        // Renderers must be registered and one chosen before the distance tables are built, since
        // radDist depends on the state diameter. setModel comes last because adoptFA places states
        // using these tables.
        registerRenderer( "3D", new Component3DRenderer( this ) );
        registerRenderer( "Contrast", new ComponentContrastRenderer( this ) );
        registerRenderer( "Diode", new ComponentDiodeRenderer( this ) );
        chooseRenderer( "Contrast" );
        fillCosSinArrays();

        // init Pauli map
        stateDist = fillDistArray( minStateDist, stateDist );
        // init transf to fit 0.2*screen <= model <= 6*screen
        // (0.2x, 6x won't be exceeded in interactive zooming)
        zdPane.setScaleRange( 0.2, 6 );


        /**
         * Initialize the distance LOOKUP TABLE for the radii (label centers
         * should lie outside states)
         * ATTENTION: depends on the choice of a presentation (diameter)
         */
        radDist = fillDistArray( ( ( ( int ) componentRenderer.getStateDiameter( 0 ) / 2 ) + labelToStateDist ), radDist );

        setModel( model );
    }

    // ---------------------------------------------------------------
    // --- Model
    // ---------------------------------------------------------------
    public void setModel( FSMModelInterface model )
    {
        // Deregister from the old model first so it stops sending events here. A null model leaves
        // the current contents in place, because adoptFA returns early.
        if ( this.model != null ) this.model.removeFSMModelListener( this );
        this.model = model;
        if ( this.model != null ) model.addFSMModelListener( this );
        adoptFA( model );
    }

    public FSMModelInterface getModel()
    {
        return this.model;
    }

    /**
     * Initializes the view to contain the specified FSMModelInterface.
     * If the FSMModelInterface is null, nothing happens.
     *
     * @param fsmModel the FSMModelInterface to initialize with
     *                 (may be null)
     */
    private void adoptFA( FSMModelInterface fsmModel )
    {
        // Rebuilds the view from the model: clear, add all states, then one transition per input
        // and next state. Live update stays off meanwhile, so the many updateView calls along the
        // way do not repaint; setLiveUpdate(true) at the end repaints once.
        if ( fsmModel == null )
        {
            return;
        }
        clear();
        LIVE_UPDATE = false; // need to make sure contents are drawn
        // in one step, not piece by piece
        DRAWN_FIRST_TIME = false;

        boolean anyPositionSetInController = false;

        // --- Set all states
        Set allStates = fsmModel.getAllStates();
        if ( allStates == null )
        {
            setLiveUpdate( true );
            return;
        }

        // A coordinate counts as missing when its string form is "NaN", which holds exactly for a
        // NaN double. Such states are put at (0, 0) before addState, so addState takes the model
        // position, and a layouter moves them afterwards.
        for ( FSMStateInterface fsmState : ( Set<FSMStateInterface> ) allStates )
        {
            //if states have no position (NaN), don't use absolute layout
            if ( ( new StringBuffer().append( "" ).append( fsmState.getX() ).toString() ).equals( "NaN" ) ||
                    ( new StringBuffer().append( "" ).append( fsmState.getY() ).toString() ).equals( "NaN" ) )
            {
                anyPositionSetInController = true;
                fsmState.setPosition( 0, 0 );
            }

            addState( fsmState );
        }

        // --- Adopt all states' transitions
        State thisState;
        Set allInputs = null;          // all inputs (on a transition)
        Iterator nextStates;       // Iterator over all end states (one input, one begin state)
        // Only the states added above are visited.
        int nof = faStates.size();

        for ( int i = 0; i < nof; i++ )
        {
            thisState = ( State ) faStates.elementAt( i );

            allInputs = thisState.model.getInputs();
            if ( null == allInputs ) continue;

            for ( Iterator iter = allInputs.iterator(); iter.hasNext(); )
            {
                Object input = iter.next();
                nextStates = thisState.model.getNextStateSet( input ).iterator();

                while ( nextStates.hasNext() )
                {
                    // Each next state gets a new transition; attachTransition folds it into an
                    // existing transition to the same target, so several inputs end up as one
                    // transition with a combined label. A next state without a State in the view
                    // gives null below, and the new transition is removed again.
                    Transition trans = addTransition( thisState, input );

                    attachTransition( trans, ( State ) states.get( nextStates.next() ) );
                }
            }
        }

        if ( anyPositionSetInController )
        {
            //CircleLayouter used if inital position of states ( NaN / NaN ),
            //OrganicLayouter if that fails
            // OrganicLayouter runs only when CircleLayouter.layout returns false.
            if ( !CircleLayouter.layout( this ) )
            {
                OrganicLayouter.layout( this );
            }
        } else
        { //predefined positions: rearrange states without overlapping
            // Positioned states are moved only as far as needed to keep minStateDist apart.
            rearrangeStates();
        }

        selectTransition( null );
        // fit does not repaint yet because live update is still off.
        fit();
        setLiveUpdate( true );
    }

    // ---------------------------------------------------------------
    // --- Listeners
    // ---------------------------------------------------------------

    public void addFSMViewListener( FSMViewListener l )
    {
        fsmViewListeners.add( l );
    }

    public void removeFSMViewListener( FSMViewListener l )
    {
        fsmViewListeners.remove( l );
    }

    private void notifyStateSelection( State state )
    {
        for ( int i = 0; i < fsmViewListeners.size(); i++ )
        {
            ( ( FSMViewListener ) fsmViewListeners.elementAt( i ) ).stateSelected( state );
        }
    }


    // ---------------------------------------------------------------
    // --- Renderer
    // ---------------------------------------------------------------

    public void registerRenderer( String name, ComponentRenderer renderer )
    {
        renderers.put( name, renderer );
    }

    public void chooseRenderer( String rendererName )
    {
        // rendererName must be registered; an unknown name leaves componentRenderer null and the
        // diameter lookup below throws.
        componentRenderer = ( ComponentRenderer ) renderers.get( rendererName );
        setBackground( Color.yellow );
        setOpaque( false );
        /**
         * Initialize the distance LOOKUP TABLE for the radii (label centers
         * should lie outside states)
         * ATTENTION: depends on the choice of a presentation (diameter)
         */
        radDist = fillDistArray( ( ( ( int ) componentRenderer.getStateDiameter( 0 ) / 2 ) + labelToStateDist ), radDist );
        // radDist is rebuilt because label clearance depends on the new state diameter.
        TOPOLOGY_CHANGED = true;
    }

    public String getChosenRendererKey()
    {
        return componentRenderer.getKey();
    }

    public ComponentRenderer getRenderer( String key )
    {
        // Hashtable rejects a null key with NullPointerException, so null is answered here.
        if ( key != null )
        {
            return ( ComponentRenderer ) renderers.get( key );
        } else return null;
    }

    // ---------------------------------------------------------------
    // --- Viewport transformation
    // ---------------------------------------------------------------

    public void setScale( double s )
    {
        zdPane.setScale( s );
    }

    public void setTranslation( double x, double y )
    {
        zdPane.setTranslation( x, y );
    }

    public void setScaleRef( int x, int y )
    {
        zdPane.setScaleRef( x, y );
    }

    public void setTranslationRef( int x, int y )
    {
        zdPane.setTranslationRef( x, y );
    }

    public void scale( int r )
    {
        zdPane.scale( r );
    }

    public void translate( int x, int y )
    {
        zdPane.translate( x, y );
    }

    public Point2D getModelCoords( Point2D modelPoint, int x, int y )
    {
        zdPane.getModelCoords( modelPoint, x, y );
        return modelPoint;
    }

    public Point2D getViewCoords( Point2D viewPoint, double x, double y )
    {
        zdPane.getViewCoords( viewPoint, x, y );
        return viewPoint;

    }


    // ---------------------------------------------------------------
    // --- Model listener
    // ---------------------------------------------------------------

    public void notify( FSMEvent e )
    {
        // Cases that return rely on the called method's own updateView; 14 and unknown ids reach
        // the final updateView, so 14 updates twice.
        switch ( e.getId() )
        {
            case 1:
                addState( e.getState() );
                return;
            case 2:
                deleteState( e.getState() );
                return;
            case 3:
                setStateAccepting( e.getState(), e.getState().isAccepting() );
                return;
            case 4:
                // The start state is read from the model, not from the event.
                setStartState( model.getStartState() );
                return;
            case 5:
                setStateLabel( e.getState(), e.getState().getLabel() );
                return;
            case 6:
                setStatePosition( e.getState(), e.getState().getX(), e.getState().getY() );
                return;
            case 7:
                addTransition( e.getInput(), e.getFromState(), e.getToState() );
                return;
            case 8:
                deleteTransition( e.getInput(), e.getFromState(), e.getToState() );
                return;
            case 9:
                clear();
                return;
            case 12:
                updateView( false );
                return;
            case 13:
                // A key is either a state, marking that state, or an Object[] with the from and to
                // state, marking the transition between them; other keys are ignored.
                Hashtable marks = e.getMarks();

                for ( Enumeration keys = marks.keys(); keys.hasMoreElements(); )
                {
                    Object thisKey = keys.nextElement();

                    if ( thisKey instanceof FSMStateInterface )
                    {
                        // A mark set to a state:
                        markState( ( FSMStateInterface ) thisKey, marks.get( thisKey ) );
                    } else if ( thisKey instanceof Object[] )
                    {
                        // A mark set to a transition:
                        Object key[] = ( Object[] ) thisKey;
                        markTransition( ( FSMStateInterface ) key[ 0 ], ( FSMStateInterface ) key[ 1 ], marks.get( thisKey ) );
                    }
                }
                return;
            case 14:
                // marks cleared
                for ( int i = 0; i < faStates.size(); ++i )
                {
                    State state = ( State ) faStates.elementAt( i );
                    state.setMark( ComponentRenderer.MARK_NOT_MARKED );
                    for ( int j = 0; j < state.outTransitions.size(); ++j )
                    {
                        Transition trans = ( Transition ) state.outTransitions.elementAt( j );
                        trans.setMark( ComponentRenderer.MARK_NOT_MARKED );
                    }
                }
                updateView( false );
                break;
            default:
                break;
        }

        updateView( false );
    }


    // ---------------------------------------------------------------
    // --- API for states
    // ---------------------------------------------------------------

    /**
     * Adds a state to the view.
     *
     * @param m the model of the state to be added (must not be null)
     */
    public void addState( FSMStateInterface m )
    {
        if ( null == m ) return;    // This is not the way control
        // should call the view:
        // View should _be_ controled

        Rectangle faBounds = getFABounds();

        // Bounds were taken before s is added, so a state without position goes to the center of
        // the existing states, or of the panel when there are none.
        State s = new State( m );

        states.put( m, s );
        faStates.add( s );
        Point p;
        if ( ( !( new StringBuffer().append( "" ).append( m.getX() ).toString().equals( "NaN" ) )
                && ( !( new StringBuffer().append( "" ).append( m.getY() ).toString() ).equals( "NaN" ) ) ) )
        {
            // s is already in faStates; the search leaves it out as the moving state.
            p = getNearestFreePoint( s, ( int ) m.getX(), ( int ) m.getY() ); // use model's position
        } else
            p = getNearestFreePoint( s, faBounds.x + faBounds.width / 2, faBounds.y + faBounds.height / 2 );
        s.setCenter( p.x, p.y );
        updateView( true );
    }

    /**
     * Delete a state and all inserted transitions from the view.
     *
     * @param m the model of the state to be deleted (must not be null)
     */
    public void deleteState( FSMStateInterface m )
    {
        if ( null == m ) return; //The same as above in addState( m )
        State s = ( State ) states.remove( m );
        faStates.remove( s );

        for ( int i = 0; i < transitions.size(); i++ )
        {
            Transition trans = ( Transition ) transitions.elementAt( i );

            if ( ( trans.from == s ) || ( trans.to == s ) )
            {
                removeTransition( trans );
                // removeTransition shifts later elements down by one, so the index steps back to
                // avoid skipping one.
                i--;
            }
        }

        updateView( true );
    }

    /**
     * Updates the point were a state is displayed.
     *
     * @param m the model of the state to be moved
     * @param x new x-position
     * @param y new y-position
     */
    public void setStatePosition( FSMStateInterface m, double x, double y )
    {
        // Places the state exactly, with no free-point search.
        if ( null == m ) return;
        State state = ( State ) states.get( m );

        if ( null != state )
        {
            state.setCenter( x, y );
        }
        updateView( true );
    }

    /**
     * Updates the point were a state is displayed.
     * May not be the point corresponding to the given view coordinates
     * if the position is claimed for another state.
     *
     * @param m the model of the state to be moved
     * @param x new x-position (view coordinates)
     * @param y new y-position (view coordinates)
     */
    public void setStateViewPosition( FSMStateInterface m, int x, int y )
    {
        if ( null == m ) return;
        State state = ( State ) states.get( m );

        if ( null != state )
        {
            Point2D modelCoords = new Point2D.Double();
            getModelCoords( modelCoords, x, y );
            // View coordinates become model coordinates, truncated to int, before the free-point
            // search; the result goes to both the State and the model.
            x = ( int ) modelCoords.getX();
            y = ( int ) modelCoords.getY();

            Point p;
            p = getNearestFreePoint( state, x, y );

            state.setCenter( p.getX(), p.getY() );
            m.setPosition( p.getX(), p.getY() );
        }
        updateView( true );
    }

    /**
     * m must already be in the view; otherwise states.get returns null and this throws.
     */
    public void setStateLabel( FSMStateInterface m, Object label )
    {
        if ( null == m ) return;
        ( ( State ) states.get( m ) ).setLabel( label );
        updateView( false );
    }

    public void setStateAccepting( FSMStateInterface m, boolean a )
    {
        if ( null == m ) return;
        ( ( State ) states.get( m ) ).setAccepting( a );
        updateView( false );
    }

    /**
     * Afterwards at most one State carries the start flag. m must already be in the view.
     */
    public void setStartState( FSMStateInterface m )
    {
        if ( null == m ) return;
        // Unset old start state
        for ( int i = 0; i < faStates.size(); i++ )
        {
            ( ( State ) faStates.elementAt( i ) ).setStart( false );
        }
        // Set new start state
        ( ( State ) states.get( m ) ).setStart( true );
        updateView( false );
    }

    /**
     * Generates a transition between the FSMStateInterface that belong to
     * fromFSMState and toFSMState and updates the view.
     *
     * @param input       the input on which the transition can be taken
     * @param fromFSMState the transitions from state
     * @param toFSMState   the transitions to state
     */
    public void addTransition( Object input, FSMStateInterface fromFSMState, FSMStateInterface toFSMState )
    {
        if ( null == fromFSMState || null == toFSMState ) return;

        State from = ( State ) states.get( fromFSMState );
        State to = ( State ) states.get( toFSMState );

        attachTransition( addTransition( from, input ), to );

        updateView( true );
    }

    /**
     * Removes (if present) a Transition fromFSMState -> toFSMState
     * on inputSymbol from the view.
     *
     * @param input       the input on which the transition can be taken
     * @param fromFSMState the transitions from state
     * @param toFSMState   the transitions to state
     */
    public void deleteTransition( Object input, FSMStateInterface fromFSMState, FSMStateInterface toFSMState )
    {
        if ( null == fromFSMState || null == toFSMState ) return;
        State from = ( State ) states.get( fromFSMState );
        Vector outTrans = from.outTransitions;

        for ( int i = 0; i < outTrans.size(); i++ )
        {
            Transition t = ( Transition ) outTrans.elementAt( i );

            if ( t.to.model == toFSMState )
            {
                // A null label string means no input is left, and the transition is then dropped
                // from all three lists.
                t.label.removeInput( input );
                //if the Transitionlabel has no input left
                //remove the transition
                if ( null == t.label.getLabelString() )
                {
                    transitions.remove( t );
                    t.from.removeOutTransition( t );
                    t.to.removeInTransition( t );
                }
            }
        }
        updateView( true );
    }

    /**
     * Marks a state.
     *
     * @param m    the model of the state to be marked (must not be null)
     * @param mark the mark specifying how to display the state
     *             (ComponentRenderer.MARK_...)
     */
    public void markState( FSMStateInterface m, Object mark )
    {
        if ( null == m ) return;
        State s = ( State ) states.get( m );

        if ( null != s ) s.setMark( mark );
        updateView( false );
    }

    /**
     * Marks a transition.
     *
     * @param fromFSMState the From state of the transition to be marked
     * @param toFSMState   the To state of the transition to be marked
     * @param mark        the mark specifying how to display the transition
     *                    (ComponentRenderer.MARK_...)
     */
    public void markTransition( FSMStateInterface fromFSMState, FSMStateInterface toFSMState, Object mark )
    {
        if ( fromFSMState == null || toFSMState == null ) return;
        State from = ( State ) states.get( fromFSMState );
        State to = ( State ) states.get( toFSMState );

        Transition t = getTransition( from, to );
        if ( null != t )
        {
            t.setMark( mark );
            updateView( false );
        }
    }

    /**
     * Deletes all states and transitions from the view.
     */
    public void clear()
    {
        states.clear();
        faStates.clear();
        transitions.clear();
        updateView( true );
    }

    /**
     * Returns "q" plus the lowest n not used by a label of the form "q<n>". Labels q0, q2 and x
     * give q1; q0, q1 and q2 give q3; an empty view gives q0.
     */
    public String smallestFreeQLabel()
    {
        int[] labelInUse = new int[ faStates.size() + 1 ];

        for ( int i = 0; i < faStates.size(); i++ )
        {
            int qNo = faStates.size();
            try
            {
                // Any exception, such as for an empty or non-numeric label, leaves qNo at the
                // state count, which the range check below ignores.
                qNo = Integer.parseInt( ( ( State ) faStates.elementAt( i ) ).getLabel().substring( 1 ) );
            } catch ( Exception e )
            {
            }
            // Numbers at or above the state count cannot be the smallest free one, so they are not
            // recorded.
            if ( qNo >= 0 && qNo < faStates.size() ) labelInUse[ qNo ] = 1;
        }
        for ( int i = 0; i < faStates.size(); i++ )
        {
            if ( labelInUse[ i ] == 0 )
            {
                return "q" + i;
            }
        } // end for
        return "q" + faStates.size();
    }  //end smallestFreeQLabel

    /**
     * renames a state to make its label unique
     *
     * @param label wanted string
     * @return new label for a state
     */
    public String uniqueStateLabel( String label )
    {
        // Prepends "#" until no state carries the label: with "a" and "#a" taken, "a" becomes
        // "##a". Each step lengthens the label, so the recursion ends.
        for ( int i = 0; i < faStates.size(); i++ )
        {
            if ( ( ( State ) faStates.elementAt( i ) ).getLabel().equals( label ) )
            {
                return uniqueStateLabel( "#" + label );
            }
        }
        return label;
    }  //end uniqueStateLabel

    /**
     * Moves every state to the nearest free position
     * (on the grid if the view is grid aligned).
     */
    public void rearrangeStates()
    {
        // States are re-added one at a time, so each is placed only against those already
        // re-added; earlier states keep their spots and later ones move away from them.
        Object[] orderedStates = faStates.toArray();

        faStates.clear();

        for ( int i = 0; i < orderedStates.length; i++ )
        {
            faStates.add( orderedStates[ i ] );

            FSMStateInterface m = ( ( State ) orderedStates[ i ] ).model;

            Point p = getNearestFreePoint( ( State ) states.get( m ), ( int ) m.getX(), ( int ) m.getY() );

            if ( p != null && ( ( ( int ) m.getX() != p.x ) || ( ( int ) m.getY() != p.y ) ) )
            {// p == null impossible ?
                // Only the model's position is written here, not the State's center.
                m.setPosition( p.x, p.y );
            }
        }
        // States changed, the view must also be changed to the new states:
        fit();
        updateView( true );
    }

    // ---------------------------------------------------------------
    // --- Interaction with components
    // ---------------------------------------------------------------

    public boolean onMouseOver( State s, int x, int y )
    {
        return componentRenderer.onMouseOver( s, x, y );
    }

    /**
     * Releases every state first, so at most one stays grabbed.
     */
    public void grabState( State s, double x, double y )
    {
        for ( int i = 0; i < faStates.size(); i++ )
        {
            State gs = ( State ) faStates.elementAt( i );

            gs.release();
        }
        s.grab( x, y );
    }

    /**
     * With b true all states are deselected, s is selected and listeners are told. With b false,
     * selectedState still becomes s, s is deselected and no listener is told.
     */
    public void selectState( State s, boolean b )
    {
        selectedState = s;

        if ( b )
        {
            for ( int i = 0; i < faStates.size(); i++ )
            {
                ( ( State ) faStates.elementAt( i ) ).setSelected( false );
            }
            notifyStateSelection( s );
        }
        if ( selectedState != null )
            selectedState.setSelected( b );
    }

    public State getSelectedState()
    {
        return selectedState;
    }

    public Transition getSelectedTransition()
    {
        return selectedTransition;
    }

    public void dehighlightStates()
    {
        for ( int i = 0; i < faStates.size(); i++ )
        {
            State state = ( State ) faStates.elementAt( i );

            state.setBorderHighlighted( false );
            state.setCenterHighlighted( false );
            state.SHOW_WHOLE_LABEL = false;
        }
        updateView( false );
    }

    public void dehighlightTransitions()
    {
        for ( int i = 0; i < transitions.size(); i++ )
        {
            Transition trans = ( Transition ) transitions.elementAt( i );

            trans.setHighlighted( false );
        }
        updateView( false );
    }

    /**
     * The last match in faStates wins, which is the state drawn last and so on top.
     */
    public State getStateAt( double x, double y )
    {
        State hit = null;

        for ( int i = 0; i < faStates.size(); i++ )
        {
            State s = ( State ) faStates.elementAt( i );

            if ( componentRenderer.contains( s, x, y ) ) hit = s;
        }
        return hit;
    }

    public State getState( FSMStateInterface m )
    {
        if ( m == null )
        {
            return null;
        }
        return ( State ) states.get( m );
    }

    public State getState( int idx )
    {
        return ( State ) faStates.elementAt( idx );
    }

    public int getNofStates()
    {
        return states.size();
    }

    protected Object[] getStates()
    {
        return faStates.toArray();
    }

    public int getNofTransitions()
    {
        return transitions.size();
    }

    public Transition getTransition( int idx )
    {
        return ( Transition ) transitions.elementAt( idx );
    }

    protected void calcTransitionCoords( Transition trans )
    {
        componentRenderer.calcTransitionCoords( trans );
    }

    /**
     * mouseRef holds the grab offset, so the state keeps its offset to the cursor instead of
     * jumping its center to it.
     */
    public void moveState( State s, double x, double y )
    {
        if ( null != s )
        {
            Point p = getNearestFreePoint( s, ( int ) ( x - s.mouseRefX ), ( int ) ( y - s.mouseRefY ) );

            if ( null != p )
            {
                s.setCenter( p.x, p.y );
            }
            updateView( true );
        }
    }

    public Transition addTransition( State from, Object label )
    {
        Transition t = null;

        if ( null != from )
        {
            t = new Transition( from, label );
            transitions.add( t );
            from.addOutTransition( t );
            selectTransition( t );
            updateView( true );
        }
        return t;
    }


    public Transition addTransition( State from )
    {
        return addTransition( from, null );
    }

    public void removeTransition( Transition trans )
    {
        if ( null != trans )
        {
            trans.from.removeOutTransition( trans );
            if ( null != trans.to ) trans.to.removeInTransition( trans );
            transitions.remove( trans );
            updateView( true );
        }
    }

    public void selectTransition( Transition trans )
    {
        selectedTransition = trans;

        for ( int i = 0; i < transitions.size(); i++ )
        {
            ( ( Transition ) transitions.elementAt( i ) ).setSelected( false );
        }
        if ( null != trans )
        {
            trans.setSelected( true );
        }
        updateView( false );
    }

    public Transition getTransition( FSMStateInterface fromFSMState, FSMStateInterface toFSMState )
    {
        if ( fromFSMState == null || toFSMState == null ) return null;

        return getTransition( ( State ) states.get( fromFSMState ), ( State ) states.get( toFSMState ) );
    }

    public Transition getTransition( State from, State to )
    {
        if ( from == null || to == null ) return null;

        Vector trans = from.outTransitions;

        for ( int i = 0; i < trans.size(); i++ )
        {
            Transition t = ( Transition ) trans.elementAt( i );

            if ( t.to == to ) return t;
        }
        return null;
    }

    public Transition getTransitionHeadAt( double x, double y )
    {
        Transition hit = null;

        for ( int i = 0; i < transitions.size(); i++ )
        {
            Transition t = ( Transition ) transitions.elementAt( i );

            if ( componentRenderer.contains( t, x, y ) ) hit = t;
        }
        return hit;
    }

    public Transition getTransitionLabelAt( double x, double y )
    {
        Transition hit = null;

        for ( int i = 0; i < transitions.size(); i++ )
        {
            Transition t = ( Transition ) transitions.elementAt( i );

            if ( componentRenderer.contains( t.label, x, y ) ) hit = t;
        }
        return hit;
    }

    /**
     * A label hit takes precedence over a head hit.
     */
    public Transition getTransitionAt( int x, int y )
    {
        Transition lHit = this.getTransitionLabelAt( x, y );
        if ( null == lHit ) return this.getTransitionHeadAt( x, y );
        else return lHit;
    }

    /**
     * Detaches the transition from its target and lets its end follow (x, y).
     */
    public void moveTransition( double x, double y, Transition trans )
    {
        if ( null != trans )
        {
            if ( null != trans.to )
            {
                trans.to.removeInTransition( trans );
                trans.setToState( null );
            }
            trans.setTo( x, y );
            updateView( true );
        }
    }

    /**
     * A null target removes the transition. Otherwise an existing out-transition of the same from
     * state to target is removed and its inputs merged into trans's label, which keeps one
     * transition per from and to pair; getTransition returns the first match and relies on that.
     */
    public void attachTransition( Transition trans, State target )
    {
        if ( null == target )
        {
            removeTransition( trans );
        } else if ( null != trans )
        {

            target.addInTransition( trans );
            int i = 0;

            // merge with an existing transition to the same state
            for ( i = 0; i < trans.from.outTransitions.size(); i++ )
            {
                Transition ot = ( Transition ) trans.from.outTransitions.elementAt( i );

                if ( ( target == ot.to ) )
                {
                    ot.from.removeOutTransition( ot );
                    target.removeInTransition( ot );
                    transitions.remove( ot );
                    trans.label.addFATLabel( ot.label );
                    break;
                }
            }
            trans.setToState( target );
            selectTransition( null );
        }
        updateView( true );
    }

    /**
     * Moving the transition to the end makes it drawn last and found first by the hit tests.
     */
    public void toTop( Transition trans )
    {
        if ( null != trans )
        {
            transitions.remove( trans );
            transitions.add( trans );
        }
    }

    public State getStartState()
    {
        if ( null != model.getStartState() )
            return ( State ) states.get( model.getStartState() );
        else
            return null;
    }

    public double getStateDiameter()
    {
        return componentRenderer.getStateDiameter( 0 );
    }


    //returns the bounds of all States, or a 0 width rect. in the center if there are none
    //could be sped up by memorizing minX and so on between invocations
    Rectangle getFABounds()
    {
        // Returns the shared faBounds field, overwritten by every call, so callers must not keep
        // it across calls. With no states the rectangle has size zero, which fitSilently reads as
        // nothing to fit.
        State st;

        if ( faStates != null && faStates.size() > 0 )
        {
            st = ( State ) faStates.elementAt( 0 );
            RectangularShape bounds = componentRenderer.getStateBounds( st );
            double minX = bounds.getX();
            double maxX = minX + bounds.getWidth();
            double minY = bounds.getY();
            double maxY = minY + bounds.getHeight();

            for ( int i = 1; i < faStates.size(); i++ )
            {
                st = ( State ) faStates.elementAt( i );
                bounds = componentRenderer.getStateBounds( st );

                minX = Math.min( minX, bounds.getX() );
                maxX = Math.max( maxX, bounds.getX() + bounds.getWidth() );
                minY = Math.min( minY, bounds.getY() );
                maxY = Math.max( maxY, bounds.getY() + bounds.getHeight() );
            }
            faBounds.setRect( ( int ) minX, ( int ) minY, ( int ) ( maxX - minX ), ( int ) ( maxY - minY ) );
            return faBounds;
        } else
        {
            // faStates empty, return a 0 width rect.  in center
            faBounds.setRect(
                    ( int ) ( ( getWidth() / 2. - zdPane.getTranslationX() ) / zdPane.getScale() ),
                    ( int ) ( ( getHeight() / 2. - zdPane.getTranslationY() ) / zdPane.getScale() ),
                    0., 0. );
            return faBounds;
        }
    }

    /**
     * Fits all FAState into view.
     */
    public void fit()
    {
        fitSilently();
        updateView( true );
    }

    /**
     * Fits all FAState into view.
     * silently: no updateView
     */
    public void fitSilently()
    {
        Rectangle fBounds = getFABounds();

        if ( fBounds.width > 0 )
        {
            // we have some FAStates, fit to them
            double minX = fBounds.x - fitMargin;
            double maxX = fBounds.x + fBounds.width + fitMargin;
            double minY = fBounds.y - fitMargin;
            // nameDist is added at the bottom because drawAll writes the automaton name that far
            // below the bounds.
            double maxY = fBounds.y + fBounds.height + fitMargin + nameDist;

            // Takes the tighter of the two ratios, then caps the scale at 1 so fitting never zooms
            // in. For an 800 by 600 panel and bounds at (100, 100) sized 300 by 200, the box is
            // 320 by 240 from (90, 90); scale 2.5 is capped to 1 and the translation becomes (-90
            // + 240, -90 + 180) = (150, 90), which centers the box.
            zdPane.setScale( Math.min( getWidth() / ( maxX - minX ), getHeight() / ( maxY - minY ) ) );
            zdPane.setScale( Math.min( 1.0, zdPane.getScale() ) );
            zdPane.setTranslation( -minX * zdPane.getScale() + ( getWidth() - ( maxX - minX ) * zdPane.getScale() ) / 2.,
                    -minY * zdPane.getScale() + ( getHeight() - ( maxY - minY ) * zdPane.getScale() ) / 2. );

            // A panel not yet laid out has size 0 and gives scale 0; the fit is then retried at
            // the next paint.
            if ( zdPane.getScale() == 0 ) FIT_OWED = true;
            else FIT_OWED = false;
        }
    }

    // ---------------------------------------------------------------
    // --- Drawing
    // ---------------------------------------------------------------

    public void setLiveUpdate( boolean b )
    {
        LIVE_UPDATE = b;
        updateView( true );
    }

    /**
     * Triggers a repaint if live update is on.
     *
     * @param topologyChanged whether TOPOLOGY_CHANGED is to be set
     */
    public void updateView( boolean topologyChanged )
    {
        // TOPOLOGY_CHANGED is cleared only at the end of drawAll, so a change made while live
        // update is off is still seen by the next paint.
        if ( topologyChanged ) TOPOLOGY_CHANGED = true;

        if ( LIVE_UPDATE ) repaint();

    }

    /**
     * Prerenders the view into an offscreen track to eliminate flickering.
     */
    private void updateOffscreen()
    {
        if ( offScreen == null || offScreen.getWidth( this ) != getWidth() || offScreen.getHeight( this ) != getHeight() )
        {
            offScreen = createImage( getWidth(), getHeight() );
            osg = offScreen.getGraphics();
        }
        drawAll( osg );
        getParent().repaint();
    }

    /**
     * Invoked implicitly to perform all visualization.
     * Everything is drawn.
     */
    public void paint( Graphics g )
    {
        // Calls paintComponent directly, bypassing JPanel's painting of border and children.
        paintComponent( g );
    }

    public void paintComponent( Graphics g )
    {
        if ( graphics == null )
        {    // first init
            graphics = g;
        }
        // DOUBLEBUFFERING is final false, so drawing always goes straight to the given Graphics.
        if ( !DOUBLEBUFFERING ) drawAll( g );
        else updateOffscreen();
    }

    private void drawAll( Graphics g )
    {
        super.paintComponent( g );

        componentRenderer.drawBackground( this.getWidth(), this.getHeight(), ( Graphics2D ) g );

        // if fit is owed, fit now
        if ( FIT_OWED )
        {
            fitSilently();
        }


        // The owed fit runs before zdPane.transform, so the new scale and translation already
        // apply to this frame.
        Graphics2D g2 = ( Graphics2D ) g;
        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        zdPane.transform( g2 );

        // first drawn time: set TOPOLOGY_CHANGED == true
        if ( !DRAWN_FIRST_TIME )
        {
            // The first paint after adoptFA treats the whole topology as changed.
            TOPOLOGY_CHANGED = true;
            DRAWN_FIRST_TIME = true;
        }

        // Draw order is states, arcs, curve labels, line labels, then marks; later items paint
        // over earlier ones.
        int i;

        // Draw FAState
        for ( i = 0; i < faStates.size(); i++ )
        {
            State s = ( State ) faStates.elementAt( i );

            componentRenderer.drawState( s, g2 );
        }

        //Draw transitions - arcs first
        for ( i = 0; i < transitions.size(); i++ )
        {
            Transition t = ( Transition ) transitions.elementAt( i );

            componentRenderer.drawTransition( t, g2 );
        }

        //Draw labels of cubic and quad beziers
        for ( i = 0; i < transitions.size(); i++ )
        {
            Transition t = ( Transition ) transitions.elementAt( i );

            if ( t.type == Transition.QUAD || t.type == Transition.CUBIC )
            {
                componentRenderer.drawTransitionLabel( t.label, g2 );
            }
        }
        // Fill stateArray, needed for placing the labels
        fillStateArray( null );

        // Draw labels of lines
        for ( i = 0; i < transitions.size(); i++ )
        {
            Transition t = ( Transition ) transitions.elementAt( i );

            if ( t.type == Transition.LINE )
            {
                componentRenderer.drawTransitionLabel( t.label, g2 );
            }
        }

        // Set marks
        for ( i = 0; i < faStates.size(); i++ )
        {
            State s = ( State ) faStates.elementAt( i );

            componentRenderer.markState( s, g2 );
        }


        // --- automaton's name
        // in case no FA exists, model == null is ok
        if ( model != null )
        {
            int nameLength = g2.getFontMetrics().stringWidth( model.getName() );
            Rectangle fBounds = getFABounds();

            g2.setColor( componentRenderer.getTextColor() );
            g2.drawString( model.getName(), fBounds.x + fBounds.width / 2 - nameLength / 2,
                    fBounds.y + fBounds.height + nameDist );
        }

        TOPOLOGY_CHANGED = false;      // topology is set to unchanged when drawingprocess is finished
    }

    // ---------------------------------------------------------------
    // --- Handling and creating nearest free (empty) positions
    // ---------------------------------------------------------------

    public void alignWithGrid( boolean aligned )
    {
        // Turning alignment on snaps all states at once; turning it off moves nothing.
        FIT_INTO_GRID = aligned;
        if ( aligned )
            rearrangeStates();
    }

    public boolean isGridAligned()
    {
        return FIT_INTO_GRID;
    }

    public void setGridWidth( int width )
    {
        gridWidth = width;
    }

    public int getGridWidth()
    {
        return gridWidth;
    }

    /**
     * stateDist follows the new value on the next free-point search.
     */
    public void setMinStateDist( int dist )
    {
        minStateDist = dist;
    }

    public int getMinStateDist()
    {
        return minStateDist;
    }

    /**
     * Gets the nearest freepoint to (xPos,yPos) in a circle
     *
     * @param s    state to be updated its position
     * @param xPos point x coordinate
     * @param yPos point y coordinate
     * @return a free nearest point to (xPos,yPos) for state s
     */
    public Point getNearestFreePoint( State s, int xPos, int yPos )
    {
        // set the array with all positions of each state
        fillStateArray( s );

        // Every search first snapshots all state centers and leaves out s, so a state never blocks
        // its own old spot.
        int distance = minStateDist;

        // The table is rebuilt only when minStateDist changed since it was built, detected by
        // comparing its length with distance squared. Both searches read it through freePoint.
        if ( stateDist.length != ( distance * distance ) )
            stateDist = fillDistArray( distance, stateDist );

        if ( FIT_INTO_GRID )
        {
            // a point on an "imaginary grid" described by gridWidth
            // is returned

            // 1. Look for a place at cartesian coordinates
            Point gridP = gridFit( gridWidth, xPos, yPos );

            if ( freePoint( gridP.x, gridP.y ) )
                return gridP;

            int limit = 0;    // we start from the point searched to the bounds

            Rectangle faBounds = getFABounds();

            // The ring count scales with the larger side of the bounds: bounds 400 by 300 with
            // gridWidth 71 give 400/71 + 2 = 7, so rings 1 to 6 are tried.
            limit = ( Math.max( faBounds.width, faBounds.height ) / gridWidth ) + 2;

            for ( int dist = 1; dist < limit; dist++ )
            {
                // About 4*pi*sqrt(2)*dist samples per ring, 17 for ring 1 and 35 for ring 2; each
                // sample is snapped to the grid, so many land on the same grid point.
                int iMax = ( int ) ( 4 * Math.PI * Math.sqrt( 2 ) * dist );

                for ( int i = 0; i < iMax; i++ )
                {
                    double alpha = ( i * Math.PI * 2 ) / iMax;
                    Point p = gridFit( gridWidth, ( ( int ) ( xPos + cos[ ( int ) ( alpha * 100 ) ] * dist * gridWidth ) ),
                            ( int ) ( yPos + sin[ ( int ) ( alpha * 100 ) ] * dist * gridWidth ) );
                    if ( freePoint( p.x, p.y ) ) return p;        // --- return nearest free point
                }
            }
            // 2. default coordinates otherwise
            return new Point( xPos, yPos );
        } else
        {
            // a point is looked for at the best surrounding position

            int x = xPos;         //save original center of circle
            int y = yPos;         //save original center of circle

            int width = this.getWidth();
            int height = this.getHeight();

            //if the base point can be used take it immediately
            if ( freePoint( xPos, yPos ) )
            {
                return new Point( xPos, yPos );
            } else
            {
                /**
                 * search on circles with growing radius around the base point,
                 * checking about one point per unit of arc length
                 */
                int maxDist = ( int ) Math.sqrt( Math.max( ( width - x ), x ) * Math.max( ( width - x ), x ) +
                        Math.max( ( height - y ), y ) * Math.max( ( height - y ), y ) );

                // Radii grow one unit at a time; on radius dist about 2*pi*dist points are tried
                // at angle alpha/dist radians, one unit of arc apart, so the first free point
                // found is the nearest up to that spacing.
                for ( int dist = 1; dist < maxDist; dist++ )
                    for ( int alpha = 0; alpha < ( int ) ( Math.PI * 2 * dist ); alpha++ )
                    {
                        double angle = alpha / ( double ) dist;
                        // Angles index the cos and sin tables in hundredths of a radian,
                        // truncated.
                        int xNew = ( int ) ( x + cos[ ( int ) ( angle * 100 ) ] * dist );
                        int yNew = ( int ) ( y + sin[ ( int ) ( angle * 100 ) ] * dist );
                        if ( freePoint( xNew, yNew ) )
                        {
                            return new Point( xNew, yNew ); //return first found value!
                        }
                    }
            }
        }
        return new Point( xPos, yPos );
    }


    /**
     * Snaps each coordinate to the nearest multiple of gridWidth counted from 0; a remainder of
     * gridWidth/2 (integer division) or more rounds away from zero. With gridWidth 71, 100 becomes
     * 71, 110 becomes 142 and -100 becomes -71.
     */
    public Point gridFit( int gridWidth, int xPos, int yPos )
    {
        double yZero = 0;
        double xZero = 0;
        double xSign = 1;
        double ySign = 1;

        if ( xPos < xZero ) xSign = -1;
        if ( yPos < yZero ) ySign = -1;

        // The remainder is taken as a magnitude, and xSign turns the correction back to the right
        // direction for negative positions.
        double xHelp = Math.abs( ( xPos - xZero ) % ( gridWidth ) );

        if ( xHelp > 0 )
        {
            if ( xHelp < ( gridWidth / 2 ) ) xPos -= xSign * xHelp;
            else xPos += xSign * ( gridWidth - xHelp );
        }

        double yHelp = Math.abs( ( yPos - yZero ) % ( gridWidth ) );

        if ( yHelp > 0 )
        {
            if ( yHelp < ( gridWidth / 2 ) ) yPos -= ySign * yHelp;
            else yPos += ySign * ( gridWidth - yHelp );
        }

        return new Point( xPos, yPos );
    }

    /**
     * Reads the snapshot from the last fillStateArray call, so that call must come first.
     */
    private boolean freePoint( int x, int y )
    {
        double dist = minStateDist;

        // for all pre-filled positions in both buffers
        for ( int i = 0; i < statesX.length; i++ )
        {
            double isX = 0;
            double isY = 0;

            // movingStateIndex is -1 when no state is being placed, and then every center counts.
            if ( i != movingStateIndex )
            { // do not check the state being placed
                if ( x > statesX[ i ] )
                    isX = x - statesX[ i ];
                else
                    isX = statesX[ i ] - x;

                if ( y > statesY[ i ] )
                    isY = y - statesY[ i ];
                else
                    isY = statesY[ i ] - y;

                // Offsets outside the dist by dist square are free without a lookup; only cells
                // inside the square are checked against the circle.
                if ( ( isX < dist ) && ( isY < dist ) )
                {
                    // stateDist is laid out row by row with width dist, so isX picks the row and
                    // isY the column; the table is symmetric, so the order does not matter. With
                    // minStateDist 70, offset (30, 40) lies 50 away and reads false, so the point
                    // is blocked; offset (60, 50) lies about 78 away, index 60*70+50 = 4250, and
                    // reads true.
                    if ( stateDist[ ( int ) ( ( isX ) * dist + ( isY ) ) ] == false )
                        return false;
                }
            }
        }
        return true;
    }


    /**
     * A label is blocked by the bounds of another transition's label, and by the curve of any
     * transition sharing no end state with its own. Transitions with the same from and to states
     * as label.transition are not tested at all.
     */
    boolean labelTransFreePoint( TransitionLabel label )
    {
        /**
         * !!! it's possible to prefill an array with all empty spaces of the screen
         * when topology of view changes, and then use contains on all bounds
         * Very similar to the actual routine. Could be speeded up!
         */

        // check for intersections with other transition labels
        for ( int i = 0; i < transitions.size(); i++ )
        {
            Transition trans = ( Transition ) transitions.elementAt( i );

            if ( trans.label != label &&
                    !( label.transition.from == trans.from && label.transition.to == trans.to ) )
            {
                if ( componentRenderer.getTransitionLabelBounds( label ).intersects(
                        componentRenderer.getTransitionLabelBounds( trans.label ) ) )
                {
                    return false;
                }
                if ( ! ( label.transition.from == trans.from || label.transition.from == trans.to ||
                         label.transition.to == trans.to || label.transition.to == trans.from ) )
                    // intersection with transitions
                    if ( trans.getCurve().intersects( componentRenderer.getTransitionLabelBounds( label ) ) )
                    {
                        return false;
                    }
            }
        }
        return true;
    }

    /**
     * Checks if the supplied position intersects any state
     *
     * @param label a label to be placed
     * @return true if (x, y) does not collide with a state
     */
    boolean labelStateFreePoint( TransitionLabel label )
    {
        // get the diameter of the state and add a safety space
        double radius = ( componentRenderer.getStateDiameter( 0 ) / 2 ) + labelToStateDist; // this means that the space define the dist between state and label

        // radius is the state radius plus labelToStateDist; the table is rebuilt when its size no
        // longer matches, for instance after choosing a renderer with another diameter. With
        // diameter 30 the radius is 23, and a label 10 and 15 away from a center, about 18, is
        // rejected.
        if ( radDist.length != ( int ) ( radius * radius ) )
        {
            System.out.println( "dist was different in FSMView.labelfreepoint" );
            radDist = fillDistArray( ( int ) radius, radDist );  // this is unelegent and expensive.
        }

        for ( int i = 0; i < statesX.length; i++ )
        {
            double isX = 0;
            double isY = 0;

            if ( label.x > statesX[ i ] ) isX = ( int ) ( label.x - statesX[ i ] );
            else isX = ( int ) ( statesX[ i ] - label.x );

            if ( label.y > statesY[ i ] ) isY = ( int ) ( label.y - statesY[ i ] );
            else isY = ( int ) ( statesY[ i ] - label.y );

            // A lookup that throws is only logged; the loop goes on and that state does not block
            // the label.
            try
            {
                if ( ( isX < radius ) && ( isY < radius ) )
                {
                    if ( radDist[ ( int ) ( ( isX ) * radius + ( isY ) ) ] == false )
                        return false;
                }
            } catch ( Exception e )
            {
                System.out.println( "dx " + isX + " dy " + isY + " dist " + radius );
            }
        }
        return true;
    }

    /**
     * Snapshot of all centers, truncated to int. movingStateIndex marks s so freePoint skips it;
     * it stays -1 for null or a state not in the list.
     */
    private void fillStateArray( State s )
    {
        statesX = new int [ faStates.size() ];
        statesY = new int [ faStates.size() ];

        movingStateIndex = -1;

        for ( int i = 0; i < faStates.size(); i++ )
        {
            State state = ( State ) faStates.elementAt( i );
            if ( state == s )
            {
                movingStateIndex = i;
            }
            statesX[ i ] = ( int ) state.getCenterX();
            statesY[ i ] = ( int ) state.getCenterY();
        }

    }

    /**
     * 629 entries, one per 0.01 rad from 0 to 6.28; the index is the angle times 100.
     */
    private void fillCosSinArrays()
    {
        // one entry per 0.01 rad over a full circle; an angle just below 2 pi truncates to 628
        cos = new double[ ( int ) ( 2 * Math.PI * 100 ) + 1 ];
        sin = new double[ ( int ) ( 2 * Math.PI * 100 ) + 1 ];

        for ( int i = 0; i < sin.length; i++ )
        {
            cos[ i ] = Math.cos( i / 100.0 );
            sin[ i ] = Math.sin( i / 100.0 );
        }
    }

    private boolean[] fillDistArray( int distance, boolean[] array )
    {
        double x2, y2;            // points of the rectangle

        x2 = distance;
        y2 = distance;

        // One quadrant is enough because callers always look up absolute offsets.
        boolean dist[] = new boolean [ ( int ) ( x2 * y2 ) ];

        // true where the offset (k, j) lies farther away than distance
        for ( int j = 0; j < y2; j++ )
        {
            for ( int k = 0; k < x2; k++ )
            {
                // Entry (k, j) is true when the truncated distance exceeds distance, so cells at
                // or inside the radius stay false and block. For distance 70 the table has 4900
                // entries.
                dist[ j * ( int ) x2 + k ] = ( ( int ) Math.sqrt( k * k + j * j ) ) > distance;
            }
        }
        return dist;
    }

    // ---------------------------------------------------------------
    // --- Debugging
    // ---------------------------------------------------------------
    public void print()
    {
        System.out.println( "### view is: ###" );
        System.out.println( "# width: " + getWidth() + " height: " + getHeight() );
        for ( int i = 0; i < getNofStates(); i++ )
        {
            State s = getState( i );

            System.out.println( "#---FAState: " + s.getLabel() + ( s.isStart() ? ", start" : "" ) + ", " + ( s.isAccepting() ? "accept" : "" ) + "  x:" + s.getCenterX() + " y:" + s.getCenterY() );
            for ( int j = 0; j < s.outTransitions.size(); j++ )
            {
                Transition t = ( Transition ) s.outTransitions.elementAt( j );

                System.out.println( "#---..transition to: " + t.to.getLabel() + " on input " + t.label.getLabelString() );
            }
        }
    }

}
