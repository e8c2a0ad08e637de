/*
 * Supplies the texts, icons, dialogs, file chooser and file filter that an editor io toolbar asks
 * its factory for. Each text is read from Configuration under the editor key prefix at the time of
 * the call. The language listener registered in the constructor makes the toolbar refresh its
 * state, so the untitled title follows language changes. The nested InterpreterListener, attached
 * to a toolbar, enables new, load and reload only while the interpreter is idle.
 */
package ch.quadetia.k2j;

import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.editor.EditorToolbarUiFactory;
import ch.quadetia.editor.ExampleFileFilter;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** ui factory of the kara editors' io toolbars: configured icons, tool tips and texts,
 *  one file chooser shared by all editors.
 */
public class KaraEditorUiFactory extends EditorToolbarUiFactory {

   private static final String TEXTS = "language/$language/editor/";

   private JFileChooser chooser;
   private ExampleFileFilter filter;

   /** shows the "untitled" title in the current language */
   private PropertyChangeListener languageListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
         // The inherited toolbar may not be set yet when the language changes; the check skips the
         // refresh then.
         if (editorToolbar != null)
            editorToolbar.editorStateChanged();
      }
   };

   public KaraEditorUiFactory(JFileChooser chooser, ExampleFileFilter filter) {
      this.chooser = chooser;
      this.filter = filter;
      Configuration.getInstance().addPropertyChangeListener("language", languageListener, false);
   }

   public JFileChooser getFileChooser() {
      return chooser;
   }

   public ExampleFileFilter getFileFilter() {
      return filter;
   }

   public String getNoNameTitle() {
      return Configuration.getInstance().getString(TEXTS + "untitled");
   }

   /**
    * The command is not looked at, so every disabled command gets the same message.
    */
   public String getNotEnabledMessage(EditorIoToolbar.Command command) {
      return Configuration.getInstance().getString(TEXTS + "notenabled");
   }

   /** icon button with tool tip, e.g. "icons/editor/reload" and ".../editor/reload" */
   public JButton createButton(EditorIoToolbar.Command command) {
      // Any command other than these five leaves name null, and string concatenation then yields
      // keys ending in "null".
      String name = null;
      if (command == EditorIoToolbar.Command.NEW)
         name = "new";
      else if (command == EditorIoToolbar.Command.LOAD)
         name = "load";
      else if (command == EditorIoToolbar.Command.RELOAD)
         name = "reload";
      else if (command == EditorIoToolbar.Command.SAVE)
         name = "save";
      else if (command == EditorIoToolbar.Command.SAVEAS)
         name = "saveas";
      // For SAVEAS the icon key is "icons/editor/saveas" and the tool tip key is TEXTS + "saveas";
      // the tool tip listener updates the text under that key.
      JButton button = GuiFactory.getInstance().createImageIconButton("icons/editor/" + name);
      GuiFactory.getInstance().addSetToolTipTextListener(button, TEXTS + name);
      return button;
   }

   public int askSave() {
      // Returns JOptionPane's YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION for the caller
      // to act on; if the toolbar has no frame, Swing falls back to its shared owner frame.
      return JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(editorToolbar),
         Configuration.getInstance().getString(TEXTS + "asksave"),
         Configuration.getInstance().getString(TEXTS + "asksavetitle"),
         JOptionPane.YES_NO_CANCEL_OPTION);
   }

   public int askOverwrite(String filename) {
      return JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(editorToolbar),
         Configuration.getInstance().getFormatString(TEXTS + "askoverwrite", new String[] {filename}),
         Configuration.getInstance().getString(TEXTS + "askoverwritetitle"),
         JOptionPane.YES_NO_CANCEL_OPTION);
   }

   public void reportException(Exception e) {
      // Every exception passed in is reported with the same save-error text and title.
      ExceptionActionListener.reportException(editorToolbar,
         Configuration.getInstance().getString(TEXTS + "saveerror"),
         Configuration.getInstance().getString(TEXTS + "saveerrortitle"));
   }

   /** locks new, load and reload of an io toolbar while the interpreter runs or pauses.
    *  Save stays enabled, so the content can be saved when its window is closed.
    */
   public static class InterpreterListener implements ch.quadetia.interpreter.InterpreterListener {

      private EditorIoToolbar toolbar;

      public InterpreterListener(EditorIoToolbar toolbar) {
         this.toolbar = toolbar;
      }

      public void interpreterStateChanged(RunnableInterface interpreter,
            RunnableInterface.State oldState, RunnableInterface.State newState) {
         // Any state but IDLE disables the three commands; SAVE and SAVEAS are never touched here.
         if (newState == RunnableInterface.State.IDLE) {
            toolbar.enableCommand(EditorIoToolbar.Command.NEW);
            toolbar.enableCommand(EditorIoToolbar.Command.LOAD);
            toolbar.enableCommand(EditorIoToolbar.Command.RELOAD);
         } else {
            toolbar.disableCommand(EditorIoToolbar.Command.NEW);
            toolbar.disableCommand(EditorIoToolbar.Command.LOAD);
            toolbar.disableCommand(EditorIoToolbar.Command.RELOAD);
         }
      }

      /**
       * Nothing to do here: the commands change only with the interpreter state.
       */
      public void interpreterException(RunnableInterface interpreter, InterpreterException e) {
      }
   }
}
