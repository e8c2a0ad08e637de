/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package com.sun.xml.sp;

import javax.xml.marshal.ScanException;

/**
 * The document is not well-formed XML. The message is "line L, column C: " and the reason.
 */
public class ParseException extends ScanException {
    public ParseException(String msg) { super(msg); }
}
