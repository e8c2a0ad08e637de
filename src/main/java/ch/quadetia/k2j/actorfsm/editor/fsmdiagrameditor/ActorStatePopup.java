/*
 * Builds the right-click menu for a single state, with edit, start, delete and copy entries, each
 * reporting its action command to this popup. The changeLabel and copyState commands match the
 * handler methods here of the same names; those handlers reach the controller for the state dialog
 * and the state clipboard. getPopup records the clicked state, refreshes the item flags and
 * returns no menu for the stop state.
 */
package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.ethz.fsmgui.controller.popups.StatePopup;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * State specific menu for the FSM editor of the state machine. A state popup is shown
 * whenever the user right clicks on a state.
 *
 */
public class ActorStatePopup extends StatePopup {

	private final static String ACTION_COPY_STATE = "copyState";
	
	private ActorGuiFsmController controller;
	/**
	 * This menu holds the edit, start, delete and copy items and is the one getPopup returns.
	 */
	private JPopupMenu            menu;

	
	/* API constructor methods ********************************************************************/
	/** ********************************************************************************************
	 * Initialize this popup menu.
	 */
	public ActorStatePopup(ActorGuiFsmController controller) {
		super(controller, null);

		Debug.check(controller != null,
			"ActorStatePopup: controller == null");

		this.controller = controller;
		
		deleteItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/statepopup/delete");
		deleteItem.setActionCommand("delete");
		deleteItem.addActionListener(this);

		startItem  = GuiFactory.getInstance().createCheckBoxMenuItem(
			null, "language/$language/actorfsm/editor/statepopup/start");
		startItem.setActionCommand("start");
		startItem.addActionListener(this);

		changeItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/statepopup/edit");
		changeItem.setActionCommand("changeLabel");
		changeItem.addActionListener(this);
		
		JMenuItem copyItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/statepopup/copy");
		copyItem.setActionCommand(ACTION_COPY_STATE);
		copyItem.addActionListener(this);
		
		// A fresh menu is built here, and getPopup returns it, so the order of these adds is the
		// order the user sees.
		menu = new JPopupMenu();
		menu.add(changeItem);
		menu.add(startItem);
		menu.add(deleteItem);
		menu.add(copyItem);

		GuiFactory.getInstance().addUiSwitchListener(menu);
	}

	public void changeLabel(ActionEvent ae) {
		// The dialog edits the state in place. If the user cancels, nothing changes, and the
		// returned state is not used here.
		controller.executeStateDialog(((FsmGuiState)state).getState());
	}

	public void copyState(ActionEvent ae) {
		// The controller stores a clone, so later edits to this state do not change what gets
		// pasted.
		controller.copyToClipboard((FsmGuiState)state);
	}
	
	public JPopupMenu getPopup(FSMStateInterface state) {
        Debug.check(state != null,
    		"ActorStatePopup.getPopup: state == null");
        
       	// The state is stored before the stop-state check, so the handlers always act on the last
       	// state clicked.
       	this.state = state;
       	
       	// A start state cannot be deleted, and its start checkbox is disabled, so this menu can
       	// make a state the start state but cannot clear that.
       	if (!controller.isStopState(state)) {
			deleteItem.setEnabled(!state.isStartState());
			startItem.setState(state.isStartState());
			startItem.setEnabled(!state.isStartState());
			return menu;
		}
        return null;
    }
	

}
