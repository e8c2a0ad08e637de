/*
 * Draws each state as a shaded ball: a translucent shadow offset 3 units down and right, then a
 * radial gradient from white to gold (selected) or blue, darkened under the mouse. Border, rings,
 * start arrow and label come from the contrast renderer.
 */
package ch.ethz.fsmgui.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RadialGradientPaint;

/**
 * States as shaded blue balls with a shadow.
 */
public class Component3DRenderer extends ComponentContrastRenderer
{
    public Component3DRenderer()
    {
    }

    public Component3DRenderer( FSMView fascape )
    {
        super( fascape );
    }

    public String getKey()
    {
        return "3D";
    }

    /**
     * The thinner stroke widens the label room in drawStateLabel: with radius 20 it is 40 - 4 - 8
     * = 28 units instead of 24.
     */
    protected double getStateStrokeWidth()
    {
        return 1;
    }

    protected Paint getStatePaint( State state )
    {
        Color c = state.isSelected() ? new Color( 230, 180, 40 ) : new Color( 110, 140, 200 );
        if ( state.isCenterHighlighted() ) c = c.darker();
        // The light point sits a third of the radius up and left of the center (6.67 for radius
        // 20), and the gradient spreads over 1.4 radii (28), so the highlight falls at the upper
        // left.
        return new RadialGradientPaint( ( float ) ( state.centerX - stateRadius / 3 ), ( float ) ( state.centerY - stateRadius / 3 ),
                ( float ) ( stateRadius * 1.4 ), new float[]{ 0f, 1f }, new Color[]{ Color.white, c } );
    }

    protected Color getBorderColor( State state )
    {
        return state.isBorderHighlighted() ? selectColor : Color.darkGray;
    }

    public void drawState( State state, Graphics2D g )
    {
        // The shadow is filled first, so the ball covers all of it but a crescent at the lower
        // right.
        g.setColor( new Color( 0, 0, 0, 60 ) );
        g.fill( circle( state.centerX + 3, state.centerY + 3, stateRadius ) );
        super.drawState( state, g );
    }
}
