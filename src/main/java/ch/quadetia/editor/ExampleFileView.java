package ch.quadetia.editor;

import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * FileView showing an icon per file extension; other files get the chooser's default.
 */
public class ExampleFileView extends FileView {

    /** maps lower case extensions to icons */
    private Hashtable icons = new Hashtable();

    /**
     * @param extension extension without the dot, e.g. "txt"
     */
    public void putIcon(String extension, Icon icon) {
        if (icon != null)
            icons.put(extension.toLowerCase(), icon);
    }

    public Icon getIcon(File f) {
        String extension = ExampleFileFilter.getExtension(f);
        return (extension == null || f.isDirectory()) ? null : (Icon)icons.get(extension);
    }
}
