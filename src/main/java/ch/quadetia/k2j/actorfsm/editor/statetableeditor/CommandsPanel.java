/*
 * Builds a vertical palette of a given actor type's commands, one icon label each, with a trash
 * button at the bottom. It serves as a drag source only: a drag may start on a command label, and
 * drops are always refused.
 */
package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

class CommandsPanel extends JPanel implements LightweightDragDrop 
{
	public CommandsPanel(ActorTypeInterface actorType) {
		Debug.check(actorType != null, "CommandsPanel: actorType == null");
		this.setBorder(BorderFactory.createEmptyBorder(68, 8, 0, 8));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
		CommandTypeInterface[] commands = actorType.getCommands();
		for (int i = 0; i < commands.length; i++) {
			// Palette items have no row yet; a 4-pixel strut follows each label.
			add(new CommandItemUi(new CommandItem(commands[i], null)));
			add(Box.createVerticalStrut(4));
		}	
		// Glue takes the spare height, pushing the trash button to the bottom.
		add(Box.createVerticalGlue());
		add(new TrashButton());
		add(Box.createVerticalStrut(4));
		setPreferredSize(new Dimension(44, 50));
	}

	public BufferedImage getDragImage(Object o) {
		return DndPanel.createBufferedImage((JComponent) o);
	}
	
	public Object acceptsDrag(MouseEvent me) {
		// findComponentAt returns the deepest component under the pointer. The label itself
		// becomes the drag object, which getDragImage then casts to JComponent to render.
		Component c = findComponentAt(me.getPoint());
		return (c instanceof CommandItemUi) ? c : null;
	}

	public boolean acceptsDrop(MouseEvent me, Object o) {
		return false;
	}

	public void dropTransferObject(MouseEvent me, Object o) {
		Debug.check(true, "CommandsPanel.dropTransferObject: is never called");
	}

	public void draggingFinished(MouseEvent me, Object o, boolean b) {
	}
	
}
