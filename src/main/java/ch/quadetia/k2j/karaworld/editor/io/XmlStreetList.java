/*
 * Wraps a world's street fields as an XmlStreetList element with no attributes and zero or more
 * XmlStreet children. Streets are added to the live list from getXmlStreet. marshal writes them in
 * list order, unmarshal reads them back in document order, and validate passes each one to the
 * validator.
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
 * The street fields of a world. The list may be empty.
 */
public class XmlStreetList extends MarshallableObject implements Element
{
    /**
     * Holds XmlStreet objects only; validate and marshal cast each entry.
     */
    private List _XmlStreet = new ArrayList();

    /**
     * The live list of XmlStreet children; callers add to it directly.
     */
    public List getXmlStreet() {
        return _XmlStreet;
    }


    public void validateThis()
                throws LocalValidationException
    {
    }

    public void validate(Validator validator)
                throws StructureValidationException
    {
        for (int i = 0; i < _XmlStreet.size(); i++)
            validator.validate((XmlStreet)_XmlStreet.get(i));
    }

    public void marshal(Marshaller marshaller)
                throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlStreetList");
        for (int i = 0; i < _XmlStreet.size(); i++)
            marshaller.marshal((XmlStreet)_XmlStreet.get(i));
        writer.end("XmlStreetList");
    }

    public void unmarshal(Unmarshaller unmarshaller)
                throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlStreetList");
        // The element takes no attributes, so the first one found is rejected by its name.
        if (scanner.atAttribute())
            throw new InvalidAttributeException(scanner.takeAttributeName());
        // Children are appended, so reading into a list that already holds streets keeps the old
        // ones first.
        while (scanner.atStart("XmlStreet"))
            _XmlStreet.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlStreetList");
    }
}
