package ch.ethz.fsmgui.view;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;

/**
 * Arrow between two States of a FSMView; carries all inputs from one state to another in its
 * label. The geometry is filled in by ComponentRenderer.calcTransitionCoords.
 */
public class Transition
{
    public static final int LINE = 0;
    public static final int QUAD = 1;
    public static final int CUBIC = 2;

    public State from;
    /**
     * null while the head is dragged
     */
    public State to;
    public TransitionLabel label;
    public int type = LINE;
    public double fromX, fromY, toX, toY;
    public double ctrlFromX, ctrlFromY, ctrlToX, ctrlToY;
    public double angle, angleHead;

    boolean SELECTED = false;
    boolean HIGHLIGHTED = false;
    Object mark = ComponentRenderer.MARK_NOT_MARKED;

    /**
     * @param input the first input of the label (may be null)
     */
    public Transition( State from, Object input )
    {
        this.from = from;
        this.label = new TransitionLabel( this, input );
    }

    public void setMark( Object mark )
    {
        this.mark = mark;
    }

    public void setSelected( boolean b )
    {
        SELECTED = b;
    }

    public boolean isSelected()
    {
        return SELECTED;
    }

    public void setHighlighted( boolean b )
    {
        HIGHLIGHTED = b;
    }

    public boolean isHighlighted()
    {
        return HIGHLIGHTED;
    }

    /**
     * Sets the target only; the view keeps the in-transition lists.
     */
    public void setToState( State to )
    {
        this.to = to;
    }

    /**
     * Sets the end point that follows the mouse while the head is dragged.
     */
    public void setTo( double x, double y )
    {
        toX = x;
        toY = y;
    }

    public Shape getCurve()
    {
        if ( type == QUAD ) return new QuadCurve2D.Double( fromX, fromY, ctrlFromX, ctrlFromY, toX, toY );
        if ( type == CUBIC )
            return new CubicCurve2D.Double( fromX, fromY, ctrlFromX, ctrlFromY, ctrlToX, ctrlToY, toX, toY );
        return new Line2D.Double( fromX, fromY, toX, toY );
    }
}
