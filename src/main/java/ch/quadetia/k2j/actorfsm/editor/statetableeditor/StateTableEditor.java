package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.ActorFsmListener;
import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.UpdateState;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.quadetia.util.gui.rieditor.RowItemEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The state table of one state: a row per transition with the sensor values, the commands and
 * the next state, and the palette of commands to drag into the rows. It follows the changes of
 * the state machine made elsewhere (e.g. in the diagram); the stop state has no table.
 */
public class StateTableEditor extends DndPanel {

	static final Dimension MAX_NEXT_STATE_SIZE = new Dimension(110, 24);
	static final Color COMMAND_HIGHLIGHT_COLOR = new Color(255, 170, 60);
	static final Color TRANSITION_HIGHLIGHT_COLOR = new Color(255, 230, 150);

	private StateMachine stateMachine;
	/** the state shown, null if none */
	private State state;
	/** guard of the table, not shared with the diagram */
	private UpdateState updateState = new UpdateState();
	/** names of all states, shared by the next state boxes of the rows */
	private Vector nextStateNames = new Vector();
	private StateEditorUiFactory factory;
	private RowItemEditor rowItemEditor;
	private StateRowItemModel model;
	/** the highlighted row, null if none */
	private TransitionRowUi highlightedRow;


	public StateTableEditor(ActorTypeInterface actorType, StateMachine stateMachine) {
		setLayout(new BorderLayout());
		factory = new StateEditorUiFactory(stateMachine.getStates()[0], nextStateNames,
				new AbstractRowItemUiFactory.Clipboard());
		rowItemEditor = new RowItemEditor(factory);
		JPanel rows = new JPanel(new BorderLayout());
		rows.add(rowItemEditor, BorderLayout.NORTH);
		add(new CommandsPanel(actorType), BorderLayout.WEST);
		add(new JScrollPane(rows), BorderLayout.CENTER);
		setStateMachine(stateMachine);
		addThisMouseInputListenerToChildren();
	}

	/**
	 * Follows another state machine; no state is shown.
	 */
	public void setStateMachine(StateMachine stateMachine) {
		if (this.stateMachine != null) {
			this.stateMachine.removeActorFsmListener(actorFsmListener);
		}
		this.stateMachine = stateMachine;
		stateMachine.addActorFsmListener(actorFsmListener);
		setState(null);
	}

	/**
	 * Shows the transitions of the state; null or the stop state show no table.
	 */
	public void setState(State state) {
		this.state = (state != null && !state.isFinalState()) ? state : null;
		highlightedRow = null;
		model = null;
		updateNextStateNames();
		if (this.state != null) {
			factory.setState(this.state);
			model = new StateRowItemModel(this.state, updateState);
			rowItemEditor.setRowItemModel(model);
		}
		rowItemEditor.setVisible(this.state != null);
		revalidate();
		repaint();
	}

	public State getState() {
		return state;
	}

	/**
	 * Highlights the row of the transition, and its command if commandIndex >= 0; a null
	 * transition highlights nothing.
	 */
	public void highlight(Transition transition, int commandIndex) {
		TransitionRowUi rowUi = getRowUi(transition);
		if (highlightedRow != null && highlightedRow != rowUi) {
			highlightedRow.dehighlight();
		}
		highlightedRow = rowUi;
		if (rowUi != null) {
			rowUi.highlight(commandIndex);
		}
		repaint();
	}


	/* private methods ****************************************************************************/

	private TransitionRowUi getRowUi(Transition transition) {
		for (int i = 0; model != null && i < model.size(); i++) {
			if (((TransitionRow) model.get(i)).getTransition() == transition) {
				return (TransitionRowUi) rowItemEditor.getRowUi(i);
			}
		}
		return null;
	}

	private void updateNextStateNames() {
		nextStateNames.clear();
		State[] states = stateMachine.getStates();
		for (int i = 0; i < states.length; i++) {
			nextStateNames.add(states[i].getName());
		}
		for (int i = 0; model != null && i < model.size(); i++) {
			((TransitionRowUi) rowItemEditor.getRowUi(i)).updateNextStateName();
		}
	}

	/**
	 * Mirrors changes of the machine that were not made by this table.
	 */
	private ActorFsmListener actorFsmListener = new ActorFsmListener.Adapter() {

		public void stateAdded(State s) {
			updateNextStateNames();
		}

		public void stateRemoved(State s) {
			if (s == state) {
				setState(null);
			} else {
				updateNextStateNames();
			}
		}

		public void setName(State s, String oldName) {
			updateNextStateNames();
		}

		public void setSensors(State s) {
			if (s == state) {
				setState(s);
			}
		}

		public void transitionAdded(Transition t) {
			if (t.getFrom() == state && !updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				model.addRow(new TransitionRow(model, t, updateState),
						Arrays.asList(state.getTransitions()).indexOf(t));
				updateState.setDataModelState(false);
			}
		}

		public void transitionRemoved(Transition t, int index) {
			TransitionRowUi rowUi = (t.getFrom() == state && !updateState.isViewModelUpdated()) ? getRowUi(t) : null;
			if (rowUi != null) {
				if (rowUi == highlightedRow) {
					highlightedRow = null;
				}
				updateState.setDataModelState(true);
				model.removeRow(rowUi.getRow());
				updateState.setDataModelState(false);
			}
		}

		public void transitionToChanged(Transition t, State oldTo) {
			TransitionRowUi rowUi = getRowUi(t);
			if (rowUi != null) {
				rowUi.updateNextStateName();
			}
		}
	};
}
