/*
 * Checks DndPanel's mouse routing with Part, a label that logs each LightweightDragDrop call.
 * Presses, drags and releases are sent to one child, and the log shows which part is asked, in
 * what order, and at which x in its own coordinates. Both tests rely on
 * addThisMouseInputListenerToChildren also covering children added afterwards and children nested
 * in plain panels.
 */
package ch.quadetia.util.gui.dndpanel;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class DndPanelTest {

	private List<String> log = new ArrayList<String>();

	/**
	 * Returns "<name>'s object" as drag data, except that the part named "empty" returns null and
	 * so offers nothing to drag.
	 */
	private class Part extends JLabel implements LightweightDragDrop {
		String name;
		boolean accepts;
		Part(String name, boolean accepts, int x) {
			this.name = name;
			this.accepts = accepts;
			setBounds(x, 0, 50, 50);
		}
		public BufferedImage getDragImage(Object o) {
			return DndPanel.createBufferedImage(this);
		}
		public Object acceptsDrag(MouseEvent e) {
			log.add(name + " drag " + e.getX());
			return name.equals("empty") ? null : name + "'s object";
		}
		public boolean acceptsDrop(MouseEvent e, Object o) {
			log.add(name + " accepts? " + e.getX());
			return accepts;
		}
		public void dropTransferObject(MouseEvent e, Object o) {
			log.add(name + " gets " + o);
		}
		public void draggingFinished(MouseEvent e, Object o, boolean accepted) {
			log.add(name + " finished " + accepted);
		}
	}

	private static void send(Component c, int id, int x) {
		// A release carries no button-down mask, while a press or drag carries BUTTON1_DOWN_MASK.
		c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
			x, 10, 1, false, MouseEvent.BUTTON1));
	}

	private void drag(Component from, int toX) {
		send(from, MouseEvent.MOUSE_PRESSED, 10);
		send(from, MouseEvent.MOUSE_DRAGGED, toX);
		send(from, MouseEvent.MOUSE_RELEASED, toX);
	}

	/** Target drops first, then the source hears whether the drop was taken; children added later join. */
	@Test
	public void dropThenFinishInTargetCoordinates() {
		DndPanel panel = new DndPanel();
		panel.setLayout(null);
		panel.setSize(300, 50);
		Part source = new Part("source", false, 0);
		Part refuser = new Part("refuser", false, 200);
		panel.add(source);
		panel.add(refuser);
		panel.addThisMouseInputListenerToChildren();
		// A second call must not add a second listener to each child, which would double every log
		// entry.
		panel.addThisMouseInputListenerToChildren();
		JPanel holder = new JPanel(null);
		holder.setBounds(100, 0, 100, 50);
		panel.add(holder);
		Part target = new Part("target", true, 0);
		holder.add(target);

		// The drop point 110 lies in the holder, which starts at 100, so the target sees x 10; the
		// drop comes before the source's finished call.
		drag(source, 110);
		assertEquals("[source drag 10, target accepts? 10, target accepts? 10, target gets source's object, "
			+ "source finished true]", log.toString());
		log.clear();
		// 210 falls on the refuser at 200, which says no, so nothing is dropped and the source
		// hears false.
		drag(source, 210);
		assertEquals("[source drag 10, refuser accepts? 10, refuser accepts? 10, source finished false]", log.toString());
		log.clear();
		Part empty = new Part("empty", true, 250);
		panel.add(empty);
		// 250 - 140 = 110 would reach the target, but empty offers null, so no part is asked to
		// accept.
		drag(empty, -140);
		send(source, MouseEvent.MOUSE_PRESSED, 10);
		// A press and release with no drag in between only asks the source for its object.
		send(source, MouseEvent.MOUSE_RELEASED, 10);
		assertEquals("[empty drag 10, source drag 10]", log.toString());
	}

	/** A click on a child without listeners of its own reaches the nearest ancestor that has one. */
	@Test
	public void clickPassesToAncestorListener() {
		DndPanel panel = new DndPanel();
		JPanel editor = new JPanel(null);
		JLabel row = new JLabel();
		row.setBounds(5, 7, 40, 20);
		editor.add(row);
		panel.add(editor);
		editor.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				log.add("editor " + e.getX());
			}
		});
		panel.addThisMouseInputListenerToChildren();
		// The row starts at x 5 within the editor, so the release at 3 arrives at the editor's
		// listener as 8.
		send(row, MouseEvent.MOUSE_RELEASED, 3);
		send(editor, MouseEvent.MOUSE_RELEASED, 3);
		assertEquals("[editor 8, editor 3]", log.toString());
	}
}
