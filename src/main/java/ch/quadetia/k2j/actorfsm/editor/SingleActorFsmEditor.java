package ch.quadetia.k2j.actorfsm.editor;

import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmFactory;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.k2j.actorfsm.editor.statetableeditor.StateTableEditor;
import ch.quadetia.util.Configuration;
import ch.ethz.fsmgui.FSMViewListener;
import ch.ethz.fsmgui.view.ComponentRenderer;
import ch.ethz.fsmgui.view.FSMView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The editor of the state machine of one actor: the diagram above, the state table of the
 * state selected in the diagram below.
 */
public class SingleActorFsmEditor extends JPanel {

	private ActorFsmEditor actorFsmEditor;
	/** guard of the diagram; the table has its own */
	private UpdateState updateState = new UpdateState();
	private FsmGuiStateMachine guiStateMachine;
	private ActorGuiFsmFactory guiFactory;
	private FSMView fsmView;
	private StateTableEditor stateTableEditor;
	/** the state marked as current state of a run, null if none */
	private FsmGuiState markedState;


	public SingleActorFsmEditor(ActorFsmEditor actorFsmEditor, ActorTypeInterface actorType) {
		this.actorFsmEditor = actorFsmEditor;
		StateMachine stateMachine = createStateMachine();
		guiStateMachine = new FsmGuiStateMachine(actorFsmEditor, stateMachine, updateState);
		guiFactory = new ActorGuiFsmFactory(this, actorType, guiStateMachine);
		fsmView = (FSMView) guiFactory.getView();
		fsmView.setPreferredSize(new Dimension(500, 300));
		stateTableEditor = new StateTableEditor(actorType, stateMachine);
		stateMachine.addActorFsmListener(actorFsmEditor.getModifiedListener());

		fsmView.addFSMViewListener(new FSMViewListener() {
			public void stateSelected(ch.ethz.fsmgui.view.State s) {
				stateTableEditor.setState((s != null) ? ((FsmGuiState) s.model).getState() : null);
			}
		});

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fsmView, stateTableEditor);
		splitPane.setResizeWeight(0.6);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}

	public ActorFsmEditor getActorFsmEditor() {
		return actorFsmEditor;
	}

	public Component getFsmView() {
		return fsmView;
	}

	public StateDialog getStateDialog() {
		return actorFsmEditor.getStateDialog();
	}

	public StateMachine getStateMachine() {
		return guiStateMachine.getStateMachine();
	}

	/**
	 * The diagram model; its FsmGuiStates hold the positions of the states.
	 */
	public FsmGuiStateMachine getGuiStateMachine() {
		return guiStateMachine;
	}

	/**
	 * Replaces the machine by a new one holding only the stop state.
	 */
	public void setNewStateMachine() {
		setStateMachine(createStateMachine(), null);
	}

	/**
	 * Replaces the machine. positions maps States of the machine to java.awt.geom.Point2D
	 * centers in the diagram; states without one (or all, if positions is null) are laid out.
	 */
	public void setStateMachine(StateMachine stateMachine, Hashtable positions) {
		FsmGuiStateMachine gsm = new FsmGuiStateMachine(actorFsmEditor, stateMachine, updateState);
		State[] states = stateMachine.getStates();
		for (int i = 0; i < states.length; i++) {
			// the view lays out states without a position (NaN)
			Point2D p = (positions != null) ? (Point2D) positions.get(states[i]) : null;
			gsm.getGuiState(states[i]).setPosition((p != null) ? p.getX() : Double.NaN,
					(p != null) ? p.getY() : Double.NaN);
		}
		setGuiStateMachine(gsm);
	}

	/**
	 * Copies the whole machine, with its layout, to the clipboard shared by all actors.
	 */
	public void copyToClipboard() {
		actorFsmEditor.setClipboard(new FsmGuiStateMachine(guiStateMachine));
	}

	/**
	 * Replaces the machine by a copy of the one on the clipboard.
	 */
	public void pasteFromClipboard() {
		setGuiStateMachine(new FsmGuiStateMachine(actorFsmEditor.getClipboard()));
	}

	public boolean canPasteFromClipboard() {
		return actorFsmEditor.getClipboard() != null;
	}

	/**
	 * Shows the state of a run: marks the current state in the diagram, shows its table and
	 * highlights the transition and the command run last (index -1: none yet). A null state
	 * clears the marks.
	 */
	void showRun(State current, Transition transition, int commandIndex) {
		FsmGuiState gs = (current != null) ? guiStateMachine.getGuiState(current) : null;
		if (markedState != gs) {
			fsmView.markState(markedState, ComponentRenderer.MARK_NOT_MARKED);
			fsmView.markState(gs, ComponentRenderer.MARK_MARKED);
			markedState = gs;
		}
		if (gs != null && stateTableEditor.getState() != current) {
			fsmView.selectState(fsmView.getState(gs), true);
			fsmView.repaint();
		}
		stateTableEditor.highlight(transition, commandIndex);
	}


	/* private methods ****************************************************************************/

	private void setGuiStateMachine(FsmGuiStateMachine gsm) {
		getStateMachine().removeActorFsmListener(actorFsmEditor.getModifiedListener());
		markedState = null;
		guiStateMachine = gsm;
		guiFactory.setStateMachine(gsm);
		stateTableEditor.setStateMachine(gsm.getStateMachine());
		gsm.getStateMachine().addActorFsmListener(actorFsmEditor.getModifiedListener());
		actorFsmEditor.setModified();
	}

	/**
	 * A machine holding only the stop state.
	 */
	private static StateMachine createStateMachine() {
		StateMachine stateMachine = new StateMachine();
		State stop = new State(stateMachine, Configuration.getInstance().getString(
				"language/$language/actorfsm/editor/stopstate"), "", new SensorTypeInterface[0]);
		stop.setFinalState(true);
		stateMachine.addState(stop);
		return stateMachine;
	}
}
