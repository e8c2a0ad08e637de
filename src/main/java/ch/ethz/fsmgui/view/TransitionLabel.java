/*
 * Keeps the distinct inputs of one transition in the order they were added, a separate set of
 * rendering hint strings, and the position fields that the renderer fills in. The constructor and
 * addFATLabel add inputs only through addInput, which drops null and duplicates. getLabelString
 * joins the inputs for display.
 */
package ch.ethz.fsmgui.view;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * The inputs of one Transition, without duplicates, and where they are drawn.
 */
public class TransitionLabel
{
    public Transition transition;
    /**
     * center of the label
     */
    public double x, y, angle;
    public Rectangle2D.Double bounds = new Rectangle2D.Double();
    private Vector inputs = new Vector();
    private Vector renderingHints = new Vector();

    public TransitionLabel( Transition transition, Object input )
    {
        this.transition = transition;
        // A null first input leaves the label empty, so number() is 0 and getLabelString returns
        // null.
        addInput( input );
    }

    public Vector getInputs()
    {
        // This returns the vector itself, not a copy, so callers see later changes.
        return inputs;
    }

    public int number()
    {
        return inputs.size();
    }

    private void addInput( Object input )
    {
        // Duplicates are found with equals. Adding "a", "b", "a" leaves a, b, and the label "a|b".
        if ( input != null && !inputs.contains( input ) ) inputs.add( input );
    }

    public void removeInput( Object input )
    {
        // Vector.remove drops only the first equal element, and inputs added here hold no
        // duplicates.
        inputs.remove( input );
    }

    /**
     * Adds the inputs of another label.
     */
    public void addFATLabel( TransitionLabel other )
    {
        for ( int i = 0; i < other.inputs.size(); i++ )
            addInput( other.inputs.elementAt( i ) );
    }

    /**
     * @return the inputs joined by "|", or null if there is none
     */
    public String getLabelString()
    {
        if ( inputs.isEmpty() ) return null;
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < inputs.size(); i++ )
            sb.append( i > 0 ? "|" : "" ).append( inputs.elementAt( i ) );
        return sb.toString();
    }

    public void addRenderingHint( String hint )
    {
        if ( !renderingHints.contains( hint ) ) renderingHints.add( hint );
    }

    public void removeRenderingHint( String hint )
    {
        renderingHints.remove( hint );
    }

    public boolean hasRenderingHint( String hint )
    {
        return renderingHints.contains( hint );
    }
}
