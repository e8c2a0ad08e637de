/*
 * Builds a program editor the way the program does, with start state A at (100, 150) and final
 * state stop at (300, 150), and paints its diagram. It then clears the start and accepting marks
 * on the view's states and checks that pixels at the inner ring of stop and left of A change. It
 * also checks that the label inside stop differs from the pixels above it.
 */
package ch.ethz.fsmgui.view;

import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The diagram's drawing in the program editor's default style, contrast (3D and diode are its
 * subclasses and draw states through it).
 */
public class ComponentContrastRendererTest {

	private static BufferedImage paint(FSMView view) {
		// Every call starts from a new image, so the images compared share no pixels.
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		// the program's renderers leave the background to the panel below
		image.getGraphics().fillRect(0, 0, 400, 300);
		view.paint(image.getGraphics());
		return image;
	}

	@Test
	public void stopStateIsDrawnWithDoubleRingAndStartStateWithArrow() {
		TestSetup.init("kara");
		ActorFsmEditor editor = new ActorFsmEditor(Konfig.getKaraActorType(), Konfig.getKaraActors(), false, null);
		SingleActorFsmEditor single = (SingleActorFsmEditor) find(editor, SingleActorFsmEditor.class).get(0);
		StateMachine sm = new StateMachine();
		ch.quadetia.k2j.actorfsm.State a = new ch.quadetia.k2j.actorfsm.State(sm, "A", "", new SensorTypeInterface[0]);
		ch.quadetia.k2j.actorfsm.State stop = new ch.quadetia.k2j.actorfsm.State(sm, "stop", "", new SensorTypeInterface[0]);
		sm.addState(a);
		sm.addState(stop);
		sm.setStartState(a);
		stop.setFinalState(true);
		Hashtable positions = new Hashtable();
		positions.put(a, new Point2D.Double(100, 150));
		positions.put(stop, new Point2D.Double(300, 150));
		single.setStateMachine(sm, positions);
		FSMView view = (FSMView) single.getFsmView();
		view.setSize(400, 300);
		// The first paint comes before setScale and setTranslation. Setting scale 1 and
		// translation 0 afterwards makes pixels equal model coordinates: stop's center is pixel
		// (300, 150).
		paint(view);
		view.setScale(1);
		view.setTranslation(0, 0);
		State viewA = view.getState(single.getGuiStateMachine().getGuiState(a));
		State viewStop = view.getState(single.getGuiStateMachine().getGuiState(stop));
		assertTrue(viewA.isStart());
		assertTrue(viewStop.isAccepting());

		// x is 340 minus two stroke widths minus 2, on stop's center row; a stroke width of 2
		// gives 334.
		int inner = (int) (300 + 40 - 2 * ((ComponentContrastRenderer) view.getRenderer("Contrast")).getStateStrokeWidth() - 2);
		BufferedImage marked = paint(view);
		viewA.setStart(false);
		viewStop.setAccepting(false);
		BufferedImage plain = paint(view);
		assertNotEquals(plain.getRGB(inner, 150), marked.getRGB(inner, 150));
		// x 40 is 60 pixels left of A's center at 100, where the start arrow is expected.
		assertNotEquals(plain.getRGB(40, 150), marked.getRGB(40, 150));
		// the label is drawn inside the state
		assertNotEquals(marked.getRGB(300, 150), marked.getRGB(300, 120));
	}
}
