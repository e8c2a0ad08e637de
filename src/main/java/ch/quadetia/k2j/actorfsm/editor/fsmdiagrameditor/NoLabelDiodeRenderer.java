/*
 * Renders diagrams in the diode component style, but its empty overrides draw no transition labels
 * and no background.
 */
package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.view.ComponentDiodeRenderer;
import ch.ethz.fsmgui.view.TransitionLabel;

import java.awt.Graphics2D;

public class NoLabelDiodeRenderer extends ComponentDiodeRenderer {

	public void drawTransitionLabel(TransitionLabel label, Graphics2D g) {
	}

	public void drawBackground(int width, int height, Graphics2D g) {
	}

}
