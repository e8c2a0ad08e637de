package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.ethz.fsmgui.controller.popups.DefaultPopup;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * The popup class for right mouse clicks in an empty area of the FSM
 * view in the state machine editor.
 *
 */
public class ActorDefaultPopup extends DefaultPopup {

	/**
	 * Each action command string matches the name of a handler method below (copyStateMachine,
	 * pasteStateMachine, pasteState, clear); keep the two in step when renaming.
	 */
	private final static String ACTION_COPY =  "copyStateMachine";
	private final static String ACTION_PASTE =  "pasteStateMachine";
	private final static String ACTION_PASTE_STATE =  "pasteState";
	
	private ActorGuiFsmController controller;
	private SingleActorFsmEditor fsmEditor;
	private JMenuItem copyItem, pasteItem, pasteStateItem;

	
	/** API methods ********************************************************************************/
	/** ********************************************************************************************
	 * Creates a new popup menu for the FSM editor; the popup allows
	 * users to change the Fsm (clear, copy and paste). It also allows 
	 * various changes to the view (layout and style).
	 */
	public ActorDefaultPopup(SingleActorFsmEditor fsmEditor, ActorGuiFsmController controller) {
		super(controller, null);

		this.fsmEditor = fsmEditor;
		this.controller = controller;

		copyItem = GuiFactory.getInstance().createMenuItem(
			"icons/copysmall", "language/$language/actorfsm/editor/defaultpopup/copystatemachine");
		copyItem.setActionCommand(ACTION_COPY);
		copyItem.addActionListener(this);
		
		pasteItem = GuiFactory.getInstance().createMenuItem(
			"icons/pastesmall", "language/$language/actorfsm/editor/defaultpopup/pastestatemachine");
		pasteItem.setActionCommand(ACTION_PASTE);
		pasteItem.addActionListener(this);

		// create menu items
		addStateItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/addstate");
		addStateItem.setActionCommand("addState");
		addStateItem.addActionListener(this);

		pasteStateItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/pastestate");
		pasteStateItem.setActionCommand(ACTION_PASTE_STATE);
		pasteStateItem.addActionListener(this);

		clearItem = GuiFactory.getInstance().createMenuItem(
			"icons/newsmall", "language/$language/actorfsm/editor/defaultpopup/clear");
		clearItem.setActionCommand("clear");
		clearItem.addActionListener(this);
		
		// layout menu items
		layoutMenu = GuiFactory.getInstance().createMenu(
			null, "language/$language/actorfsm/editor/defaultpopup/layout");
		fitItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/layoutfit");
		fitItem.setActionCommand("layoutFit");
		fitItem.addActionListener(this);
		organicItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/layoutorganic");
		organicItem.setActionCommand("layoutOrganic");
		organicItem.addActionListener(this);
		circleItem = GuiFactory.getInstance().createMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/layoutcircle");
		circleItem.setActionCommand("layoutCircle");
		circleItem.addActionListener(this);
		alignItem = GuiFactory.getInstance().createCheckBoxMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/layoutalign");
		alignItem.setActionCommand("layoutAlign");
		alignItem.addActionListener(this);

		// style menu items
		styleMenu = GuiFactory.getInstance().createMenu(
			null, "language/$language/actorfsm/editor/defaultpopup/style");
		styleGroup = new ButtonGroup();
		style3D = GuiFactory.getInstance().createRadioButtonMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/style3d");
		style3D.setActionCommand("style3D");
		styleGroup.add(style3D);
		style3D.addActionListener(this);
		styleContrast = GuiFactory.getInstance().createRadioButtonMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/stylecontrast");
		styleContrast.setActionCommand("styleContrast");
		styleGroup.add(styleContrast);
		styleContrast.addActionListener(this);
		styleDiode = GuiFactory.getInstance().createRadioButtonMenuItem(
			null, "language/$language/actorfsm/editor/defaultpopup/stylediode");
		styleDiode.setActionCommand("styleDiode");
		styleGroup.add(styleDiode);
		styleDiode.addActionListener(this);
		
		// now add all the items in the right order.
		menu.removeAll();
		// The actor count is read once, when the popup is built; getPopup never rebuilds the menu,
		// so actors added later do not bring these items back.
		if (fsmEditor.getActorFsmEditor().countActors() > 1){
			// copy/paste/clear only offered when there is more than one actor
			menu.add(copyItem);
			menu.add(pasteItem);
			menu.add(clearItem);
			menu.add(new JSeparator());
		}
		menu.add(addStateItem);
		menu.add(pasteStateItem);
		menu.add(new JSeparator());
		menu.add(getLayoutMenu());
		menu.add(getStyleMenu());
		GuiFactory.getInstance().addUiSwitchListener(menu);
	}


	/** ********************************************************************************************
	 * Clear the state machine after verifying the user's decision.
	 */
	public void clear(ActionEvent ae) {
		// Only an explicit Yes replaces the machine; No, or closing the dialog, returns another
		// value and leaves it untouched.
		if (JOptionPane.showConfirmDialog(fsmEditor.getFsmView(),
			Configuration.getInstance().getString(
				"language/$language/actorfsm/editor/confirmnewfsm"),
			Configuration.getInstance().getString(
				"language/$language/actorfsm/editor/confirmnewfsmtitle"),			
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
	
			fsmEditor.setNewStateMachine();
		}
	}
	
	/** ********************************************************************************************
	 * Copy the entire machine to the clipboard.
	 */
	public void copyStateMachine(ActionEvent ae) {
		fsmEditor.copyToClipboard();
	}

	/** ********************************************************************************************
	 * Paste a state machine sitting on the clipboard onto the FSM view, replacing the
	 * content thereof.
	 */
	public void pasteStateMachine(ActionEvent ae) {
		fsmEditor.pasteFromClipboard(); 
	}

	/** ********************************************************************************************
	 * Paste a single state sitting on the clipboard onto the FSM view.
	 */
	public void pasteState(ActionEvent ae) {
		// The stored click position is in view coordinates; the controller converts it to model
		// coordinates before placing the state.
		controller.pasteFromClipboard(lastClickX, lastClickY);
	}
	
	/** ********************************************************************************************
	 * Handle an opening popup menu.
	 */
    public JPopupMenu getPopup(int clickX, int clickY) {
		// Remembered so that pasteState can drop the state where the menu was opened, not where
		// the mouse is when the item is chosen.
		lastClickX = clickX;
		lastClickY = clickY;
		// Enabling is recomputed on every opening because the clipboards can change between
		// openings; pasteItem is updated even when it is not in the menu.
		pasteItem.setEnabled(fsmEditor.canPasteFromClipboard());
		pasteStateItem.setEnabled(controller.canPasteFromClipboard());
        return menu;
    }
	
}
