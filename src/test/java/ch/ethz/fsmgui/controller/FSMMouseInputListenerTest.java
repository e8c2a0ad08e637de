package ch.ethz.fsmgui.controller;

import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.Transition;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

/**
 * Transitions drawn with the mouse between the same two states share one arrow of the diagram
 * of a program editor, built as the program builds it.
 */
public class FSMMouseInputListenerTest {

	private FSMView view;
	private SingleActorFsmEditor single;
	private State a, b;

	@Before
	public void setUp() {
		TestSetup.init("kara");
		ActorFsmEditor editor = new ActorFsmEditor(Konfig.getKaraActorType(), Konfig.getKaraActors(), false, null);
		single = (SingleActorFsmEditor) find(editor, SingleActorFsmEditor.class).get(0);
		StateMachine sm = new StateMachine();
		a = state(sm, "A");
		b = state(sm, "B");
		State stop = state(sm, "stop"); // the program editor wants one
		stop.setFinalState(true);
		sm.setStartState(a);
		Hashtable positions = new Hashtable();
		positions.put(a, new Point2D.Double(100, 100));
		positions.put(b, new Point2D.Double(300, 100));
		positions.put(stop, new Point2D.Double(200, 250));
		single.setStateMachine(sm, positions);
		view = (FSMView) single.getFsmView();
		view.setSize(600, 400);
		// the first paint does the fit owed since the view had no size
		view.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
		// pixel = model * 2 + (10, 20)
		view.setScale(2);
		view.setTranslation(10, 20);
	}

	private static State state(StateMachine sm, String name) {
		State s = new State(sm, name, "", new SensorTypeInterface[0]);
		sm.addState(s);
		return s;
	}

	/** sends a mouse event at model coordinates, as the screen would, and repaints */
	private void mouse(int id, double x, double y) {
		int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		view.dispatchEvent(new MouseEvent(view, id, 0, modifiers, (int) Math.round(x * 2 + 10),
				(int) Math.round(y * 2 + 20), 1, false, button));
		view.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	private void drag(double x0, double y0, double x1, double y1) {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	private Transition viewTransition(State from, State to) {
		return view.getTransition(single.getGuiStateMachine().getGuiState(from), single.getGuiStateMachine().getGuiState(to));
	}

	@Test
	public void labelInputsStayDuplicateFree() {
		drag(135, 100, 300, 100);
		drag(135, 100, 300, 100);
		assertEquals(2, a.getTransitions().length);
		Transition t = viewTransition(a, b);
		assertEquals(1, view.getNofTransitions());
		assertEquals(1, t.label.number());

		// removing one of the two data transitions keeps the arrow, removing both drops it
		a.removeTransition(a.getTransitions()[0]);
		assertNotNull(viewTransition(a, b));
		a.removeTransition(a.getTransitions()[0]);
		assertEquals(0, view.getNofTransitions());
	}
}
