/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

import javax.xml.marshal.XMLScanner;

/**
 * Reads the element at the scanner's position into a new object of the class the dispatcher
 * registered for its tag name, and checks the object's own fields.
 */
public class Unmarshaller {

    private Dispatcher dispatcher;
    private XMLScanner scanner;
    private Validator validator;

    Unmarshaller(Dispatcher dispatcher, XMLScanner scanner, Validator validator) {
        this.dispatcher = dispatcher;
        this.scanner = scanner;
        this.validator = validator;
    }

    public XMLScanner scanner() {
        return scanner;
    }

    public Validator validator() {
        return validator;
    }

    public MarshallableObject unmarshal() throws UnmarshalException {
        String name = scanner.peekStart();
        if (name == null)
            throw new MissingContentException("element expected " + scanner.position());
        Class c = dispatcher.lookup(name);
        if (c == null)
            throw new InvalidContentException("Unknown element <" + name + "> " + scanner.position());
        MarshallableObject o;
        try {
            o = (MarshallableObject) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new UnmarshalException("Cannot create " + c.getName(), e);
        }
        o.unmarshal(this);
        o.validateThis();
        return o;
    }
}
