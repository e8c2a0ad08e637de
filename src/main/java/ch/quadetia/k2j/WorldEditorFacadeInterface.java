package ch.quadetia.k2j;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;

import javax.swing.JComponent;

/**
 * Gives access to the world editor, its toolbars and panels, its configuration GUI
 * and its interpreter listeners.
 */
public interface WorldEditorFacadeInterface extends DelayedInitializer {

	public void setApplicationType(boolean isApplet);

	/** the world editor; its content is the World */
	public EditorInterface getWorldEditor();

	/** the world editor's EditorIoToolbar */
	public JComponent getWorldEditorIoToolbar();
	public JComponent getWorldEditorGui();
	public JComponent getWorldEditorToolbar();
	public JComponent getWestPanel();

	/** panel shown below the control bar; used in the multikara model only */
	public JComponent getNorthPanel();

	/** This is optional, so <code>null</code> is permitted. */
	public JComponent getConfigGui();

	public InterpreterListener[] getInterpreterListeners();
}
