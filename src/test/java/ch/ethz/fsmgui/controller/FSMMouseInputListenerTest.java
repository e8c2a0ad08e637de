package ch.ethz.fsmgui.controller;

import static ch.quadetia.k2j.TestSetup.find;
import static ch.quadetia.k2j.TestSetup.item;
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

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the diagram of a program editor, built as the program builds it, with mouse events.
 */
public class FSMMouseInputListenerTest {

	private FSMView view;
	private ActorFsmEditor editor;
	private SingleActorFsmEditor single;
	private State a, b, stop;

	@Before
	public void setUp() {
		TestSetup.init("kara");
		editor = new ActorFsmEditor(Konfig.getKaraActorType(), Konfig.getKaraActors(), false, null);
		single = (SingleActorFsmEditor) find(editor, SingleActorFsmEditor.class).get(0);
		StateMachine sm = new StateMachine();
		a = state(sm, "A");
		b = state(sm, "B");
		stop = state(sm, "stop");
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
	private void mouse(int id, double x, double y, int modifiers) {
		int button = (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED) ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		if (id != MouseEvent.MOUSE_RELEASED) modifiers |= InputEvent.BUTTON1_DOWN_MASK;
		view.dispatchEvent(new MouseEvent(view, id, 0, modifiers, (int) Math.round(x * 2 + 10),
				(int) Math.round(y * 2 + 20), 1, false, button));
		view.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	private void drag(double x0, double y0, double x1, double y1) {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 0);
	}

	private Transition viewTransition(State from, State to) {
		return view.getTransition(single.getGuiStateMachine().getGuiState(from), single.getGuiStateMachine().getGuiState(to));
	}

	private double scale() {
		return view.getViewCoords(new Point2D.Double(), 1, 0).getX() - view.getViewCoords(new Point2D.Double(), 0, 0).getX();
	}

	private void shiftMouse(int id, int x, int y) {
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK,
				x, y, 1, false, id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
	}

	@Test
	public void dragFromBorderToStateDrawsTransition() {
		drag(135, 100, 300, 100);
		assertEquals(1, a.getTransitions().length);
		assertSame(b, a.getTransitions()[0].getTo());
		assertEquals(1, view.getNofTransitions());
		assertNotNull(viewTransition(a, b));
		assertSame(view.getSelectedState(), view.getTransition(0).from);

		// into empty space it is dropped; from the stop state none starts (the state moves)
		drag(135, 100, 100, 300);
		drag(235, 250, 100, 100);
		assertEquals(1, a.getTransitions().length);
		assertEquals(0, stop.getTransitions().length);
		assertEquals(1, view.getNofTransitions());
	}

	@Test
	public void dragHeadRedirectsOrDeletesTransition() {
		drag(135, 100, 300, 100);
		Transition t = viewTransition(a, b);
		drag(t.toX, t.toY, 200, 250);
		assertEquals(1, a.getTransitions().length);
		assertSame(stop, a.getTransitions()[0].getTo());
		assertNull(viewTransition(a, b));
		assertNotNull(viewTransition(a, stop));
		assertEquals(1, view.getNofTransitions());

		t = viewTransition(a, stop);
		drag(t.toX, t.toY, 450, 20);
		assertEquals(0, a.getTransitions().length);
		assertEquals(0, view.getNofTransitions());
	}

	@Test
	public void dragInnerPartMovesState() {
		drag(300, 100, 340, 160);
		ch.ethz.fsmgui.view.State vs = view.getState(single.getGuiStateMachine().getGuiState(b));
		assertEquals(340, vs.getCenterX(), 1);
		assertEquals(160, vs.getCenterY(), 1);
		assertEquals(340, vs.model.getX(), 1);
		assertEquals(160, vs.model.getY(), 1);
		assertTrue(vs.isSelected());

		// a state is not moved closer than minStateDist to another one
		drag(340, 160, 130, 110);
		assertTrue(Point2D.distance(vs.getCenterX(), vs.getCenterY(), 100, 100) >= view.minStateDist);
	}

	@Test
	public void backgroundDragPansAndShiftDragZoomsAboutThePressPoint() {
		Point2D before = view.getModelCoords(new Point2D.Double(), 500, 50);
		mouse(MouseEvent.MOUSE_PRESSED, 245, 15, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 265, 30, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 265, 30, 0);
		Point2D after = view.getModelCoords(new Point2D.Double(), 540, 80);
		assertEquals(before.getX(), after.getX(), 1e-9);
		assertEquals(before.getY(), after.getY(), 1e-9);

		Point2D m = view.getModelCoords(new Point2D.Double(), 560, 380);
		shiftMouse(MouseEvent.MOUSE_PRESSED, 560, 380);
		shiftMouse(MouseEvent.MOUSE_DRAGGED, 560, 311);
		assertEquals(4, scale(), 0.05);
		Point2D v = view.getViewCoords(new Point2D.Double(), m.getX(), m.getY());
		assertEquals(560, v.getX(), 1e-9);
		assertEquals(380, v.getY(), 1e-9);
		// interactive zoom stays within 0.2 .. 6
		shiftMouse(MouseEvent.MOUSE_DRAGGED, 560, -500);
		assertEquals(6, scale(), 1e-9);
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

	private JPopupMenu rightClick(double x, double y) {
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				(int) (x * 2 + 10), (int) (y * 2 + 20), 1, true, MouseEvent.BUTTON3));
		for (Window w : Window.getWindows()) {
			List popups = find(w, JPopupMenu.class);
			if (!popups.isEmpty() && ((JPopupMenu) popups.get(0)).isVisible()) return (JPopupMenu) popups.get(0);
		}
		return null;
	}

	@Test
	public void rightClickOpensPopupsWhoseLayoutAndStyleItemsChangeTheView() {
		JFrame frame = new JFrame();
		frame.add(editor);
		frame.setSize(800, 700);
		frame.setVisible(true);
		try {
			JPopupMenu popup = rightClick(100, 100);
			assertNotNull(item(popup, "copyState"));
			popup.setVisible(false);

			popup = rightClick(450, 20);
			item(popup, "style3D").doClick();
			assertEquals("3D", view.getChosenRendererKey());
			item(popup, "layoutAlign").doClick();
			assertTrue(view.isGridAligned());
			for (int i = 0; i < view.getNofStates(); i++) {
				assertEquals(0, view.getState(i).model.getX() % view.getGridWidth(), 1e-9);
				assertEquals(0, view.getState(i).model.getY() % view.getGridWidth(), 1e-9);
			}
			item(popup, "layoutAlign").doClick();
			item(popup, "layoutOrganic").doClick();
			for (int i = 0; i < view.getNofStates(); i++)
				for (int j = 0; j < i; j++)
					assertTrue(Point2D.distance(view.getState(i).getCenterX(), view.getState(i).getCenterY(),
							view.getState(j).getCenterX(), view.getState(j).getCenterY()) >= view.minStateDist);
			popup.setVisible(false);
		} finally {
			frame.dispose();
		}
	}
}
