/*
 * Builds the view and controller for one actor's state machine and keeps the gui model in step
 * with the data model. The constructor first wires listeners, then builds an FSMView with three
 * shared renderers, then an ActorGuiFsmController, and last marks the final state as the stop
 * state. That order matters, because setStopState needs the controller and the controller needs
 * the view. The actorFsmListener copies transition and name changes from the data machine into
 * FsmGuiState objects, guarded by the shared UpdateState flags. setStateMachine swaps in another
 * machine and moves that listener to it.
 */
package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.k2j.actorfsm.ActorFsmListener;
import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.UpdateState;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.MVCFactory;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.view.FSMView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * <pre>
 * Creates all the MVC components for the state machine editor. Provides access to the model, view
 * and controller of a single state machine. It also registers with the state machine to 
 * update the model based on changes there (eg to name or transitions).
 * </pre>
 *
 */
public class ActorGuiFsmFactory implements MVCFactory {

	/**
	 * This radius is applied once to all three renderers in the static block below.
	 */
	public static final double STATE_RADIUS = 40;
	
	private final static String RENDERER_NAME_3D = "3D";
	private final static String RENDERER_NAME_CONTRAST = "Contrast";
	private final static String RENDERER_NAME_DIODE = "Diode";

	/**
	 * The renderers are static, so every factory instance and its view share them. A background
	 * change made through any instance affects all views.
	 */
	private final static NoLabel3DRenderer 		RENDERER_3D = new NoLabel3DRenderer();
	private final static NoLabelContrastRenderer RENDERER_CONTRAST = new NoLabelContrastRenderer();
	private final static NoLabelDiodeRenderer 	RENDERER_DIODE = new NoLabelDiodeRenderer();
	
    private FsmGuiStateMachine    guiStateMachine;
    private FSMView               fsmView; // The view of the FSM
    private FSMControllerInterface controller;

    private UpdateState           updateState;
    
    static {
	    RENDERER_3D.setStateRadius(STATE_RADIUS);
	    RENDERER_CONTRAST.setStateRadius(STATE_RADIUS);
	    RENDERER_DIODE.setStateRadius(STATE_RADIUS);
	}
	
	/* API methods  *******************************************************************************/
	/** ********************************************************************************************
	 * Creates the view and controller for the given state machine.
	 *
	 */
	public ActorGuiFsmFactory(SingleActorFsmEditor fsmEditor, ActorTypeInterface actorType, FsmGuiStateMachine guiStateMachine) {

		Debug.check(fsmEditor != null, 
			"ActorGuiFsmFactory.constuctor: fsmEditor == null");
		Debug.check(actorType != null, 
			"ActorGuiFsmFactory.constuctor: actor == null");
		Debug.check(guiStateMachine != null, 
			"ActorGuiFsmFactory.constuctor: guiStateMachine == null");
		
		// Field initializers run before the constructor body, so changeListener and
		// actorFsmListener are already non-null when they are registered here.
		Configuration.getInstance().addPropertyChangeListener("color", changeListener, false);
	
		this.guiStateMachine = guiStateMachine;
		this.updateState = guiStateMachine.getUpdateState();
		guiStateMachine.getStateMachine().addActorFsmListener(actorFsmListener);

		// The view must exist before the controller, because the controller adds its mouse
		// listener to it and hands it to the editor operations.
		createFsmView();

		controller = new ActorGuiFsmController(fsmEditor, guiStateMachine, fsmView);

		// This comes last because it checks that the controller is set.
		setStopState();
    }

	/* API method  ********************************************************************************/
	/** ********************************************************************************************
	 * Set a new state machine; replaces all data.
	 */
	public void setStateMachine(FsmGuiStateMachine guiStateMachine) {
		Debug.check(guiStateMachine != null, 
			"ActorGuiFsmFactory.constuctor: guiStateMachine == null");
		
		// The listener moves from the old data machine to the new one, so only the new machine's
		// changes reach the gui model.
		this.guiStateMachine.getStateMachine().removeActorFsmListener(actorFsmListener);
		this.guiStateMachine = guiStateMachine;
		this.updateState = guiStateMachine.getUpdateState();
		guiStateMachine.getStateMachine().addActorFsmListener(actorFsmListener);
		// setModel also resets the controller's clipboard and points the view at the new model, so
		// a copied state does not carry over to another machine.
		controller.setModel(guiStateMachine);
		
		setStopState();
    }

  
	/* private methods ****************************************************************************/

	private ActorFsmListener actorFsmListener = new ActorFsmListener.Adapter() {

		// the following listeners take care of updating the gui model as the data model changes

		public void transitionAdded(Transition newTransition) {
			// Each handler does nothing when isViewModelUpdated reports true. Otherwise it raises
			// the data model flag around its gui edit and clears it afterwards, the same
			// bracketing the controller's paste uses.
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				FsmGuiState from = guiStateMachine.getGuiState(newTransition.getFrom());
				FsmGuiState to = guiStateMachine.getGuiState(newTransition.getTo());
				from.addTransition(FsmGuiState.DUMMY_INPUT,to);
				updateState.setDataModelState(false);
			}
		}

		public void transitionRemoved(Transition remTransition,int index) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				FsmGuiState from = guiStateMachine.getGuiState(remTransition.getFrom());
				FsmGuiState to = guiStateMachine.getGuiState(remTransition.getTo());
				from.removeTransition(FsmGuiState.DUMMY_INPUT,to);
				updateState.setDataModelState(false);
			}
		}
		
		// A retargeted transition is mirrored by removing the gui edge to the old target and
		// adding one to the new target, both with the dummy input.
		public void transitionToChanged(Transition t,State oldTo) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
					FsmGuiState from = guiStateMachine.getGuiState(t.getFrom());
					FsmGuiState newTo = guiStateMachine.getGuiState(t.getTo());
					FsmGuiState oldToGui = guiStateMachine.getGuiState(oldTo);
					from.removeTransition(FsmGuiState.DUMMY_INPUT, oldToGui);
					from.addTransition(FsmGuiState.DUMMY_INPUT, newTo);
				updateState.setDataModelState(false);
			}
		}

		// Only the label is refreshed from the state's current name; oldName is not needed to find
		// the gui state.
		public void setName(State state, String oldName) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				guiStateMachine.getGuiState(state).setLabel(state.getName());
				updateState.setDataModelState(false);
			}
		}
	};

	/** ********************************************************************************************
	 * Creates the view of the component.
	 */
	private void createFsmView() {
		fsmView = new FSMView(guiStateMachine);
		fsmView.minStateDist = 100;
		
		fsmView.registerRenderer(RENDERER_NAME_3D, RENDERER_3D);
		fsmView.registerRenderer(RENDERER_NAME_DIODE, RENDERER_DIODE);
		fsmView.registerRenderer(RENDERER_NAME_CONTRAST, RENDERER_CONTRAST);
		// Contrast is the renderer shown first; the other two are only registered.
		fsmView.chooseRenderer(RENDERER_NAME_CONTRAST);
		setBackgroundColors();
    }
	
	/**
	 * This scans every state and keeps the last final one it finds. For example, with A final, B
	 * not final and C final, C becomes the stop state. If no state is final, the Debug check
	 * reports it.
	 */
	private void setStopState() {
		Debug.check(controller != null,
			"ActorGuiFsmFactory.setStopState: controller == null");

		State[] allStates = guiStateMachine.getStateMachine().getStates();
		FsmGuiState stopState = null;
		for (int i=0;i<allStates.length;i++){
			if (allStates[i].isFinalState()){
				stopState = guiStateMachine.getGuiState(allStates[i]);
			}
		}
		Debug.check(stopState != null,
			"ActorGuiFsmFactory.constructor: no stop state in state machine");
		((ActorGuiFsmController)controller).setStopState(stopState);
	}


	
    /** *************************************************************************************
     * Updates the renderer backgrounds when the color configuration changes.
     */
    private PropertyChangeListener changeListener = new PropertyChangeListener() {
        // This repaints nothing directly. It copies UIManager's Panel.background onto the three
        // shared renderers, so they follow the current look and feel.
        public void propertyChange(PropertyChangeEvent e) {
            setBackgroundColors();
        }
    };

	private void setBackgroundColors() {
		RENDERER_DIODE.setBackground(UIManager.getColor("Panel.background"));
		RENDERER_CONTRAST.setBackground(UIManager.getColor("Panel.background"));
		RENDERER_3D.setBackground(UIManager.getColor("Panel.background"));
	}
	
	
	
	/* MVCFactory methods *************************************************************************/
	public FSMModelInterface getModel() {
		return guiStateMachine;
	}

	public JComponent getView() {
		return fsmView;
	}

	public FSMControllerInterface getController() {
		return controller;
	}
}
