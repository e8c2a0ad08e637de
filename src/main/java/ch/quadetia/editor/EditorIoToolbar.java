/*
 * Lays out a row of New, Load, Reload, Save and Save As buttons around an EditorInterface, shows
 * the current file name in a titled border, and moves data between files and the editor through
 * its save and load streams. Each button calls the toolbar method of the same name, and each such
 * method first checks its flag in commandsEnabled. Before new, load, reload or window close,
 * canChangeContent asks whether to save unsaved edits, and a save or a cancel there stops the
 * operation. currentFile and the editor's modified flag together drive the border title and the
 * Reload button.
 */
package ch.quadetia.editor;

import ch.quadetia.util.ExceptionActionListener;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A simple panel which provides a panel with standard file open/save operations that can be attached to other components.
 */
public class EditorIoToolbar extends JPanel  {

    /**
     * Contains the command numbers for the buttons.
     */
    public static final class Command {
        /**
         * Position of this command in both the buttons and commandsEnabled arrays; SAVEAS has the
         * highest value, so SAVEAS.index + 1 (5) sizes both arrays.
         */
        private int index;
        
        private Command(int i) {
            index = i;
        }
        
        public static final Command NEW = new Command(0);
        public static final Command LOAD = new Command(1);
        public static final Command RELOAD = new Command(2);
        public static final Command SAVE = new Command(3);
        public static final Command SAVEAS = new Command(4);
        
    }
    
    private static final String FILENAME_PREFIX = " [ ";
    private static final String FILENAME_MODIFIED_PREFIX = " [ * ";
    private static final String FILENAME_POSTFIX = " ] ";

    /**
     * Supplies the chooser, dialogs, buttons and texts, and must stay non-null because nearly
     * every method calls it.
     */
    EditorToolbarUiFactoryInterface uiFactory;
    EditorInterface editor;
    
    private TitledBorder border;
    private JButton[] buttons;
    private boolean[] commandsEnabled;
    private JFileChooser chooser;
    private ExampleFileFilter fileFilter;
    /**
     * File extension without the dot, appended when a chosen name lacks it; for example, with
     * "txt", "notes" becomes "notes.txt".
     */
    private String extension;
    /**
     * Null while the content is untitled; any non-null value is the file that a save writes and a
     * reload reads.
     */
    private File currentFile;

    /**
     * Creates a new file toolbar which edits the specified editor with the specified extension and the specified UI-Factory.
     */
    public EditorIoToolbar(EditorInterface editor, EditorToolbarUiFactoryInterface uiFactory, String extension) {
        this.editor = editor;
        this.extension = extension;
        this.uiFactory = uiFactory;

        chooser = uiFactory.getFileChooser();
        fileFilter = uiFactory.getFileFilter();

        // Both back-references are set before createGUI so the factory's dialogs can find this
        // panel's frame and the editor can notify the toolbar from the start.
        uiFactory.setEditorToolbar(this); 
        editor.setEditorToolbar(this);
        
        commandsEnabled = new boolean[Command.SAVEAS.index + 1];
        for (int i = 0; i < commandsEnabled.length; i++)
            commandsEnabled[i] = true;
        
        // Must run before the listeners below are added, since it creates the buttons array they
        // index into.
        createGUI();
        
        // Each button is wired to the toolbar method named by the string, so these strings must
        // match the public method names below.
        buttons[Command.NEW.index].addActionListener(
            new ExceptionActionListener(this, "newFile"));
            
        buttons[Command.LOAD.index].addActionListener(
            new ExceptionActionListener(this, "loadFile"));

        buttons[Command.RELOAD.index].addActionListener(
            new ExceptionActionListener(this, "reloadFile"));

        buttons[Command.SAVE.index].addActionListener(
            new ExceptionActionListener(this, "saveFile"));

        buttons[Command.SAVEAS.index].addActionListener(
            new ExceptionActionListener(this, "saveAsFile"));
    }

    /**
     * Disables the specified command.
     */
    public void disableCommand(Command command) {
        // This only makes the method throw through checkEnabled; the button itself stays enabled
        // and clickable.
        commandsEnabled[command.index] = false;
    }
    
    /**
     * Enables the specified command.
     */
    public void enableCommand(Command command) {
        commandsEnabled[command.index] = true;
    }
    
    /**
     * Returns the current file or null if there is no current file.
     */
    public File getCurrentFile() {
        return currentFile;
    }

    /**
     * Opens a new, empty file.
     */
    public void newFile() throws Exception {
        checkEnabled(Command.NEW);
        if (canChangeContent()) {
            editor.newFile();
            setFile(null);
            updateFileNameDisplay();
            // An untitled document has nothing to reload from, so Reload is greyed out until a
            // load or save sets a file.
            buttons[Command.RELOAD.index].setEnabled(false);
        }
    }

    /**
     * Opens a save file dialog and saves the current content in the selected file.
     */
    public boolean saveAsFile() throws Exception {
        checkEnabled(Command.SAVEAS);
        chooser.setFileFilter(fileFilter);
        chooser.rescanCurrentDirectory();
        // The condition holds only when the user approves; cancelling or closing the dialog
        // returns false and changes nothing.
        if (chooser.showSaveDialog(JOptionPane.getFrameForComponent(this)) == JFileChooser.APPROVE_OPTION) {
            // Test if cancel button not pressed
            String filename = chooser.getSelectedFile().getAbsolutePath();
            // The suffix test is case-sensitive, so with extension "txt" a name like "A.TXT"
            // becomes "A.TXT.txt".
            if (!filename.endsWith("." + extension)) {
                filename += '.'+extension;
            }
            File newFile = new File(filename);
            if (newFile.exists()) {
                // Only OK_OPTION (the same value as YES_OPTION) overwrites; No, Cancel or closing
                // the dialog aborts the save with false.
                if (uiFactory.askOverwrite(filename) != JOptionPane.OK_OPTION) {
                    return false;
                }
            }
            // The file is set before writing, so doSave, which writes to currentFile, uses the new
            // path.
            setFile(newFile);
            return doSave();
        }
        return false;
    }

    /**
     * Saves the current content to the last selected file.
     */
    public boolean saveFile() throws Exception {
        checkEnabled(Command.SAVE);
        // Unmodified content is not written at all and counts as a successful save.
        if (editor.isModified()) {
            if (currentFile == null)
                // If there is a current file, save into it. Otherwise do a saveAs.
                return saveAsFile();
            else
                return doSave();
        }
        return true;
    }

    /**
     * Reloads the content from the current file.
     */
    public void reloadFile() throws Exception {
        checkEnabled(Command.RELOAD);
        if (currentFile != null) {
            File tmpFile = currentFile;
            // Clearing the file first makes a "save" answer in canChangeContent go through Save
            // As, so edits are not written into the file about to be reloaded.
            currentFile = null;
            if (canChangeContent()) {
                // The user accepted, so the original file is restored and reloaded; the editor's
                // load result is ignored here, unlike in loadFile(File).
                currentFile = tmpFile;
                FileInputStream inFile = null;
                try {
                    inFile = new FileInputStream(currentFile.getAbsolutePath());
                    editor.load(inFile);
                    updateFileNameDisplay();
                } finally {
                    if (inFile != null) try {
                        inFile.close();
                    }catch (IOException e) {
                        // Ignore close errors.
                    }
                }
            } else
                currentFile = tmpFile;
        }
    }

    /**
     * Opens a file dialog and loads the specified file.
     */
    public void loadFile() throws Exception {
        checkEnabled(Command.LOAD);
        // The save question comes before the chooser, so cancelling it never shows the open
        // dialog.
        if (canChangeContent()) {
            chooser.rescanCurrentDirectory();
            chooser.setFileFilter(fileFilter);
            if (chooser.showOpenDialog(JOptionPane.getFrameForComponent(this)) == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if (file != null) {
                    loadFile(file);
                }
            }
        }
    }
    
    /**
     * Loads the specified file.
     */
    public void loadFile(File file) throws Exception {
        // Neither checks the LOAD flag nor asks to save, so direct callers must do that
        // themselves; the extension is appended the same way as in saveAsFile.
        FileInputStream inFile = null;
        try {
            String filename = file.getAbsolutePath();
            if (!filename.endsWith("." + extension))
                filename += '.'+extension;
            inFile = new FileInputStream(filename);
            // A false result means the editor cancelled the load, and the current file and Reload
            // state are then kept.
            if (editor.load(inFile)) {
                setFile(new File(filename));
                updateFileNameDisplay();
                buttons[Command.RELOAD.index].setEnabled(true);
            }
        } finally {
            if (inFile != null) try {
                inFile.close();
            }catch (IOException e) {
                // Ignore close errors.
            }
        }
    }
    
    /**
     * Notifies the io toolbar of changes of the state of the editor.
     */
    public void editorStateChanged() {
        // The editor calls this when its modified state changes, so the title gains or loses the
        // "*" marker.
        updateFileNameDisplay();
    }
    
    /**
     * Creates a new window listener that checks for saving the file on close.
     * The systemExitOnClose flag indicates whether the whole virtual machine should be stopped on close 
     * (like the default behaviour of an application) or a new file should be prepared (like an editor does).
     */
    public WindowListener createWindowListener(final boolean systemExitOnClose, final EditorIoToolbar childEditor) {
        return new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                try {
                    // The child is asked first and the && short-circuits, so if the child's save
                    // is cancelled this toolbar is never asked and the window stays open.
                    if ((childEditor == null || childEditor != null && childEditor.canChangeContent())
                        && canChangeContent()) {
                        if (systemExitOnClose)
                            System.exit(0);
                        else {
                            // Without exiting, the window is disposed and the toolbar is reset to
                            // an empty untitled document ready for the next open.
                            event.getWindow().dispose();
                            editor.newFile();
                            setFile(null);
                            updateFileNameDisplay();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while saving or resetting is reported and the window is hidden
                    // rather than left open.
                    uiFactory.reportException(e);
                    event.getWindow().hide();
                }
            }
        };
    }
        
    private void createGUI() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        // The border must exist before setFile below, because setFile updates its title.
        setBorder(border = uiFactory.createTitledBorder());

        currentFile = null;
        setFile(null);

        buttons = new JButton[Command.SAVEAS.index + 1];
        
        buttons[Command.NEW.index] = uiFactory.createButton(Command.NEW);
        buttons[Command.LOAD.index] = uiFactory.createButton(Command.LOAD);
        buttons[Command.RELOAD.index] = uiFactory.createButton(Command.RELOAD);
        // Reload starts disabled because no file is set yet.
        buttons[Command.RELOAD.index].setEnabled(false);
        buttons[Command.SAVE.index]  = uiFactory.createButton(Command.SAVE);
        buttons[Command.SAVEAS.index]  = uiFactory.createButton(Command.SAVEAS);
        
        Dimension strutDim = new Dimension(uiFactory.getStrut(), 0);
        
        // A fixed-width rigid area follows each button, including the last, to space them
        // horizontally.
        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i]);
            add(Box.createRigidArea(strutDim));
        }
    }

    /**
     * Every change of currentFile goes through here or is followed by updateFileNameDisplay, so
     * the title stays in step with the file.
     */
    final void setFile(File file) {
        currentFile = file;
        updateFileNameDisplay();
    }
    
    private void checkEnabled(Command command) throws Exception {
        if (!commandsEnabled[command.index])
            throw new Exception(uiFactory.getNotEnabledMessage(command));
    }
    
    /**
     * Builds the title from prefix, name and postfix; for example, a modified file "a.txt" shows "
     * [ * a.txt ] ", and an unmodified untitled one shows " [ untitled ] " with the default
     * factory.
     */
    final void updateFileNameDisplay() {
        String prefix = FILENAME_PREFIX;
        if (editor.isModified())
            prefix = FILENAME_MODIFIED_PREFIX;
        if (currentFile != null) { 
            border.setTitle(prefix+currentFile.getName()+FILENAME_POSTFIX);
        } else {
            border.setTitle(prefix+uiFactory.getNoNameTitle()+FILENAME_POSTFIX);
        }
        // Repaints the panel because changing the title of the existing border does not redraw it.
        repaint();
    }

    final boolean canChangeContent() throws Exception {
        if (editor.isModified()) {
            // NO_OPTION matches no case and falls through to true, discarding the edits; a yes
            // answer returns the save result, so a cancelled Save As also blocks the change.
            switch (uiFactory.askSave()) {
                case JOptionPane.YES_OPTION:
                    if (currentFile != null)
                        return saveFile();
                    else {
                        return saveAsFile();
                    }
                case JOptionPane.CANCEL_OPTION:
                    return false;
                case JOptionPane.CLOSED_OPTION:
                    return false;
            }
        }
        return true;
    }

    /**
     * Writes the editor content to currentFile, which must be non-null; on success the title is
     * refreshed and Reload enabled, and any failure propagates to the caller.
     */
    private boolean doSave() throws Exception {
        FileOutputStream outFile = null;
        try {
            outFile = new FileOutputStream(currentFile);
            editor.save(outFile);
            updateFileNameDisplay();
            buttons[Command.RELOAD.index].setEnabled(true);
            outFile.flush();
            outFile.close();
            return true;
        } finally {
           if (outFile != null) try {
               outFile.close();
           }catch (IOException e) {
               // Ignore close errors.
           }
        }
    }
    
}
