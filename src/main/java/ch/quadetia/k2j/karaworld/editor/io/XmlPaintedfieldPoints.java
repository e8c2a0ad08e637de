/*
 * Wraps a world's painted fields as an XmlPaintedfieldPoints element with no attributes and zero
 * or more XmlPoint children. Points are added to the live list from getXmlPoint. marshal writes
 * them in list order, unmarshal reads them back in document order, and validate passes each one to
 * the validator.
 */
package ch.quadetia.k2j.karaworld.editor.io;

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
 * The painted fields (leaves) of a world. The list may be empty.
 */
public class XmlPaintedfieldPoints extends MarshallableObject implements Element
{
    /**
     * Holds XmlPoint objects only; validate and marshal cast each entry, so any other type fails
     * with a ClassCastException.
     */
    private List _XmlPoint = new ArrayList();

    /**
     * The live list of XmlPoint children; callers add to it directly.
     */
    public List getXmlPoint() {
        return _XmlPoint;
    }


    public void validateThis()
                throws LocalValidationException
    {
    }

    public void validate(Validator validator)
                throws StructureValidationException
    {
        for (int i = 0; i < _XmlPoint.size(); i++)
            validator.validate((XmlPoint)_XmlPoint.get(i));
    }

    public void marshal(Marshaller marshaller)
                throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlPaintedfieldPoints");
        for (int i = 0; i < _XmlPoint.size(); i++)
            marshaller.marshal((XmlPoint)_XmlPoint.get(i));
        writer.end("XmlPaintedfieldPoints");
    }

    public void unmarshal(Unmarshaller unmarshaller)
                throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlPaintedfieldPoints");
        // The element takes no attributes, so the first one found is rejected by its name.
        if (scanner.atAttribute())
            throw new InvalidAttributeException(scanner.takeAttributeName());
        // Children are appended, so reading into a list that already holds points keeps the old
        // ones first.
        while (scanner.atStart("XmlPoint"))
            _XmlPoint.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlPaintedfieldPoints");
    }
}
