package ch.ethz.fsmgui.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws the components of a FSMView and tests them against the mouse. All coordinates are
 * model coordinates.
 */
public interface ComponentRenderer
{
    /**
     * Mark of states and transitions that are not marked.
     */
    public static final Object MARK_NOT_MARKED = "notMarked";
    /**
     * Mark of a state or transition to be shown as marked (e.g. the current state of a run).
     */
    public static final Object MARK_MARKED = "marked";

    public String getKey();

    public void setFSMView( FSMView fascape );

    public double getStateDiameter( double scaling );

    public Rectangle2D getStateBounds( State state );

    public Rectangle2D getTransitionLabelBounds( TransitionLabel label );

    public Color getTextColor();

    public void drawBackground( int panelWidth, int panelHeight, Graphics2D g );

    public void drawState( State state, Graphics2D g );

    public void markState( State state, Graphics2D g );

    public void drawTransition( Transition transition, Graphics2D g );

    public void drawTransitionLabel( TransitionLabel label, Graphics2D g );

    public void calcTransitionCoords( Transition transition );

    public void calcTransitionLabelCoords( TransitionLabel label );

    /**
     * @return true if (mouseX, mouseY) lies on the border of the state, where transitions start
     */
    public boolean onMouseOver( State state, double mouseX, double mouseY );

    public void onMouseOver( Transition transition, double mouseX, double mouseY );

    public void onMouseOver( TransitionLabel label, double mouseX, double mouseY );

    public boolean contains( State state, double mouseX, double mouseY );

    /**
     * @return true if (mouseX, mouseY) lies on the head of the transition
     */
    public boolean contains( Transition transition, double mouseX, double mouseY );

    public boolean contains( TransitionLabel label, double mouseX, double mouseY );
}
