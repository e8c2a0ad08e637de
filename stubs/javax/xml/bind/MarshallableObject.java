/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

import java.io.IOException;

/**
 * An element object that can write itself to a Marshaller and read itself from an Unmarshaller.
 */
public abstract class MarshallableObject extends ValidatableObject {

    protected MarshallableObject() {
    }

    public abstract void marshal(Marshaller m) throws IOException;

    public abstract void unmarshal(Unmarshaller u) throws UnmarshalException;
}
