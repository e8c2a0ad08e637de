/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

public class InvalidContentException extends LocalValidationException {
    public InvalidContentException(String msg) { super(msg); }
}
