/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

public class ConversionException extends UnmarshalException {
    public ConversionException(String name, Throwable cause) {
        super("Cannot convert attribute " + name + ": " + cause.getMessage(), cause);
    }
}
