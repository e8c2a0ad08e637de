package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;
import ch.quadetia.util.gui.rieditor.RowInterface;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
 * This is a lightweight drop target for a statetableeditor.<p>
 * It supports dropping of commands and transitions onto it.<br>
 * If the user drops a command onto this, the command is removed from its row.<br>
 * If the user drops a transition onto it, the transition is deleted.
 */
public class TrashButton
		extends JLabel
		implements LightweightDragDrop
{
    // ---------------------------------------------------------------- methods

	/**
	 * Creates a trash button.
	 */
	public TrashButton ()
	{
		super (GuiFactory.getInstance ().createImageIcon ("icons/trashcan"));
	}


	// ---------------------------------------------------- overridden methods

	public BufferedImage getDragImage (Object dragObject)
	{
		// TrashButtons cannot be dragged.
		return null;
	}

	
	public Object acceptsDrag (MouseEvent e)
	{
		// The trash button is not dragable.
		return null;
	}
	
	
	/**
	 * Acceptable are command items that are inside of a row and
	 * TransitionRowUis.
	 */
	public boolean acceptsDrop (MouseEvent e, Object dragObject)
	{
		// if it is a CommandItemUi, it must be inside of a row.
		if (dragObject instanceof CommandItemUi)
		{
			// Command items without a row have nothing to be removed from, so they are refused.
			return ((CommandItemUi) dragObject).getItem ().getRow () != null;
		}
		else
		{
			// Anything else is accepted only if it is a whole transition row.
			return dragObject instanceof TransitionRowUi;
		}

	}
	
	
	/**
	 * In this case, the object will be removed ...
	 */
	public void dropTransferObject (MouseEvent e, Object dragObject)
	{
		// Only objects that acceptsDrop accepted arrive here; anything that is not a CommandItemUi
		// is cast as a TransitionRowUi.
		if (dragObject instanceof CommandItemUi)
		{
			CommandItemUi itemUi = (CommandItemUi) dragObject;
			
			// remove the item from its row ...
			itemUi.getItem ().getRow ().removeItem (itemUi.getItem ());
		}
		else
		{
			// remove the row this Ui object belongs to ...
			RowInterface row = ((TransitionRowUi) dragObject).getRow ();
			
			// Removal goes through the row's model, just like the row's own delete button.
			row.getRowItemModel ().removeRow (row);
		}
		
	}

	
	/**
	 * Nothing is left to do: the removal already happened in dropTransferObject.
	 */
	public void draggingFinished (MouseEvent e, Object dragObject,
			boolean successfullyDropped) 
	{
		// dropping was already done in the drop method ...
	}
}
