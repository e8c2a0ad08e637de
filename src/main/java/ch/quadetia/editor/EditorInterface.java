package ch.quadetia.editor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for java.awt.Components that can be edited in a file.
 */
public interface EditorInterface {
    
    /**
     * Called once by the EditorIoToolbar constructor, before the toolbar builds its buttons. The
     * editor can then report changes through editorStateChanged.
     */
    public void setEditorToolbar(EditorIoToolbar toolbar);
    
    /**
     * Writes the content of the editor into the specified stream.
     */
    public void save(OutputStream out) throws Exception;
    
    /**
     * Loads the content from the specified stream and returns true on success or false if cancelled.
     */
    public boolean load(InputStream in) throws Exception;
    
    /**
     * Creates a new, empty object.
     */
    public void newFile();

    /**
     * Returns the content of the editor.
     */
    public Object getContent();
    
    /**
     * Returns true if the content of the editor has been modified and needs to be saved.
     */
    public boolean isModified();
}
