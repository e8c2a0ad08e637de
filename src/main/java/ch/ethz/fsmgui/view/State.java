package ch.ethz.fsmgui.view;

import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class State extends JComponent {


    boolean HIGHLIGHT_CENTER = false;
    boolean HIGHLIGHT_BORDER = false;
    boolean SELECTED = false;
    public Object mark = ComponentRenderer.MARK_NOT_MARKED;
    boolean ACCEPTING = false;
    boolean START = false;
    String label;
    String visibleLabel;
    Shape labelShape;
    float labelOffsX, labelOffsY;
    public FSMStateInterface model;
    /**
     * Font sizes are cached per renderer instance and cleared when the label text changes.
     */
    Hashtable fontSizes = new Hashtable();
    public Vector outTransitions = new Vector();
    public Vector inTransitions = new Vector();
    double centerX, centerY;
    double x, y;
    double width, height;
    double mouseRefX, mouseRefY;
    boolean SHOW_WHOLE_LABEL = false;

    public State(FSMStateInterface state) {
        this.model = state;
        // The label text and the accepting and start flags are copied from the model once, at
        // construction.
        this.label = model.getLabel().toString();
        setAccepting(model.isAccepting());
        setStart(model.isStartState());
        centerX = model.getX();
        centerY = model.getY();
    }

    /**
     * determine whether this state has a transition to the given state
     */
    boolean hasTransitionTo(State toState) {

        // Targets are compared by identity, and the first match ends the search.
        Transition transition;
        for (int i = 0; i < outTransitions.size(); i++) {
            transition = (Transition) outTransitions.elementAt(i);
            if (transition.to == toState) {
                return true;
            }
        }
        return false;
    }

    /**
     * highlight the border of this State
     */
    public void setBorderHighlighted(boolean HIGHLIGHT) {
        this.HIGHLIGHT_BORDER = HIGHLIGHT;
    }

    public boolean isBorderHighlighted() {
        return this.HIGHLIGHT_BORDER;
    }

    /**
     * highlight the center of this state (make filling slightly darker)
     */
    public void setCenterHighlighted(boolean HIGHLIGHT) {
        this.HIGHLIGHT_CENTER = HIGHLIGHT;
    }

    public boolean isCenterHighlighted() {
        return this.HIGHLIGHT_CENTER;
    }

    /**
     * set this state to be drawn selected
     */
    public void setSelected(boolean SELECTED) {
        this.SELECTED = SELECTED;
    }

    public boolean isSelected() {
        return this.SELECTED;
    }

    /**
     * Set a mark for special states
     */
    public void setMark(Object mark) {
        this.mark = mark;
    }

    public Object getMark() {
        return this.mark;
    }


    /**
     * set this state to be drawn accepting (double border)
     */
    public void setAccepting(boolean ACCEPTING) {
        this.ACCEPTING = ACCEPTING;
    }

    public boolean isAccepting() {
        return this.ACCEPTING;
    }

    /**
     * set this state to be drawn as the as Start state (with 'enter' transition)
     */
    public void setStart(boolean START) {
        this.START = START;
    }

    public boolean isStart() {
        return this.START;
    }

    /**
     * set the text that must be drawn inside the state ellipsis
     *
     * @see ComponentRenderer
     */
    public void setLabel(Object object) {
        this.label = object.toString();
        // Cached sizes were fitted to the old text, so they are dropped.
        fontSizes.clear();
    }

    public String getLabel() {
        return this.label;
    }

    public void setVisibleLabel(String label) {
        this.visibleLabel = label;
    }

    public String getVisibleLabel() {
        return this.visibleLabel;
    }

    /**
     * save the font size for this specific renderer in  a hash table for later recalls
     */
    public void setFontSize(ComponentRenderer renderer, float points) {
        fontSizes.put(renderer, new Float(points));
    }

    public Float getFontSize(ComponentRenderer renderer) {
        // This is null when no size has been stored for this renderer.
        return (Float) fontSizes.get(renderer);
    }

    /**
     * get the whole label bounds when there is possibly a state partition of the label display
     */
    public Rectangle getWholeLabelBounds(FontMetrics metrics) {
        // The box is centered on the state with 3 px padding each side. The halves use int
        // division, so odd widths and heights round down.
        return new Rectangle((int) (centerX - metrics.stringWidth(getLabel()) / 2) - 3, (int) (centerY - metrics.getHeight() / 2), metrics.stringWidth(getLabel()) + 6, metrics.getHeight());
    }


    /**
     * grab state
     */
    public void grab(double x, double y) {
        // This keeps the grab point's offset from the center; release resets it to 0.
        mouseRefX = x - centerX;
        mouseRefY = y - centerY;
    }

    /**
     * release state
     */
    public void release() {
        mouseRefX = 0;
        mouseRefY = 0;
    }


    public double getMouseRefX() {
        return mouseRefX;
    }

    public double getMouseRefY() {
        return mouseRefY;
    }

    /**
     * add an outgoing transition to this state
     */
    public void addOutTransition(Transition transition) {
        // Duplicates are not checked, and remove deletes only the first equal entry.
        outTransitions.addElement(transition);
    }

    /**
     * remove an outgoing transition
     */
    public void removeOutTransition(Transition transition) {
        outTransitions.remove(transition);
    }

    /**
     * add an incoming transition to this state
     */
    public void addInTransition(Transition transition) {
        inTransitions.addElement(transition);
    }

    /**
     * remove an incoming transition
     */
    public void removeInTransition(Transition transition) {
        inTransitions.remove(transition);
    }


    public void setCenter(double x, double y) {
        this.centerX = x;
        this.centerY = y;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public Transition getSelfTransition() {
        Transition transition;
        for (int i = 0; i < outTransitions.size(); i++) {
            transition = (Transition) outTransitions.elementAt(i);
            // This returns the first self loop found, or null if there is none.
            if (transition.to == this) {
                return transition;
            }
        }
        return null;
    }


}
