/*
 * Specialises the colour and stroke hooks of ComponentContrastRenderer so each state is a dark
 * disc with a green ring, or a yellow ring when selected. drawState first paints a wide, faint
 * halo in the ring colour and then hands over to the inherited drawing. The state text takes the
 * ring colour.
 */
package ch.ethz.fsmgui.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * States as dark diodes with a glowing ring; the selected one glows yellow.
 */
public class ComponentDiodeRenderer extends ComponentContrastRenderer
{
    public ComponentDiodeRenderer()
    {
    }

    public ComponentDiodeRenderer( FSMView fascape )
    {
        super( fascape );
    }

    public String getKey()
    {
        return "Diode";
    }

    protected double getStateStrokeWidth()
    {
        return 3;
    }

    protected Paint getStatePaint( State state )
    {
        return state.isCenterHighlighted() ? new Color( 70, 70, 70 ) : new Color( 35, 35, 35 );
    }

    protected Color getBorderColor( State state )
    {
        // Selection is checked first, so a selected state is yellow even when its border is also
        // highlighted.
        if ( state.isSelected() ) return new Color( 255, 210, 0 );
        return state.isBorderHighlighted() ? new Color( 140, 255, 140 ) : new Color( 0, 200, 0 );
    }

    protected Color getStateTextColor( State state )
    {
        return getBorderColor( state );
    }

    public void drawState( State state, Graphics2D g )
    {
        Color c = getBorderColor( state );
        // Alpha 70 of 255 makes the 9-wide stroke a faint glow. It is drawn before
        // super.drawState, so the inherited drawing lands on top of it.
        g.setColor( new Color( c.getRed(), c.getGreen(), c.getBlue(), 70 ) );
        g.setStroke( new BasicStroke( 9 ) );
        g.draw( circle( state.centerX, state.centerY, stateRadius ) );
        super.drawState( state, g );
    }
}
