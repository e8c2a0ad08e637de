/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

public abstract class LocalValidationException extends StructureValidationException {
    protected LocalValidationException(String msg) { super(msg); }
}
