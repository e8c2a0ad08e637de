package ch.quadetia.editor;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

/**
 * An interface representing a factory for all objects that are used for generating the 
 * {@link EditorIoToolbar}'s user interface.
 */
public interface EditorToolbarUiFactoryInterface {
    
    /**
     * Called by the EditorIoToolbar constructor before it creates any component, so every later
     * factory call can use the toolbar.
     */
    public void setEditorToolbar(EditorIoToolbar editorToolbar);

    public JFileChooser getFileChooser();
    
    public ExampleFileFilter getFileFilter();

    public TitledBorder createTitledBorder();

    public int getStrut();
    
    public JButton createButton(EditorIoToolbar.Command command);

    public String getNoNameTitle();

    /**
     * Returns only the message text. The toolbar wraps it in an Exception thrown by the disabled
     * command.
     */
    public String getNotEnabledMessage(EditorIoToolbar.Command command);

    public void reportException(Exception e);

    /**
     * Asks the user to save.
     * @return the result of the question, which can be either {@link javax.swing.JOptionPane#YES_OPTION},
     * {@link javax.swing.JOptionPane#NO_OPTION}, {@link javax.swing.JOptionPane#CANCEL_OPTION} or
     * {@link javax.swing.JOptionPane#CLOSED_OPTION}.
     */
    public int askSave();

    /**
     * Asks the user whether to overwrite the file with the specified name.
     * @return the result of the question, which can be either {@link javax.swing.JOptionPane#YES_OPTION},
     * {@link javax.swing.JOptionPane#NO_OPTION}, {@link javax.swing.JOptionPane#CANCEL_OPTION} or
     * {@link javax.swing.JOptionPane#CLOSED_OPTION}.
     */
    public int askOverwrite(String filename);
}
