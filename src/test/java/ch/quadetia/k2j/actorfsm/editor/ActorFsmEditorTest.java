/*
 * Builds the program editor in a shown frame for the multikara model and drives it with synthetic
 * mouse and key events on the event thread. The static helpers open the editor, turn model points
 * into view points, press, drag, right-click, choose popup items and fill in the state dialog;
 * StateTableEditorTest uses them through the static frame and editor. Modal dialogs are opened
 * with invokeLater and found by polling, so the test thread is not blocked while they show. The
 * tests cover the diagram jobs and two rules: the stop state gets no outgoing transitions, and a
 * pasted machine is a deep copy.
 */
package ch.quadetia.k2j.actorfsm.editor;

import static ch.quadetia.k2j.TestSetup.*;
import static org.junit.Assert.*;

import ch.ethz.fsmgui.view.FSMView;
import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;

import java.awt.*;
import java.awt.event.*;
import java.awt.geom.Point2D;
import java.util.*;
import java.util.List;

import javax.swing.*;

import org.junit.*;

/**
 * The diagram jobs of the program editor, built as KaraProgramEditorFacade builds it and driven
 * by mouse events on the diagram and its popups. Helpers are shared with StateTableEditorTest.
 */
public class ActorFsmEditorTest {

	/**
	 * Static so StateTableEditorTest reaches the frame and editor that open creates; tearDown
	 * disposes the frame after each test.
	 */
	public static JFrame frame;
	public static ActorFsmEditor editor;
	SingleActorFsmEditor sae;
	FSMView view;

	@Before
	public void setUp() throws Exception {
		open();
		sae = editors().get(0);
		view = (FSMView) sae.getFsmView();
	}

	@After
	public void tearDown() throws Exception {
		edt(() -> frame.dispose());
	}

	// ----------------------------------------------------------------- helpers

	public static void open() throws Exception {
		TestSetup.init("multikara");
		edt(() -> {
			frame = new JFrame();
			editor = new ActorFsmEditor(Konfig.getKaraActorType(), Konfig.getKaraActors(), false,
					new StateDialog(frame, "State editor", Konfig.getKaraActorType()));
			frame.getContentPane().add(editor);
			frame.setSize(900, 800);
			frame.setVisible(true);
			// newFile gives each actor a machine holding only its stop state, which is where every
			// test starts.
			editor.newFile();
		});
	}

	public static List<SingleActorFsmEditor> editors() {
		return find(editor, SingleActorFsmEditor.class);
	}

	/** the editor of actor i, its tab shown */
	static SingleActorFsmEditor tab(int i) throws Exception {
		edt(() -> ((JTabbedPane) find(editor, JTabbedPane.class).get(0)).setSelectedIndex(i));
		return editors().get(i);
	}

	/** view point of s's center, moved dx model units to the right */
	public static Point at(SingleActorFsmEditor e, State s, double dx) {
		FSMView v = (FSMView) e.getFsmView();
		// Goes from the model state to its gui state and then to the view state, whose center is
		// in model units; getViewCoords maps it to view pixels, which are then truncated to int.
		ch.ethz.fsmgui.view.State vs = v.getState(e.getGuiStateMachine().getGuiState(s));
		Point2D p = v.getViewCoords(new Point2D.Double(), vs.getCenterX() + dx, vs.getCenterY());
		return new Point((int) p.getX(), (int) p.getY());
	}

	public static void mouse(Component c, int id, Point p, int button, int mods) {
		// MOUSE_CLICKED carries a click count of 2, so every click sent through here is a double
		// click; all other events count 1.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, p.x, p.y,
				id == MouseEvent.MOUSE_CLICKED ? 2 : 1, false, button));
	}

	public static void drag(Component c, Point from, Point to, int mods) {
		// The left button mask is added to the given modifiers, for example shift when zooming.
		mods |= InputEvent.BUTTON1_DOWN_MASK;
		mouse(c, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, mods);
		// Drags through the midpoint and then to the end, so the view sees two moves before the
		// release.
		mouse(c, MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), 0, mods);
		mouse(c, MouseEvent.MOUSE_DRAGGED, to, 0, mods);
		mouse(c, MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, mods);
	}

	/** right click at p; the popup shown, or null */
	public static JPopupMenu popup(Component c, Point p) {
		// Clearing the selection first stops an older popup from being taken for the new one.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		mouse(c, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		// The right press is expected to open the popup as the first element of the selected path;
		// an empty path means no popup.
		return path.length > 0 ? (JPopupMenu) path[0] : null;
	}

	/** chooses the item later, waits for the modal dialog it opens; null if none opens */
	public static Dialog chooseModal(Component c, Point p, String command) throws Exception {
		JPopupMenu[] m = new JPopupMenu[1];
		edt(() -> m[0] = popup(c, p));
		// The item is clicked later on the event thread because the modal dialog it opens blocks
		// until it closes; the loop then polls up to 300 times every 10 ms.
		SwingUtilities.invokeLater(() -> item(m[0], command).doClick());
		for (int i = 0; i < 300; i++) {
			Thread.sleep(10);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isVisible() && ((Dialog) w).isModal()) return (Dialog) w;
		}
		return null;
	}

	/** types name (and selects the sensors by double click) in the state dialog, then key */
	public static void answer(Dialog d, String name, char key, String... sensors) throws Exception {
		edt(() -> {
			JTextField field = (JTextField) find(d, JTextField.class).get(0);
			field.setText(name);
			for (String sensor : sensors)
				for (Object l : find(d, JLabel.class))
					if (sensor.equals(((JLabel) l).getText())) {
						// A double click on the label showing the sensor's text selects that
						// sensor.
						mouse((JLabel) l, MouseEvent.MOUSE_CLICKED, new Point(2, 2), MouseEvent.BUTTON1, 0);
						break;
					}
			// The typed key ends the dialog: newline accepts and escape cancels, as the tests
			// below show.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
		});
		// Lets the events from closing the dialog run before the caller reads the result.
		edt(() -> {});
	}

	public static State addState(SingleActorFsmEditor e, Point p, String name, String... sensors) throws Exception {
		answer(chooseModal(e.getFsmView(), p, "addState"), name, '\n', sensors);
		// Returns the state with that name, or null when the dialog refused the name.
		return e.getStateMachine().getState(name);
	}

	State stop() {
		// The stop state made by newFile stays first among the machine's states, even after other
		// states are added.
		return sae.getStateMachine().getStates()[0];
	}

	Point corner(int i) {
		// Points 40 pixels inside the view's corners: 0 is top left, 1 top right, 2 bottom left
		// and 3 bottom right; for example, i = 3 gives (width - 40, height - 40).
		return new Point(i % 2 == 0 ? 40 : view.getWidth() - 40, i < 2 ? 40 : view.getHeight() - 40);
	}

	// ----------------------------------------------------------------- jobs

	@Test
	public void newProgramHasOneMachineWithStopStatePerActor() throws Exception {
		Hashtable content = (Hashtable) editor.getContent();
		KaraActor[] karas = Konfig.getKaraActors();
		// The content holds one machine per actor, and each actor has its own editor and tab.
		assertEquals(karas.length, content.size());
		assertEquals(karas.length, editors().size());
		assertEquals(karas.length, ((JTabbedPane) find(editor, JTabbedPane.class).get(0)).getTabCount());
		for (KaraActor k : karas) {
			State[] states = ((StateMachine) content.get(k)).getStates();
			assertEquals(1, states.length);
			assertTrue(states[0].isFinalState());
		}
		assertFalse(editor.isModified());
	}

	@Test
	public void addStatePopupOpensTheStateDialog() throws Exception {
		String wallFront = Konfig.getKaraActorType().getSensors()[0].getDescription();
		// The sensor is chosen by its description, which is the text of its label in the dialog.
		State a = addState(sae, corner(0), "a", wallFront);
		assertEquals(1, a.getSensors().length);
		// The first state added next to the stop state becomes the start state.
		assertSame(a, sae.getStateMachine().getStartState());
		assertNotNull(view.getState(sae.getGuiStateMachine().getGuiState(a)));
		assertTrue(editor.isModified());
	}

	@Test
	public void stateDialogRefusesEmptyAndDuplicateNamesAndCancelsOnEscape() throws Exception {
		addState(sae, corner(0), "a");
		Dialog d = chooseModal(view, corner(1), "addState");
		// A blank name and the duplicate a both keep the dialog open; escape then closes it
		// without adding b, which leaves stop and a.
		answer(d, " ", '\n');
		assertTrue(d.isVisible());
		answer(d, "a", '\n');
		assertTrue(d.isVisible());
		answer(d, "b", (char) KeyEvent.VK_ESCAPE);
		assertFalse(d.isVisible());
		assertEquals(2, sae.getStateMachine().getStates().length);
	}

	@Test
	public void statePopupEditsDeletesAndMakesStart() throws Exception {
		State a = addState(sae, corner(0), "a");
		State b = addState(sae, corner(1), "b");
		edt(() -> item(popup(view, at(sae, b, 0)), "start").doClick());
		assertSame(b, sae.getStateMachine().getStartState());
		answer(chooseModal(view, at(sae, a, 0), "changeLabel"), "c", '\n');
		assertEquals("c", a.getName());
		edt(() -> item(popup(view, at(sae, a, 0)), "delete").doClick());
		assertNull(sae.getStateMachine().getState("c"));
		assertEquals(2, view.getNofStates());
		// The stop state offers no popup.
		edt(() -> assertNull(popup(view, at(sae, stop(), 0))));
	}

	@Test
	public void transitionsAreDrawnRedirectedAndDeletedAndStatesMoved() throws Exception {
		State a = addState(sae, corner(0), "a");
		State b = addState(sae, corner(1), "b");
		// A press 34 model units right of a's center starts a transition, while a press on a
		// center moves the state; dropped on empty space, it makes no transition.
		edt(() -> drag(view, at(sae, a, 34), corner(3), 0)); // into empty space: none
		assertEquals(0, a.getTransitions().length);
		edt(() -> drag(view, at(sae, a, 34), at(sae, b, 0), 0));
		Transition t = a.getTransitions()[0];
		assertSame(b, t.getTo());
		edt(() -> {
			ch.ethz.fsmgui.view.Transition vt = view.getTransition(view.getState(sae.getGuiStateMachine().getGuiState(a)),
					view.getState(sae.getGuiStateMachine().getGuiState(b)));
			// The arrow head's model coordinates are mapped to pixels; dragging the head onto
			// another state redirects the transition.
			Point2D head = view.getViewCoords(new Point2D.Double(), vt.toX, vt.toY);
			drag(view, new Point((int) head.getX(), (int) head.getY()), at(sae, stop(), 0), 0);
		});
		assertSame(stop(), t.getTo());
		edt(() -> {
			ch.ethz.fsmgui.view.Transition vt = view.getTransition(view.getState(sae.getGuiStateMachine().getGuiState(a)),
					view.getState(sae.getGuiStateMachine().getGuiState(stop())));
			Point2D head = view.getViewCoords(new Point2D.Double(), vt.toX, vt.toY);
			// Dropping the head on empty space deletes the transition.
			drag(view, new Point((int) head.getX(), (int) head.getY()), corner(3), 0);
		});
		assertEquals(0, a.getTransitions().length);
		double x = sae.getGuiStateMachine().getGuiState(b).getX();
		// Dragging from b's center 60 pixels to the left moves b, so its model x gets smaller.
		edt(() -> drag(view, at(sae, b, 0), new Point(at(sae, b, 0).x - 60, at(sae, b, 0).y), 0));
		assertTrue(sae.getGuiStateMachine().getGuiState(b).getX() < x);
	}

	@Test
	public void diagramPopupsCopyPasteAndClearStatesAndMachinesLayoutAndStyle() throws Exception {
		State a = addState(sae, corner(0), "a");
		edt(() -> item(popup(view, at(sae, a, 0)), "copyState").doClick());
		// A pasted state gets a star in front of its name.
		edt(() -> item(popup(view, corner(1)), "pasteState").doClick());
		assertNotNull(sae.getStateMachine().getState("*a"));
		edt(() -> item(popup(view, corner(2)), "copyStateMachine").doClick());
		SingleActorFsmEditor other = tab(1);
		edt(() -> item(popup(other.getFsmView(), corner(2)), "pasteStateMachine").doClick());
		// The machine of actor 1 receives all three states of actor 0: stop, a and *a.
		assertEquals(3, other.getStateMachine().getStates().length);
		assertNotNull(other.getStateMachine().getState("*a"));
		Dialog confirm = chooseModal(other.getFsmView(), corner(2), "clear");
		// Clear asks for confirmation; answering yes leaves only the stop state.
		edt(() -> ((JOptionPane) find(confirm, JOptionPane.class).get(0)).setValue(JOptionPane.YES_OPTION));
		edt(() -> {});
		assertEquals(1, other.getStateMachine().getStates().length);
		tab(0);
		edt(() -> {
			item(popup(view, corner(3)), "layoutAlign").doClick();
			assertTrue(view.isGridAligned());
			item(popup(view, corner(3)), "style3D").doClick();
			assertEquals("3D", view.getChosenRendererKey());
			item(popup(view, corner(3)), "layoutCircle").doClick();
			item(popup(view, corner(3)), "layoutOrganic").doClick();
			item(popup(view, corner(3)), "layoutFit").doClick();
		});
		// Layout and style changes move and redraw the states but keep all three.
		assertEquals(3, view.getNofStates());
	}

	@Test
	public void diagramZoomsAndPans() throws Exception {
		addState(sae, corner(0), "a");
		Point before = at(sae, stop(), 0);
		// A drag from empty space pans the view by the same pixels, give or take one for rounding.
		edt(() -> drag(view, corner(3), new Point(corner(3).x - 30, corner(3).y - 20), 0));
		Point panned = at(sae, stop(), 0);
		assertEquals(before.x - 30, panned.x, 1);
		assertEquals(before.y - 20, panned.y, 1);
		double width = at(sae, stop(), 40).x - panned.x;
		// With shift held, an upward drag zooms in, so 40 model units span more pixels than
		// before.
		edt(() -> drag(view, corner(3), new Point(corner(3).x, corner(3).y - 50), InputEvent.SHIFT_DOWN_MASK));
		assertTrue(at(sae, stop(), 40).x - at(sae, stop(), 0).x > width);
	}

	// ----------------------------------------------------------------- rules

	@Test
	public void stopStateHasNoOutgoingTransitions() throws Exception {
		State a = addState(sae, corner(0), "a");
		// A drag from the stop state's rim, which draws a transition for any other state, makes
		// nothing here.
		edt(() -> drag(view, at(sae, stop(), 34), at(sae, a, 0), 0));
		assertEquals(0, stop().getTransitions().length);
		assertEquals(0, view.getNofTransitions());
	}

	@Test
	public void copyOfAMachineIsDeep() throws Exception {
		State a = addState(sae, corner(0), "a");
		edt(() -> drag(view, at(sae, a, 34), at(sae, stop(), 0), 0));
		edt(() -> item(popup(view, corner(3)), "copyStateMachine").doClick());
		SingleActorFsmEditor second = tab(1);
		edt(() -> item(popup(second.getFsmView(), corner(3)), "pasteStateMachine").doClick());
		SingleActorFsmEditor third = tab(2);
		edt(() -> item(popup(third.getFsmView(), corner(3)), "pasteStateMachine").doClick());
		// Changes to the original after pasting must reach neither copy.
		a.setName("x");
		a.removeTransition(a.getTransitions()[0]);
		State a2 = second.getStateMachine().getState("a");
		assertEquals(1, a2.getTransitions().length);
		// The copy's transition leads to the copy's own stop state, not to the original's.
		assertSame(second.getStateMachine().getState(stop().getName()), a2.getTransitions()[0].getTo());
		a2.removeTransition(a2.getTransitions()[0]);
		assertEquals(1, third.getStateMachine().getState("a").getTransitions().length);
		// Each paste makes its own copy, so the two pasted machines share no states.
		assertNotSame(a2, third.getStateMachine().getState("a"));
	}
}
