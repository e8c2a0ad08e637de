/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.marshal.XMLWriter;

/**
 * The root element of a document. The tree must have been validated before it is written.
 */
public abstract class MarshallableRootElement extends MarshallableObject implements RootElement {

    /** Writes the document to out, flushes, and leaves out open. */
    public final void marshal(OutputStream out) throws IOException {
        XMLWriter w = new XMLWriter(out);
        new Marshaller(w).marshal(this);
        w.flush();
    }
}
