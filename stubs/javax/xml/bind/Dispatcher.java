/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

import java.util.HashMap;

import javax.xml.marshal.XMLScanner;

/**
 * Maps tag names to element classes and reads a document's root element.
 */
public class Dispatcher {

    private HashMap map = new HashMap();
    private boolean frozen;

    public void register(String elementName, Class c) {
        if (frozen)
            throw new IllegalStateException("Element name map is frozen");
        map.put(elementName, c);
    }

    public void freezeElementNameMap() {
        frozen = true;
    }

    public Class lookup(String elementName) {
        return (Class) map.get(elementName);
    }

    /** Reads the element at the scanner's position, which must be of rootClass. */
    public MarshallableObject unmarshal(XMLScanner xs, Class rootClass) throws UnmarshalException {
        frozen = true;
        String name = xs.peekStart();
        Class c = name == null ? null : lookup(name);
        if (c == null || !rootClass.isAssignableFrom(c))
            throw new InvalidContentException("Expected <" + rootClass.getSimpleName() + ">, found "
                + (name == null ? "no element" : "<" + name + ">") + " " + xs.position());
        return new Unmarshaller(this, xs, new Validator()).unmarshal();
    }
}
