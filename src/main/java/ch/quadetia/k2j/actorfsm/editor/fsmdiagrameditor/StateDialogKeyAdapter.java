/*
 * Key handler for a StateDialog. Escape hides the dialog with return value 2, the value used for
 * cancel, and Enter clicks the OK button so its normal action runs.
 */
package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

	class StateDialogKeyAdapter extends KeyAdapter {
		
		private final JButton okButton;
		private final StateDialog dialog;
		
		StateDialogKeyAdapter(final StateDialog dialog, final JButton okButton)
		{
			this.dialog = dialog;
			this.okButton = okButton;
		}
		
		public void keyTyped(KeyEvent e) {
			
			if(e.getKeyChar() == KeyEvent.VK_ESCAPE) {
				// escape counts as cancel
				dialog.returnValue = 2;
				dialog.setVisible(false);
			} else if(e.getKeyChar() == '\n') {
				this.okButton.doClick();
			}
		}
		
		
	}
