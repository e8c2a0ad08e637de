/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

import java.io.IOException;

import javax.xml.marshal.XMLWriter;

/**
 * Writes element objects to an XMLWriter.
 */
public class Marshaller {

    private XMLWriter writer;

    Marshaller(XMLWriter writer) {
        this.writer = writer;
    }

    public XMLWriter writer() {
        return writer;
    }

    public void marshal(MarshallableObject o) throws IOException {
        o.marshal(this);
    }
}
