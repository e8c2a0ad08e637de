package ch.quadetia.util.gui.dndpanel;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * A component inside a DndPanel that objects can be dragged from or dropped on.
 * The mouse events passed are in the coordinates of the implementing component.
 */
public interface LightweightDragDrop {

	/**
	 * Image painted under the pointer while transferObject, taken from this
	 * component, is dragged; null paints nothing.
	 */
	public BufferedImage getDragImage(Object transferObject);

	/**
	 * Called when a mouse button is pressed on this component.
	 * @return the object to drag, or null for no drag
	 */
	public Object acceptsDrag(MouseEvent e);

	/**
	 * Called whenever transferObject is dragged over this component.
	 * @return whether transferObject may be dropped here
	 */
	public boolean acceptsDrop(MouseEvent e, Object transferObject);

	/**
	 * Called on the target when transferObject is dropped on it after acceptsDrop
	 * returned true; before draggingFinished is called on the source.
	 */
	public void dropTransferObject(MouseEvent e, Object transferObject);

	/**
	 * Called on the source when the drag of transferObject ends.
	 * @param accepted whether a target took the drop
	 */
	public void draggingFinished(MouseEvent e, Object transferObject, boolean accepted);
}
