package ch.ethz.fsmgui.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * provides basic implementation for calculating the base transition from and to coordinates
 * (taking care of transition converse to another as well as  potential self transitions)
 * NOTE: any renderer implementing a different approach to these functions will probably not work properly
 */
public abstract class ComponentRendererAutoCalcTrans implements ComponentRenderer {

    /**
     * The control point of each converse curve sits this far beside the center line's midpoint, so
     * the curve's middle lies 12.5 px off it.
     */
    int CONV_TRANS_GAP = 25;  //offset for converse transitions
    int SELFSIZE = 50; //offset for drawing self transitions
    double SELFANGLE = Math.toRadians(25);
    double HEADLENGTH = 12;
    FSMView fascape;

    protected static String RenderingHint_WithBGR = "w";

    /**
     * get the name of this renderer
     */
    public String getKey() {
        return "";
    }

    /**
     * provide a component renderer with access to the FSMView object
     */
    public void setFSMView(FSMView fascape) {
        this.fascape = fascape;
    }

    /**
     * called once before the state and transition drawing methods for the current set of objects are called
     * use this method for background calculations
     */
    public abstract void drawBackground(int panelWidth, int panelHeight, Graphics2D g);

    public abstract Color getTextColor();

    protected double getStateStrokeWidth() {
        return 0;
    }

    protected double getTransitionHeadLength() {
        return HEADLENGTH;
    }

    /**
     * called for ervery state and returns the width of the  from the center of the state (starting from the outer edge!)
     */
    public abstract double getStateDiameter(double scaling);

    /**
     * calculates and returns the bounding box to be used for the given state
     */
    public abstract Rectangle2D getStateBounds(State state);

    /**
     * draw the state.
     */
    public abstract void drawState(State state, Graphics2D g);

    /**
     * draw a mark on this state (if selected, mouse over, etc.).
     * this method is only called for special states
     */
    public abstract void markState(State state, Graphics2D g);

    /**
     * draw the transition.
     */
    public abstract void drawTransition(Transition transition, Graphics2D g);

    /**
     * calculate and update the transition coordinates for drawing
     */
    public void calcTransitionCoords(Transition transition) {
        // Angles here come from atan2(dx, dy): 0 points down (+Y) and pi/2 points right, so sin
        // gives the X part and cos the Y part. Departure points sit on the rim plus half the
        // stroke, and arrival points are pulled back by half a head length more. Example: radius
        // 20, stroke 2, head 12 gives 21 px and 27 px from the centers.
        double radius = getStateDiameter(0) / 2;
        double strokeRadius = getStateStrokeWidth() / 2;
        double arrowHeadLength = getTransitionHeadLength();

        // On entry toX/toY hold the mouse position and are overwritten with the shortened end, so
        // they must be set again before each call or the end moves back once more.
        if (null == transition.to) {
            // line that follows the mouse
            transition.type = Transition.LINE;
            transition.angle = Math.atan2(transition.toX - transition.from.centerX, transition.toY - transition.from.centerY);
            transition.angleHead = transition.angle;
            transition.fromX = transition.from.centerX + (radius + strokeRadius) * Math.sin(transition.angle);
            transition.fromY = transition.from.centerY + (radius + strokeRadius) * Math.cos(transition.angle);
            // The int cast truncates the inset toward zero.
            transition.toX = transition.toX - (int) ((arrowHeadLength / 2 + strokeRadius) * Math.sin(transition.angle));
            transition.toY = transition.toY - (int) ((arrowHeadLength / 2 + strokeRadius) * Math.cos(transition.angle));

        } else if (transition.from == transition.to) {
            // draw a line that leaves and enters the same state
            transition.type = Transition.CUBIC;
            // The pi that getMiddleOfLargestGap adds is undone by the minus signs below, so the
            // loop opens toward the middle of the largest free gap around the state, with its two
            // ends SELFANGLE to either side.
            transition.angle = getSelfTransitionAngle(transition);
            transition.angleHead = transition.angle + SELFANGLE;
            transition.fromX = transition.from.centerX - (radius + strokeRadius) * Math.sin(transition.angle - SELFANGLE);
            transition.fromY = transition.from.centerY - (radius + strokeRadius) * Math.cos(transition.angle - SELFANGLE);
            transition.toX = transition.to.centerX - (radius + arrowHeadLength / 2 + strokeRadius) * Math.sin(transition.angle + SELFANGLE);
            transition.toY = transition.to.centerY - (radius + arrowHeadLength / 2 + strokeRadius) * Math.cos(transition.angle + SELFANGLE);

            // The control points continue outward along the same two rays, SELFSIZE beyond the end
            // points, which sets how far the loop reaches.
            transition.ctrlFromX = transition.fromX - SELFSIZE * Math.sin(transition.angle - SELFANGLE);
            transition.ctrlFromY = transition.fromY - SELFSIZE * Math.cos(transition.angle - SELFANGLE);
            transition.ctrlToX = transition.toX - SELFSIZE * Math.sin(transition.angle + SELFANGLE);
            transition.ctrlToY = transition.toY - SELFSIZE * Math.cos(transition.angle + SELFANGLE);

        } else if (converseTransition(transition)) {
            // draw a quadratic transition
            transition.type = Transition.QUAD;
            // The control point is moved perpendicular to the center line. The reverse transition
            // has this angle plus pi, so its control point lands on the other side and the two
            // curves stay apart. Example: from (0,0) to (100,0) gives (50,-25), the reverse gives
            // (50,25).
            transition.angle = Math.atan2(transition.to.centerX - transition.from.centerX, transition.to.centerY - transition.from.centerY);
            double posX = transition.from.centerX + (transition.to.centerX - transition.from.centerX) / 2;
            double posY = transition.from.centerY + (transition.to.centerY - transition.from.centerY) / 2;
            // calculate the control point for the quadr. from the perspective of the transition origin
            transition.ctrlFromX = posX + CONV_TRANS_GAP * Math.cos(transition.angle);
            transition.ctrlFromY = posY - CONV_TRANS_GAP * Math.sin(transition.angle); /* minus sign because the positive Y axis is directed downwards */
            // calculate transition endpoints with respect to state bounds
            double angleFrom = Math.atan2(transition.ctrlFromX - transition.from.centerX, transition.ctrlFromY - transition.from.centerY);
            double angleTo = Math.atan2(transition.to.centerX - transition.ctrlFromX, transition.to.centerY - transition.ctrlFromY);
            transition.fromX = transition.from.centerX + (radius + strokeRadius) * Math.sin(angleFrom);
            transition.fromY = transition.from.centerY + (radius + strokeRadius) * Math.cos(angleFrom);
            transition.toX = transition.to.centerX - (radius + arrowHeadLength / 2 + strokeRadius) * Math.sin(angleTo);
            transition.toY = transition.to.centerY - (radius + arrowHeadLength / 2 + strokeRadius) * Math.cos(angleTo);

            transition.angleHead = angleTo;

        } else {
            // draw a line connecting the two states
            transition.type = Transition.LINE;
            transition.angle = Math.atan2(transition.to.centerX - transition.from.centerX, transition.to.centerY - transition.from.centerY);
            transition.angleHead = transition.angle;
            transition.fromX = transition.from.centerX + (radius + strokeRadius) * Math.sin(transition.angle);
            transition.fromY = transition.from.centerY + (radius + strokeRadius) * Math.cos(transition.angle);
            transition.toX = transition.to.centerX - (radius + arrowHeadLength / 2 + strokeRadius) * Math.sin(transition.angle);
            transition.toY = transition.to.centerY - (radius + arrowHeadLength / 2 + strokeRadius) * Math.cos(transition.angle);
        }

    }

    /**
     * draw the given string as shape to match bold print
     */
    public void drawStringAsShape(Graphics2D g, String str, float x, float y) {
        // The text is drawn by filling glyph outlines instead of drawString. Each outline already
        // sits at its glyph's own position, so only (x, y) is added.
        GlyphVector gv = g.getFont().createGlyphVector(g.getFontRenderContext(), str);
        AffineTransform transform = new AffineTransform();
        transform.translate(x, y);
        Shape glyphShape;
        for (int i = 0; i < gv.getNumGlyphs(); i++) {
            glyphShape = gv.getGlyphOutline(i);
            ((GeneralPath) glyphShape).transform(transform);
            g.fill(glyphShape);
        }

    }

    /**
     * calculates and returns the bounding box to be used for the give transition label
     */
    public Rectangle2D getTransitionLabelBounds(TransitionLabel label) {
        // Bounds are recomputed on every call, so they match the current label text.
        updateTransitionLabelBounds(label);
        return label.bounds;
    }

    /**
     * caclulates and updates the label bounds
     */
    protected abstract void updateTransitionLabelBounds(TransitionLabel label);

    /**
     * draw the transition label.
     */
    public abstract void drawTransitionLabel(TransitionLabel label, Graphics2D g);

    /**
     * return the offset from the from() point (for the label center) as factor of label width and height
     */
    protected double getFromLineOffset() {
        return 0;
    }

    /**
     * calculate and  update the transitionlabel coordinates
     */
    public void calcTransitionLabelCoords(TransitionLabel label) {
        updateTransitionLabelBounds(label);
        double center_fromX = label.transition.fromX + (label.transition.toX - label.transition.fromX) / 2; /* straightforward straight line in case of simple transitions */
        double center_fromY = label.transition.fromY + (label.transition.toY - label.transition.fromY) / 2;
        if (label.transition.type == Transition.CUBIC) {
            // make a straight line between the transition and the effective bezier ctrlfrom point
            // calculate the center of that straight line
            double effCtrlPointX = label.transition.ctrlFromX + (label.transition.ctrlToX - label.transition.ctrlFromX) / 2;
            double effCtrlPointY = label.transition.ctrlFromY + (label.transition.ctrlToY - label.transition.ctrlFromY) / 2;
            // place the label center exactly inside the bezier curve (due to mathematical constraints the location of the
            // real apace fut better be somewhere on the straight line from the center to the ctrl point
            // a shift of 1/4 of the distance between the bezier center and the line center should be about right
            // for small transitions
            label.x = effCtrlPointX - (effCtrlPointX - center_fromX) * 0.25;
            label.y = effCtrlPointY - (effCtrlPointY - center_fromY) * 0.25;

            // the angle is used as additional offset angle
            label.angle = Math.atan2(effCtrlPointX - center_fromX, effCtrlPointY - center_fromY);
            // With the default getFromLineOffset of 0 these shifts are zero. The extra 4 px is
            // spacing around the bounds.
            label.x += (label.bounds.width + 4) * getFromLineOffset() * Math.sin(label.angle);
            label.y += (label.bounds.height + 4) * getFromLineOffset() * Math.cos(label.angle);
        } else if (label.transition.type == Transition.QUAD) {

            // find valid position of label. try moving parallel to the transition, ake sue that it does not overlap with other labels
            // and other transitions!
            double offAngle = label.transition.angle + Math.toRadians(90); /* offset angle */
            double offX = label.bounds.width * getFromLineOffset() * Math.sin(offAngle);
            double offY = label.bounds.height * getFromLineOffset() * Math.cos(offAngle);
            // Example: ends 200 by 50 apart give 0.005, so off below 0.5 allows about 100 tries.
            // If both ends coincide the factor is infinite and the search stops after one step.
            double skipFactor = 1 / Math.max(Math.abs(label.transition.toX - label.transition.fromX), Math.abs(label.transition.toY - label.transition.fromY));
            double offAdd = 0.8;
            double off = 0;
            double dir = 1;
            // modFrom is the curve's own midpoint: a quadratic curve at t = 0.5 lies halfway
            // between the chord midpoint and the control point.
            double modFromX = label.transition.ctrlFromX - (label.transition.ctrlFromX - center_fromX) * 0.5;
            double modFromY = label.transition.ctrlFromY - (label.transition.ctrlFromY - center_fromY) * 0.5;
            double distLblCtrlX = center_fromX - modFromX;
            double distLblCtrlY = center_fromY - modFromY;
            double distLblFromX = label.transition.fromX - center_fromX;
            double distLblFromY = label.transition.fromY - center_fromY;
            // This formula equals the quadratic curve at t = 0.5 - dir*off/2, so the candidate
            // slides along the curve itself, alternately toward the from end and the to end. With
            // off below 0.5, t stays between 0.25 and 0.75.
            label.x = modFromX + distLblCtrlX * off * off + distLblFromX * dir * off;
            label.y = modFromY + distLblCtrlY * off * off + distLblFromY * dir * off;
            // Positions are set before off grows. If no free spot turns up, the label stays at the
            // last candidate set.
            while (off < 0.5 && !(fascape.labelTransFreePoint(label) && fascape.labelStateFreePoint(label))) {
                label.x = modFromX + distLblCtrlX * off * off + distLblFromX * dir * off;
                label.y = modFromY + distLblCtrlY * off * off + distLblFromY * dir * off;
                off += skipFactor;
                // depending on initial offset this may not be max efficient (possibly unnecessary dir switches)
                // it would be nicer to move only up or down, not in both directions
                dir = -dir;
            }

            // the angle is used as additional offset angle
            label.angle = Math.atan2(label.transition.ctrlFromX - center_fromX, label.transition.ctrlFromY - center_fromY);
            label.x += label.bounds.width * getFromLineOffset() * Math.sin(label.angle);
            label.y += label.bounds.height * getFromLineOffset() * Math.cos(label.angle);
        } else if (label.transition.type == Transition.LINE) {
            // find valid position of label. try moving parallel to the transition, ake sure that it does not overlap with other labels
            // and other transitions!
            double offAngle;
            // Picking +90 or -90 by the sign of the angle makes the cos part zero or negative, so
            // a positive getFromLineOffset shifts the label up the screen for any non-vertical
            // line. Example: a line going right (pi/2) gets offAngle pi, an offset straight up.
            if (label.transition.angle > Math.toRadians(0) && label.transition.angle < Math.toRadians(180)) {
                offAngle = label.transition.angle + Math.toRadians(90);
            } else {
                offAngle = label.transition.angle - Math.toRadians(90);
            } /* offset angle */
            updateTransitionLabelBounds(label);
            double offX = label.bounds.width * getFromLineOffset() * Math.sin(offAngle);
            double offY = label.bounds.height * getFromLineOffset() * Math.cos(offAngle);
            // Each step of off moves the candidate one pixel along the longer axis. Example: ends
            // 200 by 50 apart give 0.005, so off below 0.7 allows 140 tries. If both ends coincide
            // the factor is infinite and each search stops after one step.
            double skipFactor = 1 / Math.max(Math.abs(label.transition.toX - label.transition.fromX), Math.abs(label.transition.toY - label.transition.fromY));
            double offAdd = 0.8;
            double off = 0;
            double dir = 1;
            //Just try center of the line
            label.x = label.transition.fromX + 0.5 * (label.transition.toX - label.transition.fromX) + offX;
            label.y = label.transition.fromY + 0.5 * (label.transition.toY - label.transition.fromY) + offY;
            // TODO could accomodate for extra space (arrowheads etc.)
            while (off < 0.7 && !fascape.labelStateFreePoint(label)) {
                label.x = label.transition.fromX + (dir * off + 0.5) * (label.transition.toX - label.transition.fromX) + offX;
                label.y = label.transition.fromY + (dir * off + 0.5) * (label.transition.toY - label.transition.fromY) + offY;
                off += skipFactor;
                // depending on initial offset this may not be max efficient (possibly unnecessary dir switches)
                // it would be nicer to move only up or down, not in both directions
                dir = -dir;
            }
            // Each pass pulls the label 20 % closer to the line until it overlaps nothing. It also
            // ends once the product of the offsets reaches zero, which repeated shrinking
            // eventually does.
            while (Math.abs(offX * offY) > 0 && !(fascape.labelTransFreePoint(label) && fascape.labelStateFreePoint(label))) {
                label.x = label.transition.fromX + (dir * off + 0.5) * (label.transition.toX - label.transition.fromX) + offX;
                label.y = label.transition.fromY + (dir * off + 0.5) * (label.transition.toY - label.transition.fromY) + offY;
                if (offX > 0) {
                    offX *= offAdd;
                } else {
                    offX *= offAdd;
                }
                if (offY > 0) {
                    offY *= offAdd;
                } else {
                    offY *= offAdd;
                }

            }
            // The hint is cleared first so that it reflects only this placement. It is set when
            // the label ended up close to the line (product of offsets below 0.4).
            label.removeRenderingHint(RenderingHint_WithBGR);
            if (Math.abs(offX * offY) < 0.4) {
                label.addRenderingHint(RenderingHint_WithBGR);
            }
            // This search continues along the line with the reduced offsets from where the first
            // search stopped. It is skipped if that search already passed 0.5.
            while (off < 0.5 && !(fascape.labelTransFreePoint(label) && fascape.labelStateFreePoint(label))) {
                label.x = label.transition.fromX + (dir * off + 0.5) * (label.transition.toX - label.transition.fromX) + offX;
                label.y = label.transition.fromY + (dir * off + 0.5) * (label.transition.toY - label.transition.fromY) + offY;
                off += skipFactor;
                // depending on initial offset this may not be max efficient (possibly unnecessary dir switches)
                // it would be nicer to move only up or down, not in both directions
                dir = -dir;
            }


        }

    }

    /**
     * called if a state uses getBounds().contains() to determine if it was "hit" by the mouse event
     * a renderer may to implement this method if the state uses getOutline().contains() and contains differs from getBounds().contains()
     */
    public abstract boolean onMouseOver(State state, double mouseX, double mouseY);

    /**
     * called if a state uses getOutline().contains() to determine if it was "hit" by the mouse event
     */
    public abstract boolean contains(State state, double mouseX, double mouseY);

    /**
     * called if a transition uses getBounds().contains() to determine if it was "hit" by the mouse event
     * a renderer may to implement this method if the transition uses getOutline().contains() and contains differs from getBounds().contains()
     */
    public abstract void onMouseOver(Transition transition, double mouseX, double mouseY);

    /**
     * called if a transition uses getOutline().contains() to determine if it was "hit" by the mouse event
     */
    public abstract boolean contains(Transition transition, double mouseX, double mouseY);

    /**
     * called if a transition label uses getBounds().contains() to determine if it was "hit" by the mouse event
     * a renderer may to implement this method if the transition uses getOutline().contains() and contains differs from getBounds().contains()
     */
    public abstract void onMouseOver(TransitionLabel label, double mouseX, double mouseY);

    /**
     * called if a transition label uses getOutline().contains() to determine if it was "hit" by the mouse event
     */
    public abstract boolean contains(TransitionLabel label, double mouseX, double mouseY);


    //===================================================================================================================
    //  stuff for Transition calculation
    //===================================================================================================================

    protected boolean converseTransition(Transition transition) {
        // Two distinct states count as converse when one of the from state's incoming transitions
        // starts at the to state. Null targets and self loops never qualify.
        if (null == transition.to || transition.to == transition.from) {
            // no converse transition for nullpointers and selftransitions
            return false;
        }
        Transition trans;
        for (int i = 0; i < transition.from.inTransitions.size(); i++) {
            trans = (Transition) transition.from.inTransitions.elementAt(i);
            if (transition.to == trans.from) {
                return true;

            }
        }
        return false;
    }

    /**
     * if we have a self transition we mus dynamically calculate its position in terms of its angle
     * the algorithm located the biggest space between any pair of in- or out- transitions
     * and returns the angle for the center of this space
     */
    protected double getSelfTransitionAngle(Transition transition) {
        Vector inoutAngles = new Vector(); //all angles of in or out transitions (including the converse transition, if existent)
        if (transition.from.isStart()) {
            // 3*PI/2 is the left side in this angle convention (sin -1, cos 0). It goes in while
            // the vector is still empty, so the order stays ascending.
            inoutAngles.add(new Double(3 * Math.PI / 2)); //hard constant for the start arrow
        }
        addOutTransitionAngles(transition, inoutAngles);
        addInTransitionAngles(transition, inoutAngles);
        return getMiddleOfLargestGap(inoutAngles);
    }

    /**
     * get the angles for outwards support
     */
    protected void addOutTransitionAngles(Transition transition, Vector inoutAngles) {
        Vector outTransitions = transition.from.outTransitions;
        Double sentinel = new Double(9.9); // sentinel larger than any angle, removed again at the end
        // the sentinel guarantees that every angle finds a place in the insert sort below
        inoutAngles.add(sentinel);
        for (int i = 0; i < outTransitions.size(); i++) {
            Transition iTrans = (Transition) outTransitions.elementAt(i);
            if (iTrans.to == transition.from) {
                continue; // self transitions do not matter -we want to find a spot for them...
            }
            // This stores fresh coordinates in the other transition as a side effect. It cannot
            // recurse back here, because self loops are skipped and only self loops call
            // getSelfTransitionAngle.
            calcTransitionCoords(iTrans);
            // atan2 yields (-pi, pi]. Shifting negatives by 2 pi maps them into [0, 2 pi), the
            // range the gap search expects.
            if (iTrans.angle < 0) {
                iTrans.angle += Math.PI * 2;
            }

            // insert sort in order to have the angles in increasing manner inside the Vector
            for (int j = 0; j < inoutAngles.size(); j++) {
                if (iTrans.angle < ((Double) inoutAngles.elementAt(j))) {
                    inoutAngles.add(j, new Double(iTrans.angle));
                    break;
                }
            }
        }
        // Vector.remove matches by value. No real angle reaches 9.9 (2 pi is about 6.28), so only
        // the sentinel is removed.
        inoutAngles.remove(sentinel);
    }

    protected void addInTransitionAngles(Transition transition, Vector inoutAngles) {
        Vector inTransitions = transition.from.inTransitions;
        Double sentinel = new Double(9.9); // sentinel larger than any angle, removed again at the end
        // the sentinel guarantees that every angle finds a place in the insert sort below
        inoutAngles.add(sentinel);
        Double angle;
        for (int i = 0; i < inTransitions.size(); i++) {
            Transition iTrans = (Transition) inTransitions.elementAt(i);
            if (iTrans.from == transition.from) {
                continue; // self transitions do not matter -we want to find a spot for them...
            }
            calcTransitionCoords(iTrans);
            //the angle of an in transition equals the angle of its out transition
            // plus 180° (modulo 360=2PI)
            angle = new Double((iTrans.angle + Math.PI) % (2 * Math.PI));
            if (angle < 0) {
                angle += Math.PI * 2;
            }

            // insert sort in order to have the angles in increasing manner inside the Vector
            for (int j = 0; j < inoutAngles.size(); j++) {
                if (angle < ((Double) inoutAngles.elementAt(j))) {
                    inoutAngles.add(j, angle);
                    break;
                }
            }
        }

        inoutAngles.remove(sentinel);

    }

    /**
     * find the biggest interval between any of the consequtive angles (the first and the last angle form a pair  as well!)
     * return the angle corresponding to the middle of the largest interval
     */
    protected double getMiddleOfLargestGap(Vector inoutAngles) {

        // With no neighbours the loop is drawn at 0 + pi, straight up. A single angle is returned
        // as is, so the loop ends up opposite that one transition.
        if (inoutAngles.size() == 0) {
            return 0.0;
        }
        if (inoutAngles.size() == 1) {
            return ((Double) inoutAngles.elementAt(0)).doubleValue();
        }
        // Strict comparisons keep the first of equally large gaps. Example: angles 0 and pi/2
        // leave a wrap gap of 3 pi/2 starting at pi/2. Its middle, 5 pi/4, is returned as pi/4 and
        // drawn back at 5 pi/4.
        double maxDiff = 0;
        double maxFrom = 0;
        double diff;
        // iterate over all angles
        for (int i = 1; i < inoutAngles.size(); i++) {
            diff = ((Double) inoutAngles.elementAt(i)).doubleValue() - ((Double) inoutAngles.elementAt(i - 1)).doubleValue();
            if (diff > maxDiff) {
                maxDiff = diff;
                maxFrom = ((Double) inoutAngles.elementAt(i - 1)).doubleValue();
            }
        }
        // calculate the  gap between first and last  elements
        diff = 2 * Math.PI + ((Double) inoutAngles.elementAt(0)).doubleValue() - ((Double) inoutAngles.elementAt(inoutAngles.size() - 1)).doubleValue();
        if (diff > maxDiff) {
            maxDiff = diff;
            maxFrom = ((Double) inoutAngles.elementAt(inoutAngles.size() - 1)).doubleValue();
        }
        // return the middle of the largest gap (modulo 2PI)
        return (Math.PI + maxFrom + maxDiff / 2) % (2 * Math.PI);
    }

    /**
     * xPoints holds alternating x and y values and needs at least two. A trailing odd value is
     * ignored, and the outline is closed back to the first point.
     */
    protected GeneralPath makePath(float[] xPoints) {
        GeneralPath result = new GeneralPath();
        result.reset();
        result.moveTo(xPoints[0], xPoints[1]);
        for (int i = 2; i < xPoints.length - 1; i += 2) {
            result.lineTo(xPoints[i], xPoints[i + 1]);
        }
        result.closePath();
        return result;
    }


}
