package ch.quadetia.k2j.actorfsm.editor;

/**
 * Guard flags of one view of a state machine (the diagram or the state table), so that a change
 * is not mirrored back to where it came from.<p>
 * dataModel: the view is being refreshed from a data model event and must not write back.<br>
 * viewModel: the data model is being changed by this view, so its events must not be mirrored.
 */
public class UpdateState {

	private boolean dataModelUpdated;
	private boolean viewModelUpdated;

	public void setDataModelState(boolean updating) {
		dataModelUpdated = updating;
	}

	public boolean isDataModelUpdated() {
		return dataModelUpdated;
	}

	public void setViewModelState(boolean updating) {
		viewModelUpdated = updating;
	}

	public boolean isViewModelUpdated() {
		return viewModelUpdated;
	}
}
