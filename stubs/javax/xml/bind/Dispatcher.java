/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

import java.util.HashMap;

import javax.xml.marshal.XMLScanner;

/**
 * Maps tag names to element classes and reads a document's root element.
 */
public class Dispatcher {

    private HashMap map = new HashMap();

    public void register(String elementName, Class c) {
        map.put(elementName, c);
    }

    /** The element classes call it when they are all registered; the map is not locked. */
    public void freezeElementNameMap() {
    }

    public Class lookup(String elementName) {
        return (Class) map.get(elementName);
    }

    /** Reads the element at the scanner's position, which must be of rootClass. */
    public MarshallableObject unmarshal(XMLScanner xs, Class rootClass) throws UnmarshalException {
        String name = xs.peekStart();
        Class c = name == null ? null : lookup(name);
        if (c == null || !rootClass.isAssignableFrom(c))
            throw new InvalidContentException("Expected <" + rootClass.getSimpleName() + ">, found "
                + (name == null ? "no element" : "<" + name + ">") + " " + xs.position());
        return new Unmarshaller(this, xs, new Validator()).unmarshal();
    }
}
