/*
 * Pairs one command type with the transition row that holds it, as an item of the row/item editor;
 * a copy keeps the command and attaches to a given row.
 */
package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.RowInterface;

class CommandItem implements ItemInterface
{
	private CommandTypeInterface command;
	private TransitionRow transitionRow;

	public CommandItem(CommandTypeInterface command, TransitionRow transitionRow)
	{
		// The command must not be null, but the row may be: CommandsPanel creates palette items
		// with a null row.
		Debug.check(command != null, 
				"CommandItem.constructor: command == null");
		this.command = command;
		this.transitionRow = transitionRow;
	}

	public RowInterface getRow()
	{
		return this.transitionRow;
	}
	
	public CommandTypeInterface getCommand() {
		return command;
	}
	
	public ItemInterface createCopy(RowInterface row) {
		// The same command object is reused; a row that is not a TransitionRow throws
		// ClassCastException.
		return new CommandItem(command, (TransitionRow) row);
	}
}
