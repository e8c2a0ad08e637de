/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.marshal;

import javax.xml.bind.UnmarshalException;

/**
 * The document does not have the structure the reader expects.
 */
public class ScanException extends UnmarshalException {
    public ScanException(String msg) { super(msg); }
}
