/*
 * Renders diagrams in the 3D component style but draws neither transition labels nor a background,
 * because both overrides are empty.
 */
package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.view.Component3DRenderer;
import ch.ethz.fsmgui.view.TransitionLabel;

import java.awt.Graphics2D;

public class NoLabel3DRenderer extends Component3DRenderer {

	public void drawTransitionLabel(TransitionLabel label, Graphics2D g2D) {
    }

	public void drawBackground(int width, int height, Graphics2D g2D) {
	}

}
