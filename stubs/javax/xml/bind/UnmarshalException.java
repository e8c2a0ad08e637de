/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

public class UnmarshalException extends Exception {
    public UnmarshalException(String msg) { super(msg); }
    public UnmarshalException(String msg, Throwable cause) { super(msg, cause); }
}
