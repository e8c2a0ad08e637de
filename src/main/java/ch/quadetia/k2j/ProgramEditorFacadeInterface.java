/*
 * Declares what the application needs from the program editor: its frame, IO toolbar, editor,
 * configuration view and interpreter listeners, plus setters for standalone mode and for linking a
 * world editor facade. KaraGuiFactory uses the frame and editor from its programming button.
 */
package ch.quadetia.k2j;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;

import javax.swing.JComponent;
import javax.swing.JFrame;

public interface ProgramEditorFacadeInterface extends DelayedInitializer {

	public JFrame getProgramEditorGui();
	public JComponent getProgramEditorIoToolbar();
	public void setApplicationType(boolean standalone);

	public EditorInterface getProgramEditor();
	
	public JComponent getConfigGui(); 

	public InterpreterListener[] getInterpreterListeners();
	
	public void setWorldEditorFacade (WorldEditorFacadeInterface worldEditorFacade);
}
