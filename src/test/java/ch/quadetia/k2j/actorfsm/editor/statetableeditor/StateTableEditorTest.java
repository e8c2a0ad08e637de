/*
 * Drives the state table of the first open actor FSM editor through simulated clicks, button
 * presses, popup menus and drops, then checks that the model, the table rows and the diagram
 * agree. setUp builds a fresh machine for each test: state a reads two sensors, b reads none, stop
 * is final, and a has one transition to b. It installs the machine on the event thread and selects
 * a, so each test starts with a's one-row table shown. Helpers find Swing parts by type under the
 * editor. The last test steps an interpreter and checks marks, highlight colours and the editing
 * lock.
 */
package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import static ch.quadetia.k2j.TestSetup.*;
import static ch.quadetia.k2j.actorfsm.editor.ActorFsmEditorTest.*;
import static org.junit.Assert.*;

import ch.ethz.fsmgui.view.ComponentRenderer;
import ch.ethz.fsmgui.view.FSMView;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.actorfsm.*;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.gui.rieditor.RowItemEditor;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.*;

import org.junit.*;

/**
 * The state table jobs, driven the way the mouse and the row editor do, and the highlighting
 * during a run.
 */
public class StateTableEditorTest {

	SingleActorFsmEditor sae;
	FSMView view;
	SensorTypeInterface[] sensors;
	State a, b, stop;
	StateTableEditor table;
	RowItemEditor rows;

	@Before
	public void setUp() throws Exception {
		open();
		sae = editors().get(0);
		view = (FSMView) sae.getFsmView();
		sensors = Konfig.getKaraActorType().getSensors();
		StateMachine sm = new StateMachine();
		a = new State(sm, "a", "", new SensorTypeInterface[] { sensors[0], sensors[1] });
		b = new State(sm, "b", "", new SensorTypeInterface[0]);
		stop = new State(sm, "stop", "", new SensorTypeInterface[0]);
		stop.setFinalState(true);
		sm.addState(a);
		sm.addState(b);
		sm.addState(stop);
		a.addTransition(new Transition(a, b));
		edt(() -> sae.setStateMachine(sm, null));
		table = (StateTableEditor) find(sae, StateTableEditor.class).get(0);
		rows = (RowItemEditor) find(table, RowItemEditor.class).get(0);
		// The table and row editor exist once the machine is installed; selecting a then fills the
		// table with a's single row.
		select(a);
	}

	@After
	public void tearDown() throws Exception {
		edt(() -> frame.dispose());
	}

	/**
	 * A left press and release at the state's place in the diagram selects it, which is how the
	 * table switches to that state; both events run in one event-thread task.
	 */
	void select(State s) throws Exception {
		edt(() -> {
			mouse(view, MouseEvent.MOUSE_PRESSED, at(sae, s, 0), MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
			mouse(view, MouseEvent.MOUSE_RELEASED, at(sae, s, 0), MouseEvent.BUTTON1, 0);
		});
	}

	StateRowItemModel model() {
		return (StateRowItemModel) rows.getRowItemModel();
	}

	TransitionRowUi ui(int i) {
		return (TransitionRowUi) rows.getRowUi(i);
	}

	/**
	 * Yields the diagram arrow between the GUI states of from and to, or null when none is drawn;
	 * the asserts use it to see whether the diagram followed a table change.
	 */
	ch.ethz.fsmgui.view.Transition diagram(State from, State to) {
		return view.getTransition(view.getState(sae.getGuiStateMachine().getGuiState(from)),
				view.getState(sae.getGuiStateMachine().getGuiState(to)));
	}

	/**
	 * Only labels carrying the "sensor property" client property are kept, which are the sensor
	 * value cells of a row; a row of a has two, one per sensor.
	 */
	List valueLabels(Container c) {
		List labels = find(c, JLabel.class);
		labels.removeIf(l -> ((JLabel) l).getClientProperty("sensor property") == null);
		return labels;
	}

	/**
	 * Counts the icon labels in the row editor's first child, the header, which shows one icon per
	 * sensor the state reads.
	 */
	int headerIcons() {
		List labels = find((Container) rows.getComponent(0), JLabel.class);
		labels.removeIf(l -> ((JLabel) l).getIcon() == null);
		return labels.size();
	}

	/** right click in the table at y; the copy or paste row item */
	JMenuItem rowMenuItem(int y, String key) {
		// The old menu path is cleared so that the popup opened by this right-button release is
		// the first element of the selected path; the item is then found by its localized text
		// under the given key.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		mouse(rows, MouseEvent.MOUSE_RELEASED, new Point(5, y), MouseEvent.BUTTON3, 0);
		return item(MenuSelectionManager.defaultManager().getSelectedPath()[0],
				Configuration.getInstance().getString("language/$language/actorfsm/editor/statetableeditor/" + key));
	}

	CommandItem palette(int i) {
		CommandsPanel p = (CommandsPanel) find(table, CommandsPanel.class).get(0);
		return (CommandItem) ((CommandItemUi) find(p, CommandItemUi.class).get(i)).getItem();
	}

	// ----------------------------------------------------------------- jobs

	@Test
	public void selectingAStateShowsItsTable() throws Exception {
		assertSame(a, table.getState());
		assertEquals(1, model().size());
		assertEquals(2, headerIcons());
		assertEquals(2, valueLabels(ui(0)).size());
		select(stop);
		assertFalse(rows.isVisible());
	}

	@Test
	public void sensorCellCyclesDontCareYesNo() throws Exception {
		// The cell starts at 0, and each left click moves it on: three clicks give 1, then 2, then
		// 0 again.
		JLabel cell = (JLabel) valueLabels(ui(0)).get(0);
		Transition t = a.getTransitions()[0];
		for (int expected : new int[] { 1, 2, 0 }) {
			edt(() -> {
				mouse(cell, MouseEvent.MOUSE_PRESSED, new Point(1, 1), MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
				mouse(cell, MouseEvent.MOUSE_RELEASED, new Point(1, 1), MouseEvent.BUTTON1, 0);
			});
			assertEquals(expected, t.getSensorInput(sensors[0]));
		}
		assertTrue(editor.isModified());
	}

	@Test
	public void nextStateBoxRedirectsAndTheDiagramFollows() throws Exception {
		// Choosing "a" in the row's next-state box sets the transition's target, and the diagram
		// replaces the a-b arrow with a loop on a.
		edt(() -> ((JComboBox) find(ui(0), JComboBox.class).get(0)).setSelectedItem("a"));
		assertSame(a, a.getTransitions()[0].getTo());
		assertNull(diagram(a, b));
		assertNotNull(diagram(a, a));
	}

	@Test
	public void commandsAreDroppedReorderedAndTrashed() throws Exception {
		TransitionRow row = (TransitionRow) model().get(0);
		Transition t = row.getTransition();
		edt(() -> {
			row.addItem(palette(0).createCopy(row));
			row.addItem(palette(1).createCopy(row));
		});
		assertArrayEquals(new Object[] { palette(0).getCommand(), palette(1).getCommand() }, t.getCommands());
		edt(() -> {
			// A move is a copy inserted at 0 followed by removal of the original, so the order
			// flips to palette 1, then palette 0.
			CommandItem second = (CommandItem) row.get(1);
			row.addItem(second.createCopy(row), 0);
			row.removeItem(second);
		});
		assertArrayEquals(new Object[] { palette(1).getCommand(), palette(0).getCommand() }, t.getCommands());
		// Dropping the first item's UI on the trash removes palette 1's command, and the item UI
		// at index 0 then holds palette 0's command.
		edt(() -> new TrashButton().dropTransferObject(null, ui(0).getItemUi(0)));
		assertArrayEquals(new Object[] { palette(0).getCommand() }, t.getCommands());
		assertEquals(palette(0).getCommand(), ((CommandItem) ui(0).getItemUi(0).getItem()).getCommand());
	}

	@Test
	public void rowsAreAddedDeletedCopiedAndPasted() throws Exception {
		// The second-to-last child of the row editor adds a row; the new transition loops on a,
		// hence the a-a arrow.
		edt(() -> ((JButton) rows.getComponent(rows.getComponentCount() - 2)).doClick());
		assertEquals(2, a.getTransitions().length);
		assertNotNull(diagram(a, a));
		edt(() -> ((JButton) find(ui(1), JButton.class).get(0)).doClick());
		assertEquals(1, a.getTransitions().length);
		assertNull(diagram(a, a));
		// Setting sensor 0 to 2 before copying shows which sensor values survive a paste. b reads
		// no sensors, so the copy pasted there holds 0, while pasting into a keeps the 2.
		a.getTransitions()[0].setSensorInput(sensors[0], 2);
		edt(() -> rowMenuItem(ui(0).getY() + 3, "copyrow").doClick());
		select(b);
		edt(() -> rowMenuItem(rows.getHeight() - 2, "pasterow").doClick());
		Transition copy = b.getTransitions()[0];
		assertSame(b, copy.getTo());
		assertEquals(0, copy.getSensorInput(sensors[0]));
		assertEquals(1, model().size());
		select(a);
		edt(() -> rowMenuItem(rows.getHeight() - 2, "pasterow").doClick());
		assertEquals(2, a.getTransitions()[1].getSensorInput(sensors[0]));
	}

	// ----------------------------------------------------------------- rules

	@Test
	public void diagramAndTableStayInStep() throws Exception {
		// Dragging from a, at offset 34, to stop draws a new arrow, which shows up as a second row
		// targeting stop.
		edt(() -> drag(view, at(sae, a, 34), at(sae, stop, 0), 0));
		assertEquals(2, model().size());
		assertSame(stop, ((TransitionRow) model().get(1)).getTransition().getTo());
		edt(() -> {
			// The arrow head is taken from its view coordinates and dragged onto b, which
			// retargets the transition; the row's box follows.
			ch.ethz.fsmgui.view.Transition vt = diagram(a, stop);
			Point2D head = view.getViewCoords(new Point2D.Double(), vt.toX, vt.toY);
			drag(view, new Point((int) head.getX(), (int) head.getY()), at(sae, b, 0), 0);
		});
		assertEquals("b", ((JComboBox) find(ui(1), JComboBox.class).get(0)).getSelectedItem());
		// Renaming b to c through its popup dialog changes the text in the next-state boxes that
		// point to it.
		answer(chooseModal(view, at(sae, b, 0), "changeLabel"), "c", '\n');
		assertEquals("c", ((JComboBox) find(ui(0), JComboBox.class).get(0)).getSelectedItem());
		// Both rows now go from a to the renamed state and share one arrow: deleting one row keeps
		// the arrow, deleting the last row removes it.
		edt(() -> ((JButton) find(ui(1), JButton.class).get(0)).doClick());
		assertNotNull(diagram(a, b));
		edt(() -> ((JButton) find(ui(0), JButton.class).get(0)).doClick());
		assertNull(diagram(a, b));
	}

	@Test
	public void removedStatesAndSensorsLeaveNoTrace() throws Exception {
		edt(() -> ((JButton) rows.getComponent(rows.getComponentCount() - 2)).doClick());
		Transition loop = a.getTransitions()[1];
		loop.setSensorInput(sensors[1], 1);
		// Deleting b from its diagram popup removes a's transition to b, its row and its arrow,
		// leaving only the loop.
		edt(() -> item(popup(view, at(sae, b, 0)), "delete").doClick());
		assertEquals(1, a.getTransitions().length);
		assertEquals(1, model().size());
		assertEquals(1, view.getNofTransitions());
		// Dropping sensor 1 from a clears the loop's value for it and removes its header icon and
		// value cell.
		edt(() -> a.setSensors(new SensorTypeInterface[] { sensors[0] }));
		assertEquals(0, loop.getSensorInput(sensors[1]));
		assertEquals(1, headerIcons());
		assertEquals(1, valueLabels(ui(0)).size());
	}

	@Test
	public void runMarksCurrentStateHighlightsRowAndLocksEditing() throws Exception {
		// a's transition is rebuilt with two palette commands and b gets a transition to stop, so
		// the steps go through a, b, then stop.
		a.removeTransition(a.getTransitions()[0]);
		Transition t = new Transition(a, b);
		t.addCommand(palette(0).getCommand(), 0);
		t.addCommand(palette(1).getCommand(), 1);
		a.addTransition(t);
		b.addTransition(new Transition(b, stop));
		SingleActorFsmInterpreter fsm = new SingleActorFsmInterpreter();
		fsm.setStateMachine(sae.getStateMachine());
		// A stub actor whose sensors all read false and whose commands do nothing.
		fsm.setActor(new ActorInterface() {
			public ActorTypeInterface getActorType() { return Konfig.getKaraActorType(); }
			public void execute(CommandTypeInterface c) {}
			public boolean getValue(SensorTypeInterface s) { return false; }
			public ImageIcon getIcon() { return null; }
			public String getName() { return "test"; }
		});
		StepableInterpreter run = new StepableInterpreter(fsm);
		run.addInterpreterListener(editor.getInterpreterListeners()[0]);
		Component lock = ((JLayer) find(editor, JLayer.class).get(0)).getGlassPane();

		// After the first step editing is locked, a is marked, and its first row and first command
		// are highlighted.
		run.step();
		settle();
		assertTrue(lock.isVisible());
		assertSame(ComponentRenderer.MARK_MARKED, mark(a));
		assertEquals(StateTableEditor.TRANSITION_HIGHLIGHT_COLOR, ui(0).getBackground());
		assertEquals(StateTableEditor.COMMAND_HIGHLIGHT_COLOR, ui(0).getItemUi(0).getUiComponent().getBackground());
		run.step();
		settle();
		assertSame(ComponentRenderer.MARK_NOT_MARKED, mark(a));
		assertSame(ComponentRenderer.MARK_MARKED, mark(b));
		assertSame(b, table.getState());
		// After the third step the lock is hidden again and b is no longer marked.
		run.step();
		settle();
		assertFalse(lock.isVisible());
		assertSame(ComponentRenderer.MARK_NOT_MARKED, mark(b));
	}

	Object mark(State s) {
		return view.getState(sae.getGuiStateMachine().getGuiState(s)).mark;
	}

	/**
	 * Lets the listener's updates land before the asserts read the GUI: five rounds of a 40 ms
	 * sleep and an empty event-thread task, about 200 ms in all.
	 */
	void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(40);
			edt(() -> {});
		}
	}
}
