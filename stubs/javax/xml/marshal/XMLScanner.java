/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.marshal;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.UnmarshalException;
import javax.xml.stream.Location;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.sun.xml.sp.ParseException;

/**
 * Walks a document token by token: start tag, its attributes one by one, content, end tag.
 * Whitespace, comments, processing instructions and the DOCTYPE are skipped. Parsing is done by
 * the JDK's streaming parser, with DTDs and external entities switched off.
 */
public class XMLScanner {

    private XMLStreamReader reader;
    private int event;
    private String[] attrNames = new String[0];
    private String[] attrValues;
    private int attrIndex;
    private boolean inAttributes;

    private XMLScanner(XMLStreamReader reader) throws UnmarshalException {
        this.reader = reader;
        event = reader.getEventType();
        if (skippable())
            advance();
    }

    /**
     * Opens a document. A first byte that cannot start an XML document (an old binary file
     * begins with 0xac) gives a ParseException naming that byte. The stream is not closed.
     */
    public static XMLScanner open(InputStream in) throws UnmarshalException {
        BufferedInputStream bin = new BufferedInputStream(in);
        int b;
        try {
            bin.mark(1);
            b = bin.read();
            bin.reset();
        } catch (IOException e) {
            throw new UnmarshalException(e.getMessage(), e);
        }
        if (b != -1 && b != '<' && b != ' ' && b != '\t' && b != '\n' && b != '\r' && b != 0xef && b != 0xfe && b != 0xff)
            throw new ParseException("line 1, column 1: illegal character 0x" + String.format("%02x", b));
        XMLInputFactory f = XMLInputFactory.newFactory();
        f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        f.setXMLReporter((msg, type, info, loc) -> { });
        try {
            return new XMLScanner(f.createXMLStreamReader(bin));
        } catch (XMLStreamException e) {
            throw parseError(e);
        }
    }

    /** Takes the start tag name; then come its attributes, if any, else its content. */
    public void takeStart(String name) throws UnmarshalException {
        if (!name.equals(peekStart()))
            throw new ScanException("Expected <" + name + "> " + position() + ", found " + found());
        int n = reader.getAttributeCount();
        attrNames = new String[n];
        attrValues = new String[n];
        for (int i = 0; i < n; i++) {
            attrNames[i] = reader.getAttributeLocalName(i);
            attrValues[i] = reader.getAttributeValue(i);
        }
        attrIndex = 0;
        inAttributes = n > 0;
        if (!inAttributes)
            advance();
    }

    public boolean atAttribute() {
        return inAttributes;
    }

    public String takeAttributeName() {
        return attrNames[attrIndex];
    }

    public String takeAttributeValue() throws UnmarshalException {
        String value = attrValues[attrIndex++];
        if (attrIndex == attrNames.length) {
            inAttributes = false;
            advance();
        }
        return value;
    }

    /** Returns the tag name if the scanner is at a start tag, else null. */
    public String peekStart() {
        if (event != XMLStreamConstants.START_ELEMENT)
            return null;
        return reader.getLocalName();
    }

    public boolean atStart() {
        return peekStart() != null;
    }

    public boolean atStart(String name) {
        return name.equals(peekStart());
    }

    /** Takes the end tag name and moves on to the next token. */
    public void takeEnd(String name) throws UnmarshalException {
        if (event != XMLStreamConstants.END_ELEMENT || !name.equals(reader.getLocalName()))
            throw new ScanException("Expected </" + name + "> " + position() + ", found " + found());
        advance();
    }

    /** "at line L, column C" for messages. */
    public String position() {
        Location l = reader.getLocation();
        return "at line " + l.getLineNumber() + ", column " + l.getColumnNumber();
    }

    private String found() {
        switch (event) {
            case XMLStreamConstants.START_ELEMENT: return "<" + reader.getLocalName() + ">";
            case XMLStreamConstants.END_ELEMENT: return "</" + reader.getLocalName() + ">";
            case XMLStreamConstants.END_DOCUMENT: return "end of document";
            default: return "text";
        }
    }

    private boolean skippable() {
        switch (event) {
            case XMLStreamConstants.START_ELEMENT:
            case XMLStreamConstants.END_ELEMENT:
            case XMLStreamConstants.END_DOCUMENT:
                return false;
            case XMLStreamConstants.CHARACTERS:
                return reader.isWhiteSpace();
            default:
                return true;
        }
    }

    private void advance() throws UnmarshalException {
        try {
            do {
                if (!reader.hasNext())
                    return;
                event = reader.next();
            } while (skippable());
        } catch (XMLStreamException e) {
            throw parseError(e);
        }
    }

    private static ParseException parseError(XMLStreamException e) {
        String msg = e.getMessage();
        int i = msg == null ? -1 : msg.indexOf("Message: ");
        if (i >= 0)
            msg = msg.substring(i + "Message: ".length());
        Location l = e.getLocation();
        if (l != null)
            msg = "line " + l.getLineNumber() + ", column " + l.getColumnNumber() + ": " + msg;
        return new ParseException(msg);
    }
}
