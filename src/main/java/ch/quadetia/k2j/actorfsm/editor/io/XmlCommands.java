/*
 * Keeps the ordered commands of one XmlCommands element in a raw list and converts it to and from
 * XML: unmarshal adds one object per XmlCommand child, marshal writes them back in list order, and
 * validate passes each to the validator. The list is shared with callers through getXmlCommand, so
 * whatever they add is what gets written, validated and compared.
 */
package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binding for the XmlCommands element: the commands of a transition, in the order they run.
 * The list may be empty.
 */
public class XmlCommands
    extends MarshallableObject implements Element
{
    /**
     * Raw List: validate and marshal cast each entry to XmlCommand, so any other object added
     * through the getter throws ClassCastException there.
     */
    private List _XmlCommand = new ArrayList();
    
    public XmlCommands() {
        super();
    }
    
    /**
     * Returns the list of XmlCommand children. It is live: callers add to it directly.
     * 
     * @return the list of XmlCommand children.
     */
    public java.util.List getXmlCommand()
    {
        return this._XmlCommand;
    }
    
    public void validateThis()
        throws LocalValidationException
    {
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
        for (int i = 0; i < _XmlCommand.size(); i++)
            validator.validate((XmlCommand) _XmlCommand.get(i));
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlCommands");
        // An empty list still writes the start and end tags, with no children between them.
        for (int i = 0; i < _XmlCommand.size(); i++)
            marshaller.marshal((XmlCommand) _XmlCommand.get(i));
        writer.end("XmlCommands");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        // Children are appended to the list without clearing it first, so unmarshalling into an
        // object that already holds commands keeps the old ones in front.
        scanner.takeStart("XmlCommands");
        // The element takes no attributes; the first one found is rejected by its name.
        if (scanner.atAttribute())
            throw new InvalidAttributeException(scanner.takeAttributeName());
        // Children are read by position: XmlCommand*.
        while (scanner.atStart("XmlCommand"))
            _XmlCommand.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlCommands");
    }
    
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof XmlCommands) {
            XmlCommands temp = (XmlCommands) obj;
            // List equality means the same size and pairwise XmlCommand.equals, so the order of
            // the commands counts.
            if (!_XmlCommand.equals(temp._XmlCommand))
                return false;
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        int result = 0;
        // Reduces to the list's own hash: an empty list gives 1, so an empty XmlCommands hashes to
        // 1.
        result = 127 * result + _XmlCommand.hashCode();
        return result;
    }
    
    public String toString()
    {
        final StringBuffer b = new StringBuffer("<<XmlCommands");
        b.append(" XmlCommand=");
        b.append(_XmlCommand.toString());
        b.append(">>");
        return b.toString();
    }
}
