/*
 * Holds the sensor values of one XmlSensorValues element in a raw list and converts between that
 * list and XML: unmarshal adds one object per XmlSensorValue child in document order, marshal
 * writes them back in list order, and validate hands each to the validator. Callers fill and read
 * the list through getXmlSensorValue, so its order is the order that is written and the order that
 * equals compares.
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
 * Binding for the XmlSensorValues element: one XmlSensorValue per sensor of the state, in the
 * state's column order. The list may be empty.
 */
public class XmlSensorValues
    extends MarshallableObject implements Element
{
    /**
     * Raw List: marshal and validate cast each entry to XmlSensorValue and throw
     * ClassCastException on any other object.
     */
    private List _XmlSensorValue = new ArrayList();
    
    public XmlSensorValues() {
        super();
    }
    
    /**
     * Returns the list of XmlSensorValue children. It is live: callers add to it directly.
     * 
     * @return the list of XmlSensorValue children.
     */
    public java.util.List getXmlSensorValue()
    {
        return this._XmlSensorValue;
    }
    
    public void validateThis()
        throws LocalValidationException
    {
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
        for (int i = 0; i < _XmlSensorValue.size(); i++)
            validator.validate((XmlSensorValue) _XmlSensorValue.get(i));
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlSensorValues");
        // An empty list writes only the start and end tags.
        for (int i = 0; i < _XmlSensorValue.size(); i++)
            marshaller.marshal((XmlSensorValue) _XmlSensorValue.get(i));
        writer.end("XmlSensorValues");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        // Children are appended to the existing list, which is not cleared, so entries already
        // present stay in front.
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlSensorValues");
        // Any attribute on this element is rejected with the name of the first one.
        if (scanner.atAttribute())
            throw new InvalidAttributeException(scanner.takeAttributeName());
        // Children are read by position: XmlSensorValue*.
        while (scanner.atStart("XmlSensorValue"))
            _XmlSensorValue.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlSensorValues");
    }
    
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof XmlSensorValues) {
            XmlSensorValues temp = (XmlSensorValues) obj;
            // Compares element by element with XmlSensorValue.equals, so the same sensors and
            // values in another order are not equal.
            if (!_XmlSensorValue.equals(temp._XmlSensorValue))
                return false;
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        int result = 0;
        // The factor on 0 vanishes and leaves the list's hash: an empty list gives 1, and a single
        // entry with hash 12320 gives 31 * 1 + 12320 = 12351.
        result = 127 * result + _XmlSensorValue.hashCode();
        return result;
    }
    
    public String toString()
    {
        final StringBuffer b = new StringBuffer("<<XmlSensorValues");
        // Uses the list's own toString, so an empty list prints <<XmlSensorValues
        // XmlSensorValue=[]>>.
        b.append(" XmlSensorValue=");
        b.append(_XmlSensorValue.toString());
        b.append(">>");
        return b.toString();
    }
}
