package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Dispatcher;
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
        if (scanner.atAttribute())
            throw new InvalidAttributeException(scanner.takeAttributeName());
        while (scanner.atStart("XmlPoint"))
            _XmlPoint.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlPaintedfieldPoints");
    }

    public static XmlPaintedfieldPoints unmarshal(InputStream inputstream)
                throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(inputstream));
    }

    public static XmlPaintedfieldPoints unmarshal(XMLScanner xmlscanner)
                throws UnmarshalException
    {
        return unmarshal(xmlscanner, newDispatcher());
    }

    public static XmlPaintedfieldPoints unmarshal(XMLScanner xmlscanner, Dispatcher dispatcher)
                throws UnmarshalException
    {
        return (XmlPaintedfieldPoints)dispatcher.unmarshal(xmlscanner, XmlKara.xmlPaintedfieldPointsClass == null ? (XmlKara.xmlPaintedfieldPointsClass = XmlKara.classForName("ch.quadetia.k2j.karaworld.editor.io.XmlPaintedfieldPoints")) : XmlKara.xmlPaintedfieldPointsClass);
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof XmlPaintedfieldPoints))
            return false;
        return _XmlPoint.equals(((XmlPaintedfieldPoints)obj)._XmlPoint);
    }

    public int hashCode()
    {
        return 127 * _XmlPoint.hashCode();
    }

    public String toString()
    {
        return "<<XmlPaintedfieldPoints XmlPoint=" + _XmlPoint + ">>";
    }

    public static Dispatcher newDispatcher()
    {
        return XmlKara.newDispatcher();
    }
}
