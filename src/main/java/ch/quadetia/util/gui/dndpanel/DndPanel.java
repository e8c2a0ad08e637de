package ch.quadetia.util.gui.dndpanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

/**
 * Panel in which objects are dragged between LightweightDragDrop components it
 * contains, without the AWT drag and drop machinery.
 * <p>
 * addThisMouseInputListenerToChildren attaches one mouse listener to every descendant,
 * also to those added later. A press asks the nearest LightweightDragDrop ancestor of
 * the pressed component for a transfer object; while dragging, the source's drag
 * image follows the pointer and the LightweightDragDrop under the pointer is asked
 * whether it accepts the drop; on release the target gets dropTransferObject, then the
 * source draggingFinished.
 * <p>
 * A click on a component with no mouse listener of its own is passed on to the
 * nearest ancestor having one, as if the panel's listener were not attached.
 */
public class DndPanel extends JPanel {

	/** source of the current drag, or null */
	private LightweightDragDrop source;
	/** object being dragged */
	private Object transferObject;
	/** true once the pointer moved with the button down */
	private boolean dragging;
	/** image painted under the pointer, or null */
	private BufferedImage dragImage;
	/** pointer position in this panel's coordinates */
	private Point dragPoint = new Point();
	/** true while an event is passed on to an ancestor */
	private boolean forwarding;

	private MouseInputAdapter mouseListener = new MouseInputAdapter() {
		public void mousePressed(MouseEvent e) {
			if (forwarding)
				return;
			if (SwingUtilities.isLeftMouseButton(e) && !e.isControlDown()) {
				LightweightDragDrop ldd = findDragDrop(e.getComponent());
				if (ldd != null) {
					transferObject = ldd.acceptsDrag(convert(e, ldd));
					source = (transferObject != null) ? ldd : null;
					dragging = false;
				}
			}
			forward(e);
		}

		public void mouseDragged(MouseEvent e) {
			if (forwarding || source == null)
				return;
			if (!dragging) {
				dragging = true;
				dragImage = source.getDragImage(transferObject);
			}
			repaintDragImage();
			dragPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), DndPanel.this);
			repaintDragImage();
			acceptingTarget(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (forwarding)
				return;
			if (source != null && dragging) {
				LightweightDragDrop target = acceptingTarget(e);
				if (target != null)
					target.dropTransferObject(convert(e, target), transferObject);
				source.draggingFinished(convert(e, source), transferObject, target != null);
				repaintDragImage();
				dragImage = null;
			}
			source = null;
			transferObject = null;
			dragging = false;
			forward(e);
		}

		public void mouseClicked(MouseEvent e) {
			if (!forwarding)
				forward(e);
		}
	};

	/** attaches the mouse listener to components added later */
	private ContainerListener containerListener = new ContainerListener() {
		public void componentAdded(ContainerEvent e) {
			addListenerTo(e.getChild());
		}

		public void componentRemoved(ContainerEvent e) {
		}
	};

	/**
	 * Attaches the mouse listener to all descendants, now and later.
	 */
	public void addThisMouseInputListenerToChildren() {
		addListenerToChildren(this);
	}

	/**
	 * Paints component into a new ARGB image of its size.
	 */
	public static BufferedImage createBufferedImage(JComponent component) {
		BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()),
			Math.max(1, component.getHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		component.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * Paints the drag image over the children.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (dragImage != null)
			g.drawImage(dragImage, dragPoint.x - dragImage.getWidth() / 2,
				dragPoint.y - dragImage.getHeight() / 2, null);
	}

	/**
	 * While an image is dragged, children are painted through this panel so the image
	 * stays on top.
	 */
	public boolean isOptimizedDrawingEnabled() {
		return dragImage == null && super.isOptimizedDrawingEnabled();
	}

// PRIVATE

	private void addListenerTo(Component c) {
		if (!Arrays.asList(c.getMouseListeners()).contains(mouseListener)) {
			c.addMouseListener(mouseListener);
			c.addMouseMotionListener(mouseListener);
		}
		if (c instanceof Container)
			addListenerToChildren((Container)c);
	}

	private void addListenerToChildren(Container container) {
		if (!Arrays.asList(container.getContainerListeners()).contains(containerListener))
			container.addContainerListener(containerListener);
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
			addListenerTo(children[i]);
	}

	/**
	 * Nearest LightweightDragDrop among c and its ancestors inside this panel.
	 */
	private LightweightDragDrop findDragDrop(Component c) {
		while (c != null && c != this) {
			if (c instanceof LightweightDragDrop)
				return (LightweightDragDrop)c;
			c = c.getParent();
		}
		return null;
	}

	/**
	 * The LightweightDragDrop under the pointer of e if it accepts the drop, else null.
	 */
	private LightweightDragDrop acceptingTarget(MouseEvent e) {
		Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		LightweightDragDrop target = findDragDrop(SwingUtilities.getDeepestComponentAt(this, p.x, p.y));
		if (target != null && target.acceptsDrop(convert(e, target), transferObject))
			return target;
		return null;
	}

	private MouseEvent convert(MouseEvent e, LightweightDragDrop ldd) {
		return SwingUtilities.convertMouseEvent(e.getComponent(), e, (Component)ldd);
	}

	private void repaintDragImage() {
		if (dragImage != null)
			repaint(dragPoint.x - dragImage.getWidth() / 2 - 1, dragPoint.y - dragImage.getHeight() / 2 - 1,
				dragImage.getWidth() + 2, dragImage.getHeight() + 2);
	}

	/**
	 * Passes e on to the nearest ancestor inside this panel that has a mouse listener
	 * of its own, if the component of e has none.
	 */
	private void forward(MouseEvent e) {
		Component c = e.getComponent();
		if (hasOwnMouseListener(c))
			return;
		for (Component p = c.getParent(); p != null && p != this; p = p.getParent()) {
			if (hasOwnMouseListener(p)) {
				forwarding = true;
				try {
					p.dispatchEvent(SwingUtilities.convertMouseEvent(c, e, p));
				} finally {
					forwarding = false;
				}
				return;
			}
		}
	}

	private boolean hasOwnMouseListener(Component c) {
		MouseListener[] listeners = c.getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] != mouseListener && !(listeners[i] instanceof ToolTipManager))
				return true;
		return false;
	}
}
