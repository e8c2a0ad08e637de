package ch.quadetia.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter accepting directories and the files with one extension, compared
 * without regard to case.
 */
public class ExampleFileFilter extends FileFilter {

    private String extension;
    private String description;

    /**
     * @param extension extension without the dot, e.g. "txt"
     * @param description description shown in the chooser
     */
    public ExampleFileFilter(String extension, String description) {
        this.extension = extension.toLowerCase();
        this.description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || extension.equals(getExtension(f));
    }

    public String getDescription() {
        return description;
    }

    /**
     * The lower case extension of f, or null if its name has none.
     */
    static String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        if (i > 0 && i < name.length() - 1)
            return name.substring(i + 1).toLowerCase();
        return null;
    }
}
