/*
 * Paints states, transitions and their labels for a FSMView and answers the view's hit tests. All
 * state geometry derives from stateRadius and getStateStrokeWidth, while fill, border and text
 * colors come from protected style methods that subclasses override; drawState keeps one fixed
 * order of fill, border, accepting ring, start arrow and label. A state's label font size is
 * stored on the state, keyed by this renderer, the first time it is drawn, and the cut label is
 * stored too so that markState can tell whether to show the whole text. onMouseOver sets the
 * state's SHOW_WHOLE_LABEL flag, which markState reads on the next paint.
 */
package ch.ethz.fsmgui.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Black on white: states are white circles with a black border, the stop (accepting) state
 * has a double ring and the start state an arrow from the left. The 3D and diode styles
 * change the colors and the state fill only.
 */
public class ComponentContrastRenderer extends ComponentRendererAutoCalcTrans
{
    /**
     * Text is measured with this fixed context, antialiased with fractional metrics and no
     * transform, so fitting a label does not depend on the current zoom of the Graphics.
     */
    protected static final FontRenderContext FRC = new FontRenderContext( null, true, true );
    protected Font stateFont = new Font( "SansSerif", Font.BOLD, 14 );
    protected Font labelFont = new Font( "SansSerif", Font.PLAIN, 12 );
    /**
     * In model units; drawing, bounds and hit tests all derive from it. Font sizes already stored
     * on states keep their value when it changes.
     */
    protected double stateRadius = 20;
    protected Color background = Color.white;
    protected Color markColor = new Color( 220, 0, 0 );
    protected Color selectColor = new Color( 0, 90, 255 );

    public ComponentContrastRenderer()
    {
    }

    public ComponentContrastRenderer( FSMView fascape )
    {
        setFSMView( fascape );
    }

    public String getKey()
    {
        return "Contrast";
    }

    public void setStateRadius( double radius )
    {
        stateRadius = radius;
    }

    public void setBackground( Color c )
    {
        background = c;
    }

    public Color getTextColor()
    {
        return Color.black;
    }

    /**
     * Ignores the scaling: 40 at the default radius, at any zoom.
     */
    public double getStateDiameter( double scaling )
    {
        return 2 * stateRadius;
    }

    protected double getStateStrokeWidth()
    {
        return 2;
    }

    /**
     * A square of side 2 * radius around the center; it does not include the stroke, the mark ring
     * or the start arrow.
     */
    public Rectangle2D getStateBounds( State state )
    {
        return new Rectangle2D.Double( state.centerX - stateRadius, state.centerY - stateRadius, 2 * stateRadius, 2 * stateRadius );
    }

    // ---------------------------------------------------------------
    // --- Style (overridden by the other renderers)
    // ---------------------------------------------------------------

    protected Paint getStatePaint( State state )
    {
        if ( state.isSelected() ) return new Color( 255, 235, 140 );
        return state.isCenterHighlighted() ? new Color( 225, 225, 225 ) : Color.white;
    }

    protected Color getBorderColor( State state )
    {
        return state.isBorderHighlighted() ? selectColor : Color.black;
    }

    protected Color getStateTextColor( State state )
    {
        return Color.black;
    }

    protected Color getTransitionColor( Transition t )
    {
        // A mark outranks selection and highlighting.
        if ( t.mark != MARK_NOT_MARKED ) return markColor;
        return t.isSelected() || t.isHighlighted() ? selectColor : Color.black;
    }

    // ---------------------------------------------------------------
    // --- Drawing
    // ---------------------------------------------------------------

    public void drawBackground( int panelWidth, int panelHeight, Graphics2D g )
    {
        g.setColor( background );
        g.fillRect( 0, 0, panelWidth, panelHeight );
    }

    protected Ellipse2D circle( double x, double y, double r )
    {
        return new Ellipse2D.Double( x - r, y - r, 2 * r, 2 * r );
    }

    public void drawState( State state, Graphics2D g )
    {
        double stroke = getStateStrokeWidth();
        Ellipse2D c = circle( state.centerX, state.centerY, stateRadius );

        g.setPaint( getStatePaint( state ) );
        g.fill( c );
        g.setColor( getBorderColor( state ) );
        // A highlighted border is drawn twice as thick.
        g.setStroke( new BasicStroke( ( float ) ( state.isBorderHighlighted() ? 2 * stroke : stroke ) ) );
        g.draw( c );
        // The inner ring of an accepting state has radius r - 2 * stroke - 2, which is 14 for
        // radius 20 and stroke 2.
        if ( state.isAccepting() ) g.draw( circle( state.centerX, state.centerY, stateRadius - 2 * stroke - 2 ) );
        // The head's middle is half a head length left of the border's outer edge, and drawHead
        // puts the tip half a head length ahead, so the tip touches the border at centerX - r -
        // stroke / 2; the shaft runs 25 units further left.
        if ( state.isStart() )
        {
            // arrow from the left (angle 3*PI/2 in the convention of calcTransitionCoords)
            double headX = state.centerX - stateRadius - stroke / 2 - getTransitionHeadLength() / 2;
            g.setColor( Color.black );
            g.setStroke( new BasicStroke( ( float ) stroke ) );
            g.draw( new Line2D.Double( headX - 25, state.centerY, headX, state.centerY ) );
            drawHead( g, headX, state.centerY, Math.PI / 2 );
        }
        // Drawn last so the text lies over the fill and the rings.
        drawStateLabel( state, g );
    }

    /**
     * Draws the label inside the state, in the largest font size (8 to 14) that fits; a label
     * that does not fit at 8 points is cut and ended with "..".
     */
    protected void drawStateLabel( State state, Graphics2D g )
    {
        // The width the label may use: 40 - 8 - 8 = 24 units at radius 20 and stroke 2.
        double room = 2 * stateRadius - 4 * getStateStrokeWidth() - 8;
        String label = state.getLabel();
        Float size = state.getFontSize( this );

        // The size is computed only while the state holds none for this renderer: starting at 14,
        // one point less at a time while the text is wider than room, never below 8.
        if ( size == null )
        {
            float f = stateFont.getSize2D();
            while ( f > 8 && stateFont.deriveFont( f ).getStringBounds( label, FRC ).getWidth() > room ) f--;
            state.setFontSize( this, f );
            size = state.getFontSize( this );
        }
        Font font = stateFont.deriveFont( size.floatValue() );
        String visible = label;
        // Only at 8 points can the text still be too wide; characters are dropped from the end
        // until text plus ".." fits or one character is left, so a one-character result may still
        // overflow.
        if ( font.getStringBounds( label, FRC ).getWidth() > room )
        {
            while ( visible.length() > 1 && font.getStringBounds( visible + "..", FRC ).getWidth() > room )
                visible = visible.substring( 0, visible.length() - 1 );
            visible = visible + "..";
        }
        // Kept on the state so that markState can compare it with the whole label.
        state.setVisibleLabel( visible );

        g.setFont( font );
        g.setColor( getStateTextColor( state ) );
        FontMetrics fm = g.getFontMetrics();
        // Centered horizontally by half the measured width; the baseline sits (ascent - descent) /
        // 2 below the center, which centers the glyphs vertically.
        drawStringAsShape( g, visible, ( float ) ( state.centerX - fm.stringWidth( visible ) / 2.0 ),
                ( float ) ( state.centerY + ( fm.getAscent() - fm.getDescent() ) / 2.0 ) );
    }

    /**
     * Draws the mark of a marked state, and the whole label of a state whose label is cut
     * while the mouse is over it.
     */
    public void markState( State state, Graphics2D g )
    {
        // The mark is a 4-unit ring 5 units outside the state, radius 25 at the default size.
        if ( state.mark != MARK_NOT_MARKED )
        {
            g.setColor( markColor );
            g.setStroke( new BasicStroke( 4 ) );
            g.draw( circle( state.centerX, state.centerY, stateRadius + 5 ) );
        }
        // The whole text appears only while the mouse is over the inner part and the drawn label
        // was cut; the box comes from the state, measured with a 12-point font, and the text
        // starts 3 units in from its left.
        if ( state.SHOW_WHOLE_LABEL && !state.getLabel().equals( state.getVisibleLabel() ) )
        {
            g.setFont( stateFont.deriveFont( 12f ) );
            FontMetrics fm = g.getFontMetrics();
            Rectangle r = state.getWholeLabelBounds( fm );
            g.setColor( new Color( 255, 255, 225 ) );
            g.fill( r );
            g.setColor( Color.black );
            g.setStroke( new BasicStroke( 1 ) );
            g.draw( r );
            g.drawString( state.getLabel(), r.x + 3, r.y + fm.getAscent() );
        }
    }

    public void drawTransition( Transition transition, Graphics2D g )
    {
        // The coordinates are recomputed on every paint, so the curve and head follow states that
        // moved.
        calcTransitionCoords( transition );
        g.setColor( getTransitionColor( transition ) );
        g.setStroke( new BasicStroke( transition.isHighlighted() ? 3f : 1.5f ) );
        g.draw( transition.getCurve() );
        drawHead( g, transition.toX, transition.toY, transition.angleHead );
    }

    /**
     * Fills an arrow head whose middle is (x, y), pointing along angle (0 is down, PI/2 right).
     */
    protected void drawHead( Graphics2D g, double x, double y, double angle )
    {
        // h is half the head length and w = 0.8 * h; the tip lies h ahead of (x, y) along the
        // angle and the two base corners h behind it, w to each side; for angle 0 the tip is (x, y
        // + h) and the corners (x + w, y - h) and (x - w, y - h).
        double h = getTransitionHeadLength() / 2;
        double sin = Math.sin( angle ), cos = Math.cos( angle ), w = h * 0.8;

        g.fill( makePath( new float[]{ ( float ) ( x + h * sin ), ( float ) ( y + h * cos ),
                ( float ) ( x - h * sin + w * cos ), ( float ) ( y - h * cos - w * sin ),
                ( float ) ( x - h * sin - w * cos ), ( float ) ( y - h * cos + w * sin ) } ) );
    }

    protected void updateTransitionLabelBounds( TransitionLabel label )
    {
        String s = label.getLabelString();
        double w = 0, h = 0;

        if ( s != null )
        {
            Rectangle2D sb = labelFont.getStringBounds( s, FRC );
            w = sb.getWidth() + 4;
            h = sb.getHeight();
        }
        // Centered on (label.x, label.y), with 4 units of width padding; with no text it shrinks
        // to an empty rectangle at that point.
        label.bounds.setRect( label.x - w / 2, label.y - h / 2, w, h );
    }

    public void drawTransitionLabel( TransitionLabel label, Graphics2D g )
    {
        String s = label.getLabelString();
        // Nothing is drawn for a transition without text or one whose head is still being dragged
        // (no target).
        if ( s == null || label.transition.to == null ) return;

        calcTransitionLabelCoords( label );
        if ( label.hasRenderingHint( RenderingHint_WithBGR ) )
        {
            // With this hint the label's bounds are first filled with the background, so the curve
            // does not run through the text.
            g.setColor( background );
            g.fill( label.bounds );
        }
        Rectangle2D sb = labelFont.getStringBounds( s, FRC );
        g.setFont( labelFont );
        g.setColor( getTransitionColor( label.transition ) );
        // Subtracting the bounds' centerY puts the middle of the text, not its baseline, at
        // label.y.
        g.drawString( s, ( float ) ( label.x - sb.getWidth() / 2 ), ( float ) ( label.y - sb.getCenterY() ) );
    }

    // ---------------------------------------------------------------
    // --- Mouse tests
    // ---------------------------------------------------------------

    /**
     * Shows the whole label while the mouse is over the inner part.
     *
     * @return true on the outer ring of the state, where transitions are drawn from
     */
    public boolean onMouseOver( State state, double mouseX, double mouseY )
    {
        // The border ring is the outer 30 percent: beyond 14 units from the center for radius 20.
        boolean border = distance( state.centerX, state.centerY, mouseX, mouseY ) > stateRadius * 0.7;
        state.SHOW_WHOLE_LABEL = !border;
        return border;
    }

    public void onMouseOver( Transition transition, double mouseX, double mouseY )
    {
    }

    public void onMouseOver( TransitionLabel label, double mouseX, double mouseY )
    {
    }

    public boolean contains( State state, double mouseX, double mouseY )
    {
        // Half the stroke counts as inside: within 21 units for radius 20 and stroke 2.
        return distance( state.centerX, state.centerY, mouseX, mouseY ) <= stateRadius + getStateStrokeWidth() / 2;
    }

    public boolean contains( Transition transition, double mouseX, double mouseY )
    {
        // A transition without a target is never hit; otherwise the hit area is a circle of 0.75
        // head lengths around the head's point.
        return transition.to != null
                && distance( transition.toX, transition.toY, mouseX, mouseY ) <= getTransitionHeadLength() * 0.75;
    }

    public boolean contains( TransitionLabel label, double mouseX, double mouseY )
    {
        return label.getLabelString() != null && label.bounds.contains( mouseX, mouseY );
    }

    private static double distance( double x1, double y1, double x2, double y2 )
    {
        return Math.sqrt( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) );
    }
}
