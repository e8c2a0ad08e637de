/*
 * Keeps the editor's rows in step with a State's transitions. The constructor builds one
 * TransitionRow per existing transition. addRow and removeRow copy view edits into the State
 * unless the shared UpdateState says the data model is already the source of the change, and they
 * raise its view-model flag while they change the State.
 */
package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.DefaultRowItemModel;
import ch.quadetia.util.gui.rieditor.RowInterface;

class StateRowItemModel extends DefaultRowItemModel  {
    
	private State state;
	private UpdateState updateState;

	public StateRowItemModel(State state, UpdateState updateState) {
		Debug.check(state != null, 
				"StateRowItemModel.constructor: state == null");
		Debug.check(updateState != null, 
				"StateRowItemModel.constructor: updateState == null");
		this.state = state;
		this.updateState = updateState;
				
		Transition[] transitions = state.getTransitions();
		for (int i = 0; i < transitions.length; i++) {
			TransitionRow row = new TransitionRow(this, transitions[i], updateState);
			// Raising the data-model flag around each addRow tells the overrides below to leave
			// state alone, since the transition already belongs to it.
			updateState.setDataModelState(true);
			addRow(row);
			updateState.setDataModelState(false);
		}
	}

	public State getState() {
		return state;
	}
	
	public void addRow(RowInterface row, int index) {
		super.addRow(row, index);
		
		if(updateState.isDataModelUpdated()) {
			// don't change data model
			return;
		}
		
		updateState.setViewModelState(true);
		Transition trans = ((TransitionRow)row).getTransition();
	    // The same index is passed to the row list and to the State's transition list.
	    state.addTransition(trans, index);
		updateState.setViewModelState(false);
	}

	public void removeRow(RowInterface row) {
		super.removeRow(row);
		
		if(updateState.isDataModelUpdated()) {
			// don't change data model
			return;
		}
		
		updateState.setViewModelState(true);
		Transition trans = ((TransitionRow)row).getTransition();
	    // The row's transition object is what gets removed from the State.
	    state.removeTransition(trans);
		updateState.setViewModelState(false);
	}

	public RowInterface createRow() {
		// The new transition gets this state as both arguments; it reaches the State when the row
		// is added through addRow.
		return new TransitionRow(this, new Transition(state, state), updateState);
	}
}
