/*
 * Window handler for a StateDialog that treats closing the window as cancel: it stores return
 * value 2 and hides the dialog.
 */
package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

	class StateDialogWindowAdapter extends WindowAdapter {
		
		private final StateDialog dialog;
		
		StateDialogWindowAdapter(final StateDialog dialog)
		{
			this.dialog = dialog;
		}
		
		public void windowClosing(WindowEvent e) {
			// closing the window counts as cancel
			this.dialog.returnValue = 2;
			this.dialog.setVisible(false);
		}
		
		public void windowOpened( WindowEvent e ) {
		}
		
		
	}
