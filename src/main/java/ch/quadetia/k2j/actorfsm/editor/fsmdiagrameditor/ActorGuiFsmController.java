package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.controller.FSMMouseInputListener;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;

import java.awt.Frame;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

/**
 * Controller linking one FsmGuiStateMachine to its FSMView; it keeps a one-state clipboard and
 * refuses transitions that leave the stop state.
 */
public class ActorGuiFsmController implements FSMControllerInterface {

    private MouseInputListener    mouseListener;
    private FSMEditorOperations   editorOps;
    private SingleActorFsmEditor  fsmEditor;
    private FsmGuiStateMachine    guiStateMachine;
    private UpdateState           updateState;
    
    private FSMView               view;
    private Frame                 parent;
    private ActorDefaultPopup     defaultPopup;
    private ActorStatePopup       statePopup;
    private FSMStateInterface     stopState;  // used to prevent outgoing transitions from stop states
	private StateDialog           stateDialog;

	// clipboard
	private State                   clipboardState;

    
    /** Creation methods ***************************************************************************/
	/** ********************************************************************************************
	 * Standard constructor
	 */
	public ActorGuiFsmController(SingleActorFsmEditor fsmEditor, FsmGuiStateMachine guiStateMachine, FSMView view) {
		
		Debug.check(fsmEditor != null,
			"ActorGuiFsmController.constructor: fsmEditor == null");
		Debug.check(guiStateMachine != null,
			"ActorGuiFsmController.constructor: guiStateMachine == null");
		Debug.check(view != null,
			"ActorGuiFsmController.constructor: view == null");

        this.fsmEditor = fsmEditor;
        this.view = view;
        
        defaultPopup = new ActorDefaultPopup(fsmEditor, this);
        statePopup = new ActorStatePopup(this);
        
        stateDialog = fsmEditor.getStateDialog();
        
        // setModel must run before the listener registration below, since it creates mouseListener
        // and sets guiStateMachine, editorOps and updateState.
        setModel(guiStateMachine);
        
        view.addMouseListener(mouseListener);
        view.addMouseMotionListener(mouseListener);
	}
	

	/** Interface methods **************************************************************************/
    /** ********************************************************************************************
     * Poor name. Does actually what is needed when the stateMachine changes (knows the view).
	 *
     * @param model The FSM model which is controlled by this controller.
     */
	public void setModel(FSMModelInterface model) {
        Debug.check(model != null,
    		"ActorGuiFsmController.setModel: model == null");
    	
		// Any model that is not a FsmGuiStateMachine fails this cast.
		guiStateMachine = (FsmGuiStateMachine)model;
		updateState = guiStateMachine.getUpdateState();
        editorOps = new FSMEditorOperations(guiStateMachine, view);
        
        mouseListener = new FSMMouseInputListener(this);
        // The clipboard is emptied on every model change; a copied state refers to the machine it
        // came from.
        clipboardState = null;
        
        view.setModel(model);
	}	
	
	/** ********************************************************************************************
	 * Set the stop state of the model.
	 *
	 * @param state The stop state of the state machine.
	 */
	public void setStopState(FSMStateInterface state) {
		Debug.check(state != null, 
			"ActorGuiFsmController.setStopState: state == null");
			
		stopState = state;
	}

	/** ********************************************************************************************
	 * @return The mouse input listener of this controller.
	 */
	public MouseInputListener getMouseInputListener() {
		return mouseListener;
	}
	
	public FSMEditorOperations getFSMEditorOperations() {
		return editorOps;
	}
	
	/** ********************************************************************************************
	 * @return the view which is controlled by this controller.
	 */
	public FSMView getView() {
		return view;
	}

	/** ********************************************************************************************
	 *
	 * @return the model which is currently assigned to this controller
	 */
	public FSMModelInterface getModel() {
		return guiStateMachine;
	}

	/** ********************************************************************************************
	 * @return boolean True if state is the defined stop state.
	 */
	public boolean isStopState(FSMStateInterface fsmsi) {
		// Identity comparison; until setStopState is called only null matches.
		return stopState == fsmsi;
	}

	
	/** ********************************************************************************************
	 * Clipboard management.
	 */
	public void copyToClipboard(FsmGuiState guiState) {
		Debug.check(guiState != null,
			"ActorGuiFsmController.copyToClipboard: guiState == null");
		// A clone is stored, so later edits to the original do not alter what gets pasted.
		this.clipboardState = cloneState(guiState.getState());
	}

	public boolean canPasteFromClipboard() {
		return (this.clipboardState != null);
	}

	public void pasteFromClipboard(int x, int y) {
		// Precondition: canPasteFromClipboard() is true; with an empty clipboard cloneState
		// receives null and throws.
		State clone = cloneState(clipboardState);
		// The clipboard is re-cloned as well, so each paste re-resolves transition targets by name
		// against the current machine and drops targets that no longer exist.
		clipboardState = cloneState(clipboardState);
		// The pasted copy gets a unique name, e.g. "Run" becomes "*Run", or "**Run" if "*Run" is
		// taken.
		clone.setName(getNewStateName(clone.getName()));
		FsmGuiState guiclone = new FsmGuiState(guiStateMachine, clone, guiStateMachine.getUpdateState());
		Point2D modelCoords = this.view.getModelCoords(new Point2D.Double(),x,y);
		guiclone.setPosition(modelCoords.getX(), modelCoords.getY());

		
		// The state must be in the machine before its transitions are mirrored, so that
		// getGuiState can find the clone itself for self-loops.
		guiStateMachine.addState(guiclone);

		// add transitions
		this.updateState.setDataModelState(true);
		Transition[] transitions = clone.getTransitions();
		for (int i=0;i<transitions.length;i++){
			guiclone.addTransition(FsmGuiState.DUMMY_INPUT,guiStateMachine.getGuiState(transitions[i].getTo()));
		}
		this.updateState.setDataModelState(false);
	}
	
	
    /** ********************************************************************************************
     * Handle changes to the FSM (not a specific state or transition but of the overall machine).
     */
	public void changeFSM(int x, int y) {
		defaultPopup.getPopup(x,y).show(getView(), x, y);
	}

    /** ********************************************************************************************
     * Opens a dialog to allow the user to change a specific state, or to create a new one
     * if state is null.
     */
	public State executeStateDialog(State state) {
		String label, description;
		SensorTypeInterface[] sensors;
		
		stateDialog.setLocationRelativeTo(JOptionPane.getFrameForComponent(view));
		
		if (state != null) {
			stateDialog.show(state);
		} else {
			stateDialog.show(guiStateMachine.getStateMachine());
		}
		// Only a dialog value of 0 applies the input; any other value returns null and leaves an
		// existing state unchanged.
		if (stateDialog.getValue() == 0) {
			label = stateDialog.getStateName();
			description = stateDialog.getDescription();
			sensors = stateDialog.getSelectedSensors();
			if (state != null) {
				state.setName(label);
				state.setDescription(description);
				state.setSensors(sensors);
			} else {
				// The new state is created but not added to the machine here; addState does that
				// through editorOps.
				state = new State(guiStateMachine.getStateMachine(),label, description, sensors);
			}
		} else {
			state = null;
		}
		return state;
	}
	
    /** ********************************************************************************************
     * Open a dialog to allow the user to add a new state to the state machine.
     *
     * @param x the real world coordinates of where the state will be placed
     * @param y the real world coordinates of where the state will be placed
     */	
	public FSMStateInterface addState(double x, double y) {
		
		FsmGuiState fsmgs = null;
		State state;
		
		state = executeStateDialog(null);
		
		if (state != null) {
			// A null result means the dialog was cancelled and no state is added; the method then
			// returns null.
			fsmgs = new FsmGuiState(guiStateMachine, state, updateState);
			fsmgs.setPosition(x, y);
			editorOps.addState(fsmgs);		
			view.selectState(view.getState(fsmgs), true);
		}
		return fsmgs;
	}
	
    /** ********************************************************************************************
     * Checks whether a transition may start at the given state; no transitions may leave
	 * the stop state.
	 *
     * @param  fsmsi   The start state of the transition.
     * @return boolean True if the transition is allowed.
     */
	public boolean addTransitionAllowed(FSMStateInterface fsmsi) {
		// While no stop state is set, every state may start a transition.
		return fsmsi != stopState;
	}

    /** ********************************************************************************************
     * Adds a transition drawn in the view to the model.
     *
     * @param t The newly drawn transition.
     * @param x The world coordinates of the mouse event
     * @param y The world coordinates of the mouse event
     */    
	public void addTransition(ch.ethz.fsmgui.view.Transition t, int x, int y) {
		editorOps.addTransition(t.from.model, t.to.model, t.toString());
		view.selectState(t.from, true);
	}

    /** ********************************************************************************************
     * Handle RMM click on a state.
     *
     * @param fsmsi The state which was clicked.
     * @param x     The world coordinates.
     * @param y     The world coordinates.
     */
	public void changeState(FSMStateInterface fsmsi, int x, int y) {
		JPopupMenu fsmPopup = statePopup.getPopup(fsmsi);
		
		// the stop state has no popup
		if (fsmPopup != null) {
			fsmPopup.show(getView(), x, y);
		}
	}  

    /** ********************************************************************************************
     * Handle RMM click on a transition; does nothing.
     */
	public void changeTransition(ch.ethz.fsmgui.view.Transition t, int x, int y) {}

    /** ********************************************************************************************
     * Select a state in the view.
     */
	public void selectState(ch.ethz.fsmgui.view.State state) {
		view.selectState(state, true);
	}

    /** ********************************************************************************************
     * Transitions are not selected; does nothing.
     */
	public void selectTransition(ch.ethz.fsmgui.view.Transition t) {
	}


    /** ********************************************************************************************
     * Redirects a transition to a new target state, or removes it if there is no new target.
     *
     * @param t        The transition which is changed.
     * @param oldState The previous target state.
     * @param newState The new target state, or null to remove the transition.
     */
	public void changeTransition(ch.ethz.fsmgui.view.Transition t, ch.ethz.fsmgui.view.State oldState, ch.ethz.fsmgui.view.State newState) {
		State from = (oldState != null) ? ((FsmGuiState)t.from.model).getState() : ((FsmGuiState)t.from.model).getState();
		State oldTo = (oldState != null) ? ((FsmGuiState)oldState.model).getState() : null;
		State newTo = (newState != null) ? ((FsmGuiState)newState.model).getState() : null;
		Transition[] trans = from.getTransitions();
		// Every transition from the source to the old target is redirected or removed, not only
		// the one that was dragged.
		for (int i=0;i<trans.length;i++){
			if (trans[i].getTo()==oldTo){
				if (newTo!=null) {
					trans[i].setTo(newTo);
				} else { // remove - no target state
					trans[i].getFrom().removeTransition(trans[i]);
				}
			}
		}
		// Reselecting the source refreshes the selection after the edit.
		view.selectState(t.from,true);  // re-set the selection to the source state
	}


	
	/** Helper methods   ***************************************************************************/
 	private String getNewStateName(String oldName){
 		// A "*" is prepended until the name is unused, e.g. "A" gives "*A", then "**A".
 		String name = "*"+oldName;
 		while (this.guiStateMachine.getStateMachine().getState(name)!=null){
 			name = "*"+name;
 		}
 		return name;
	}
	

	/** ***********************************************************************************************************
	 * @return a copy of the state with copies of all transitions whose target exists in the state machine;
	 * transitions to the state itself point to the copy.
	 *
	 * @param old The state to copy
	 */
	private State cloneState(State old) {
		State state;
		
		// The copy names the same machine as the original but is not added to it.
		state = new State(old.getStateMachine(), old.getName(), old.getDescription(), old.getSensors());
		state.setFinalState(old.isFinalState());

		
		Transition[] transitions = old.getTransitions();
		for (int i=0; i<transitions.length; i++) {
			// Targets are looked up by name, so transitions whose target is no longer in the
			// machine are left out of the copy.
			State to = old.getStateMachine().getState(transitions[i].getTo().getName());
			if (to != null) {
				Transition t = new Transition(state, to, transitions[i]);
				// A self-loop, detected by name, is pointed at the copy rather than at the
				// original.
				if (t.getTo().getName().equals(old.getName())){
					t.setTo(state);
				}
				state.addTransition(t);
			}
		}
		return state;
	}		
}
