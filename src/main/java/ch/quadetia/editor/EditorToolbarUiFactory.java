/*
 * Default factory for the toolbar's look and questions: a single-selection file chooser, a filter
 * for "txt" files, icon buttons loaded from the classpath, a titled line border and modal
 * JOptionPane dialogs. The toolbar calls setEditorToolbar on it before anything else, and the
 * dialogs then use that toolbar's frame as their parent.
 */
package ch.quadetia.editor;

import ch.quadetia.util.ExceptionActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Creates the user interface components of an {@link EditorInterface}.
 */
public class EditorToolbarUiFactory implements EditorToolbarUiFactoryInterface {

    private static final String NONAME = "untitled";
    
    private static final int H_STRUT = 4;

    /**
     * Parent for dialogs; until it is set, getFrameForComponent falls back to Swing's shared root
     * frame.
     */
    protected EditorIoToolbar editorToolbar;
    
    public void setEditorToolbar(EditorIoToolbar editorToolbar) {
        this.editorToolbar = editorToolbar;
    }

    public JFileChooser getFileChooser() {
        // A new chooser is made on each call; the toolbar calls this once and reuses it, so the
        // directory is kept between dialogs.
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        return chooser;
    }
    
    public ExampleFileFilter getFileFilter() {
        return new ExampleFileFilter("txt", "Text files");
    }

    public int getStrut() {
        return H_STRUT;
    }
    
    public String getNoNameTitle() {
        return NONAME;
    }

    public String getNotEnabledMessage(EditorIoToolbar.Command command) {
        return "Command not enabled!";
    }
    
    public JButton createButton(EditorIoToolbar.Command command) {
        JButton button = null;
        // Chooses the icon by comparing the command against the Command constants by identity.
        if (command == EditorIoToolbar.Command.NEW)
            button = new JButton(loadImageIcon("new.gif"));
        else if (command == EditorIoToolbar.Command.LOAD)
            button = new JButton(loadImageIcon("load.gif"));
        else if (command == EditorIoToolbar.Command.SAVE)
            button = new JButton(loadImageIcon("save.gif"));
        else if (command == EditorIoToolbar.Command.SAVEAS)
            button = new JButton(loadImageIcon("saveas.gif"));
        // Hides the button border so only the icon shows.
        button.setBorderPainted(false);
        return button;
    }
   
    public TitledBorder createTitledBorder() {
        return new TitledBorder(BorderFactory.createLineBorder(UIManager.getColor("TitledBorder.titleColor"), 2), 
            getNoNameTitle());
    }

    /**
     * Offers Yes, No and Cancel, and the toolbar treats each of them differently in
     * canChangeContent.
     */
    public int askSave() {
        return JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(editorToolbar), 
            "Do you want to save?", "Save?", JOptionPane.YES_NO_CANCEL_OPTION);
    }
    
    public int askOverwrite(String filename) {
        return JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(editorToolbar), 
            "There exists a file with the name \n"+filename+".\n"+
            "Do want to overwrite the existing file?", "Overwrite?", JOptionPane.YES_NO_CANCEL_OPTION);
    }
    
    public void reportException(Exception e) {
        ExceptionActionListener.reportException(editorToolbar, "Could not save file! \nContent may be lost.", "Fatal error");
    }
    
    private ImageIcon loadImageIcon(String name) {
        // The path starts with "/", so the icons are looked up from the classpath root, under the
        // editoricons folder.
        return new ImageIcon(EditorToolbarUiFactory.class.getResource("/editoricons/" + name));
    }
    
}
