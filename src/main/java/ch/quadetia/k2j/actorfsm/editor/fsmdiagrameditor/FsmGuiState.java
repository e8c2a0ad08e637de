package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapts one State for the diagram editor. Name, accepting flag and transitions are read from and
 * written to the State; only the position is kept here.
 */
public class FsmGuiState implements FSMStateInterface {


//*******************************************************************************
//**** static *******************************************************************
//*******************************************************************************


	public static final Character DUMMY_INPUT = new Character('-');
	/**
	 * Every transition uses the single input DUMMY_INPUT. getNextStateSet compares by reference,
	 * so callers must pass this exact instance, not an equal Character.
	 */
	public static final Set       DUMMY_INPUT_SET = new HashSet();
	static {
		DUMMY_INPUT_SET.add(DUMMY_INPUT);
	}

//*******************************************************************************
//**** non-static ***************************************************************
//*******************************************************************************

	private State                 state;
	private UpdateState           updateState;
	private FsmGuiStateMachine    fsmGuiStateMachine;
	/**
	 * Both stay zero until setPosition is called.
	 */
	private double                x,y;



	/**
	 * creates a new FsmGuiState
	 */
	public FsmGuiState(FsmGuiStateMachine fsmGuiStateMachine, State state, UpdateState updateState) {

		Debug.check(fsmGuiStateMachine != null, "FsmGuiState.constructor: fsmGuiStateMachine == null");
		Debug.check(state              != null, "FsmGuiState.constructor: state == null");
		Debug.check(updateState        != null, "FsmGuiState.constructor: updateState == null");

		this.state              = state;
		this.fsmGuiStateMachine = fsmGuiStateMachine;
		this.updateState        = updateState;

	}

	public State getState() { return state; }

	///////////////////////////////////////////////////////////////////////////
	// FSMStateInterface
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the center coordinates of this state (in unzoom-coordinates).
	 *
	 * @param x new x-coordinate.
	 * @param y new y-coordinate.
	 */
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
		// Every move marks the editor modified, including moves made while cloning a machine.
		this.fsmGuiStateMachine.getActorFsmEditor().setModified();

		fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent.createStatePosChangedEvent(this));
	}

	/**
	 * Sets the label of this state.
	 */
	public void setLabel(Object label) {
		Debug.check(label!=null, "FsmGuiState.setLabel: label == null");

		// Writes back to the State only when the change did not come from the data model, and
		// raises the view-model flag just for that write. Listeners are notified in both cases.
		if (!updateState.isDataModelUpdated()) {
			updateState.setViewModelState(true);
			// The label must be a String, otherwise this cast throws.
			state.setName((String)label);
			updateState.setViewModelState(false);
		}

		fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent.createSetStateLabelEvent(this, label));
	}

	/**
	 * Sets this states accept status.
	 *
	 * @param accepting true, if the states has to be accepting, else not.
	 */
	public void setAccepting(boolean accepting) {

		// Unlike label and transitions, this is written without the update-state guard.
		state.setFinalState(accepting);
		
		fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent.createSetAcceptingEvent(this, accepting));
	}


	/**
	 * Returns the x coordinate of the center of this state (in unzoom-coordinates).
	 */
	public double getX() { return x; }

	/**
	 * Returns the y coordinate of the center of this state (in unzoom-coordinates).
	 */
	public double getY() {
		return y;
	}

	/**
	 * Returns the label of this state.
	 */
	public Object getLabel() { return state.getName(); }

	/**
	Returns true, if this state is accepting, else false.
	*/
	public boolean isAccepting()   { return state.isFinalState(); }

	/**
	Returns the input-set of that machine.
	*/
	public Set getInputs() { return DUMMY_INPUT_SET; }

	/**
	Returns true, if this state is the start state of its machine.
	*/
	public boolean isStartState() { return state.getStateMachine().getStartState() == state; }

	/**
	 * Returns a set of states denoting the target states of all transitions
	 * leaving this state. The only valid input is DUMMY_INPUT.
	 *
	 * @param c input character.
	 * @return a set of FsmGuiState representing target states.
	 */
	public Set getNextStateSet(Object c) {

		Debug.check(c==DUMMY_INPUT, "FsmGuiState.getNextStateSet: input != DUMMY_INPUT");

		// A set, so several transitions to the same target yield one entry.
		Set set = new HashSet();
		Transition[] transitions = this.state.getTransitions();
		for (int i=0; i<transitions.length; i++)
			set.add(fsmGuiStateMachine.getGuiState(transitions[i].getTo()));

		return set;
	}

	/**
	 * Add a transition to a specific state.
	 *
	 * @param input ignored input.
	 * @param target state to transition to.
	 */
	public void addTransition(Object input, FSMStateInterface target) {
		Debug.check(target != null, "FsmGuiState.addTransition: target == null");
		
		if (!updateState.isDataModelUpdated()) {
			updateState.setViewModelState(true);
			// The input is ignored and the event always reports DUMMY_INPUT. The target must be an
			// FsmGuiState, otherwise the cast throws.
			state.addTransition(new Transition(state, ((FsmGuiState)target).state));
			updateState.setViewModelState(false);
		}
		
		fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent.createAddTransitionEvent(this, target, DUMMY_INPUT));
	}


	private boolean hasTransitionTo(State to) {
		Transition[] transitions = state.getTransitions();
		for(int i=0; i<transitions.length; ++i) {
			if (transitions[i].getTo() == to)
				return true;			
		}
		return false;
	}

	/**
	 * Remove all transitions to a specific state.
	 *
	 * @param input ignored input.
	 * @param target target state to remove transitions to.
	 */
	public void removeTransition(Object input, FSMStateInterface target) {
		Debug.check(target != null, "FsmGuiState.removeTransition: target == null");

		if (!updateState.isDataModelUpdated()) {
			updateState.setViewModelState(true);
			Transition[] transitions = state.getTransitions();
			for(int i=0; i<transitions.length; ++i) {
				if ( transitions[i].getTo() == ((FsmGuiState)target).state)
					state.removeTransition(transitions[i]);
			}
			updateState.setViewModelState(false);
		}

		// The delete event goes out only once no transition to the target remains. If the guard
		// skipped the removal and transitions still exist, nothing is sent.
		if (!hasTransitionTo(((FsmGuiState)target).state))
			fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent.createDeleteTransitionEvent(this, target, DUMMY_INPUT));
	}

}
