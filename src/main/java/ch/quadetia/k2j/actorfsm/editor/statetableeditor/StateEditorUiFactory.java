/*
 * Supplies the state table editor's widgets to the generic row/item framework. Command items
 * become CommandItemUi labels, rows become TransitionRowUi built with the next-state names, and
 * the header is a TransitionHeaderRow for the current state. Label and menu texts come from
 * GuiFactory through language paths containing $language, and the constructor registers the three
 * inherited menus as UI switch listeners.
 */
package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.quadetia.util.gui.rieditor.DefaultRowUi;
import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.ItemUiInterface;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowUiInterface;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.border.Border;

public class StateEditorUiFactory extends AbstractRowItemUiFactory {

	private static final Border NEW_TRANSITION_BUTTON_BORDER = 
			BorderFactory.createEmptyBorder(2, 2, 2, 2);

	// private members
	private State state;
	/**
	 * The reference is stored, not copied, and handed to every TransitionRowUi that createRowUi
	 * builds.
	 */
	private Vector nextStateNames;
	
	
	public StateEditorUiFactory(State state, Vector nextStateNames, 
			AbstractRowItemUiFactory.Clipboard clipboard) {
		super(clipboard, false, false);
		Debug.check(state != null, 
				"StateEditorUiFactory.constructor: state == null");
		Debug.check(nextStateNames != null, 
				"StateEditorUiFactory.constructor: nextStateNames == null");
		Debug.check(clipboard != null, 
				"StateEditorUiFactory.constructor: clipboard == null");
		this.state = state;
		this.nextStateNames = nextStateNames;

		// Every factory constructed registers these three inherited menus with the GuiFactory
		// singleton.
		GuiFactory.getInstance().addUiSwitchListener(onItemMenu);
		GuiFactory.getInstance().addUiSwitchListener(onRowMenu);
		GuiFactory.getInstance().addUiSwitchListener(defaultMenu);
	}
	
	/**
	 * Only headers created afterwards see the new state; an existing TransitionHeaderRow keeps the
	 * one it was given.
	 */
	public void setState(State state) {
		Debug.check(state != null, 
				"StateEditorUiFactory.setState: state == null");
		this.state = state;
	}
	
	public ItemUiInterface createItemUi(ItemInterface item) {
		// The check precedes the cast, and createRowUi follows the same pattern for TransitionRow.
		Debug.check(item instanceof CommandItem, 
				"StateEditorUiFactory.createItemUi: !item instanceof CommandItem");
		return new CommandItemUi((CommandItem)item);
	}
	
	public RowUiInterface createRowUi(RowInterface row) {
		Debug.check(row instanceof TransitionRow, 
				"StateEditorUiFactory.createRowUi: !row instanceof TransitionRow");
		DefaultRowUi result = new TransitionRowUi((TransitionRow) row, nextStateNames);
		// The row UI is built through createUi(false) before the framework receives it.
		result.createUi(false);
		return result;
	}
	
	public JComponent createHeader() {
		return new TransitionHeaderRow(state, this);
	}
	
	public JLabel createCommandColumnLabel() {
		JLabel result = new JLabel();
		// The label is created without text; GuiFactory supplies the text through a listener on
		// this language key.
		GuiFactory.getInstance().addSetTextListener(result, 
				"language/$language/actorfsm/commandcolumnlabel");
		return result;
	}
	
	public JLabel createNextStateColumnLabel() {
		JLabel  result = new JLabel();
		GuiFactory.getInstance().addSetTextListener(result, 
				"language/$language/actorfsm/nextstatelabel");
		// Equal minimum, preferred and maximum sizes keep layouts from stretching or shrinking
		// this label.
		result.setMinimumSize(StateTableEditor.MAX_NEXT_STATE_SIZE);
		result.setPreferredSize(StateTableEditor.MAX_NEXT_STATE_SIZE);
		result.setMaximumSize(StateTableEditor.MAX_NEXT_STATE_SIZE);
		return result;
	}
 
	protected JMenuItem createCopyRowMenuItemUi() {
		return GuiFactory.getInstance().createMenuItem("icons/copysmall", 
				"language/$language/actorfsm/editor/statetableeditor/copyrow");
	}
	
	protected JMenuItem createPasteRowMenuItemUi() {
		return GuiFactory.getInstance().createMenuItem("icons/pastesmall", 
				"language/$language/actorfsm/editor/statetableeditor/pasterow");
	}
	
	protected JMenuItem createInsertRowMenuItemUi() {
		// don't use menu item
		return null;
	}
	
	protected JButton createAddRowButton() {
		// The add-row button shows only a configured icon, with the 2-pixel empty border on every
		// side.
		JButton result = new JButton(
				Configuration.getInstance().getImageIcon("icons/newtransition"));
		result.setBorder(NEW_TRANSITION_BUTTON_BORDER);
		return result;
	}
	
}
