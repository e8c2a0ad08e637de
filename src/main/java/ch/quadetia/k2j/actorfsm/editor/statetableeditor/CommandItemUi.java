/*
 * Shows a CommandItem in the editor as a label bearing its command's icon, and gives the framework
 * both the label and the item.
 */
package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.ItemUiInterface;

import javax.swing.JComponent;
import javax.swing.JLabel;

class CommandItemUi extends JLabel implements ItemUiInterface 
{
	private CommandItem item;
	
	public CommandItemUi(CommandItem item)
	{
		super(item.getCommand().getIcon());
		this.item = item;
	}
	
	public JComponent getUiComponent()
	{
		return this;
	}
	
	public ItemInterface getItem()
	{
		return item;
	}
}
