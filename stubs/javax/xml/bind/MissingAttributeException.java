/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

public class MissingAttributeException extends LocalValidationException {
    public MissingAttributeException(String name) { super("Missing attribute: " + name); }
}
