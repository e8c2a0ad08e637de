package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	/** LibraryView mouse adapter class, used to detect a double click on a label
	*/
	class StateDialogLibraryMouseAdapter extends MouseAdapter {
		
		private final StateDialog.LibraryView libraryView;
		
		StateDialogLibraryMouseAdapter(final StateDialog.LibraryView libraryView)
		{
			this.libraryView = libraryView;
		}
		
		/**
		 * Only an exact double click adds a sensor. The event source must be a DragableLabel,
		 * otherwise the cast throws.
		 */
		public void mouseClicked(MouseEvent me) {
			
			// if we did a double click
			if(me.getClickCount() == 2)
				libraryView.dialog.selectedSensorView.addSensor(((StateDialog.DragableLabel) me.getSource()).getSensor());
		}
	}
