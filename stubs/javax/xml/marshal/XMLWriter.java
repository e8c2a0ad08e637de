/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.marshal;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Writes a UTF-8 document tag by tag, indented two spaces per level. An element without content
 * is closed with "/>".
 */
public class XMLWriter {

    private Writer out;
    private ArrayList open = new ArrayList();
    private boolean tagOpen;

    public XMLWriter(OutputStream out) throws IOException {
        this.out = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        this.out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public void start(String name) throws IOException {
        if (tagOpen)
            out.write('>');
        newLine();
        out.write('<');
        out.write(name);
        open.add(name);
        tagOpen = true;
    }

    public void attribute(String name, String value) throws IOException {
        if (!tagOpen)
            throw new IllegalStateException("No open start tag for attribute " + name);
        out.write(' ');
        out.write(name);
        out.write("=\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.write("&amp;"); break;
                case '<': out.write("&lt;"); break;
                case '>': out.write("&gt;"); break;
                case '"': out.write("&quot;"); break;
                case '\t': out.write("&#9;"); break;
                case '\n': out.write("&#10;"); break;
                case '\r': out.write("&#13;"); break;
                default: out.write(c);
            }
        }
        out.write('"');
    }

    public void end(String name) throws IOException {
        if (open.isEmpty() || !open.get(open.size() - 1).equals(name))
            throw new IllegalStateException("End tag " + name + " does not match");
        open.remove(open.size() - 1);
        if (tagOpen) {
            out.write("/>");
            tagOpen = false;
        } else {
            newLine();
            out.write("</" + name + ">");
        }
        if (open.isEmpty())
            out.write('\n');
    }

    /** Flushes without closing the stream. */
    public void flush() throws IOException {
        out.flush();
    }

    private void newLine() throws IOException {
        out.write('\n');
        for (int i = 0; i < open.size(); i++)
            out.write("  ");
    }
}
