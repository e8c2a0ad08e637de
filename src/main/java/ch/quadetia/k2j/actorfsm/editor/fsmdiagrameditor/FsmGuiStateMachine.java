/*
 * Adapts a StateMachine to the fsmgui library's FSMModelInterface so the diagram view can show and
 * edit it. A Hashtable maps each State to its FsmGuiState wrapper. Edits from the view change the
 * StateMachine, keep that table in step, and then send an FSMEvent to every registered listener in
 * the order the listeners were added. FsmGuiState objects call back into this class for the
 * editor, for the wrapper of a target state and for listener notification. The alphabet and name
 * are fixed, and their setters do nothing.
 */
package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class FsmGuiStateMachine implements FSMModelInterface {	
	
	private StateMachine    stateMachine;
	private UpdateState     updateState;
	private Hashtable       guiStates;
	private ArrayList       fsmListeners;
	private Set             allStates;
	private ActorFsmEditor  fsmEditor;
	
	// constructor
	////////////////////////////////////////

	/**
	 * creates a new GuiStateMachine which is derived by the specified state-macine.
	 */
	public FsmGuiStateMachine(ActorFsmEditor fsmEditor, StateMachine stateMachine, UpdateState updateState) {

		Debug.check(fsmEditor    != null, "FsmGuiStateMachine.constructor: fsmEditor == null");
		Debug.check(stateMachine != null, "FsmGuiStateMachine.constructor: stateMachine == null");
		Debug.check(updateState  != null, "FsmGuiStateMachine.constructor: updateState == null");

		this.fsmEditor    = fsmEditor;
		this.stateMachine = stateMachine;
		this.updateState  = updateState;
		// Keyed by the domain State object. getGuiState and getStartState look wrappers up here,
		// so a state missing from the table yields null.
		this.guiStates    = new Hashtable();
		this.fsmListeners = new ArrayList();
		this.allStates    = new HashSet();

		// Wraps every state already in the machine. States added later reach the table only
		// through addState.
		State[] states = stateMachine.getStates();
		for (int i=0; i<states.length; i++) {
			FsmGuiState state = new FsmGuiState(this, states[i], updateState);
			guiStates.put(states[i], state);
		}
	}

	/**
	 * creates a new GuiStateMachine which is a clon of another GuiStateMachine.
	 */
	public FsmGuiStateMachine(FsmGuiStateMachine fsmGuiStateMachine) {

		Debug.check(fsmGuiStateMachine != null, "FsmGuiStateMachine.constructor: fsmGuiStateMachine == null");
	
		// The copy gets its own UpdateState, state machine, table and listener list. Only the
		// editor is shared with the source.
		this.updateState  = new UpdateState();
		this.guiStates    = new Hashtable();
		this.fsmListeners = new ArrayList();
		this.allStates    = new HashSet();

		stateMachine = new StateMachine(fsmGuiStateMachine.stateMachine);
		fsmEditor    = fsmGuiStateMachine.fsmEditor;

		Enumeration enumeration = fsmGuiStateMachine.guiStates.elements();
		while (enumeration.hasMoreElements()) {
			FsmGuiState oldGuiState = (FsmGuiState)enumeration.nextElement();
			// Each copied State is found by the old wrapper's label, which getLabel reads from the
			// state's name.
			State newState = stateMachine.getState((String)oldGuiState.getLabel());
			FsmGuiState newGuiState = new FsmGuiState(this, newState, updateState);
			// setPosition also marks the shared editor as modified. Both setters send events, but
			// the new listener list is still empty, so no event is delivered.
			newGuiState.setAccepting(oldGuiState.isAccepting());
			newGuiState.setPosition(oldGuiState.getX(), oldGuiState.getY());
			guiStates.put(newState, newGuiState);
		}
	}

	// automaton
	////////////////////////////////////////

	UpdateState getUpdateState() { return updateState; }
	ActorFsmEditor getActorFsmEditor() { return fsmEditor; }

	public StateMachine getStateMachine() { return stateMachine; }

	public FsmGuiState getGuiState(State state) {
		Debug.check(state != null, "FsmGuiState.getGuiState: state == null");
		return (FsmGuiState)guiStates.get(state);
	}

	public void setAlphabet(Alphabet alphabet) {}

	public void setStartState(FSMStateInterface state) {

		Debug.check(state != null, "FsmGuiState.setStartState: state == null");

		// The start state is kept only in the StateMachine, and getStartState maps it back to its
		// wrapper through the table.
		stateMachine.setStartState(((FsmGuiState)state).getState());

		notifyFSMModelListeners(FSMEvent.createSetStartStateEvent(state));
	}

	public void setName(String name) {}


	public FSMStateInterface getStartState() {
		State startState = stateMachine.getStartState();
		if (startState != null)
			return (FSMStateInterface)guiStates.get(startState);
		else
			return null;
	}
	public Alphabet   getAlphabet()   { return null; }
	public Set        getAllStates()  {
		// The same set is cleared and refilled on each call, so a set returned earlier changes
		// with the next call.
		allStates.clear();
		Enumeration enumeration = guiStates.elements();
		while (enumeration.hasMoreElements())
			allStates.add(enumeration.nextElement());
		return allStates;
	}
	public String     getName() { return ""; }

	public void addFSMModelListener(FSMModelListener listener) {
		// Null and already registered listeners are ignored, so each listener receives an event at
		// most once.
		if (listener!=null && !fsmListeners.contains(listener))
			fsmListeners.add(listener);
	}
	public void removeFSMModelListener(FSMModelListener listener) {
		if (fsmListeners.contains(listener))
			fsmListeners.remove(listener);
	}
	public void notifyFSMModelListeners(FSMEvent fsmEvent) {
		for (int i=0; i<fsmListeners.size(); i++)
			((FSMModelListener)fsmListeners.get(i)).notify(fsmEvent);
	}

	/**
	 * The argument must be an FsmGuiState. Its State joins the machine and the table before
	 * listeners are told.
	 */
	public void addState(FSMStateInterface guiState) {
		State state = ((FsmGuiState)guiState).getState();
		stateMachine.addState(state);
		guiStates.put(state, guiState);
		notifyFSMModelListeners(FSMEvent.createAddStateEvent(guiState));
	}

	public void removeState(FSMStateInterface guiState) {
		State state = ((FsmGuiState)guiState).getState();
		stateMachine.removeState(state, null);
		guiStates.remove(state);
		notifyFSMModelListeners(FSMEvent.createDeleteStateEvent(guiState));
	}
	public void clear() {
		stateMachine.clear();
		guiStates.clear();
		notifyFSMModelListeners(FSMEvent.createClearAllEvent());
	}

}
