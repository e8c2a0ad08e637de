package ch.quadetia.k2j;

import ch.quadetia.interpreter.RunnableInterface;

import javax.swing.JComponent;

/** model facade to access all needed interpreter functions from the views.
 */
public interface InterpreterFacadeInterface
extends DelayedInitializer {
   
   /** let the interpreter notify the editors if changes occured.
    * @param worldeditorFacade the model facade to access worldeditorGui changes
    * @param programeditorFacade the model facade to access programeditorGui changes
    */
   public void setEditorFacades(WorldEditorFacadeInterface worldeditorFacade,
                                ProgramEditorFacadeInterface programeditorFacade);
   
   /** getter for the interpreterGui's toolbar.
    * it is encapsulated here.
    * @return the toolbar to execute programs.
    */
   public JComponent getInterpreterToolbar();
   
   /** getter for the interpreter instance. this way the accessor
    *  has access to the interpreter's functionality, i.e.
    *  its state, stopping it etc.
    * @return the interpreter
    */
   public RunnableInterface getInterpreter();
   
   /** this method returns a panel for interpreter configuration.
    * @return the component that configures the interpreter facade and the application.
    */
   public JComponent getConfigGui();
}
