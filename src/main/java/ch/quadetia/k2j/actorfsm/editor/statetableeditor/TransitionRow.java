package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowItemModelInterface;

import java.util.Vector;

/**
 * Row of the state table over one transition; its items are the transition's commands. Items
 * added or removed here are copied into the transition.
 */
class TransitionRow implements RowInterface {

	private RowItemModelInterface model;
	private Transition transition;
	private UpdateState updateState;
	/** CommandItems in the order of the transition's commands */
	private Vector items = new Vector();

	public TransitionRow(RowItemModelInterface model, Transition transition, UpdateState updateState) {
		Debug.check(transition != null, "TransitionRow.constructor: transition == null");
		this.model = model;
		this.transition = transition;
		this.updateState = updateState;
		CommandTypeInterface[] commands = transition.getCommands();
		for (int i = 0; i < commands.length; i++) {
			items.add(new CommandItem(commands[i], this));
		}
	}

	public Transition getTransition() {
		return transition;
	}

	public void addItem(ItemInterface item, int index) {
		items.add(index, item);
		updateState.setViewModelState(true);
		transition.addCommand(((CommandItem) item).getCommand(), index);
		updateState.setViewModelState(false);
		model.getRowItemEditor().modelItemAdded(this, index);
	}

	public void addItem(ItemInterface item) {
		addItem(item, items.size());
	}

	public void removeItem(ItemInterface item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			updateState.setViewModelState(true);
			transition.removeCommand(index);
			updateState.setViewModelState(false);
			model.getRowItemEditor().modelItemRemoved(this, item, index);
		}
	}

	public ItemInterface[] getItems() {
		return (ItemInterface[]) items.toArray(new ItemInterface[items.size()]);
	}

	/**
	 * A row over a copy of the transition leaving the target model's state. The next state is
	 * looked up by name in that state's machine; if it is not there, the copy loops.
	 */
	public RowInterface createCopy(RowItemModelInterface targetModel) {
		State from = ((StateRowItemModel) targetModel).getState();
		State to = from.getStateMachine().getState(transition.getTo().getName());
		return new TransitionRow(targetModel, new Transition(from, (to != null) ? to : from, transition),
				updateState);
	}

	public RowItemModelInterface getRowItemModel() {
		return model;
	}

	public int size() {
		return items.size();
	}

	public ItemInterface get(int index) {
		return (ItemInterface) items.get(index);
	}

	public int indexOf(ItemInterface item) {
		return items.indexOf(item);
	}
}
