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
 * Binding for an XmlSensors element: a list of sensors, in order. The list may be empty.
 */
public class XmlSensors
    extends MarshallableObject implements Element
{
    private List _XmlSensor = new ArrayList();
    
    public XmlSensors() {
        super();
    }
    
    /**
     * Returns the list of XmlSensor children. It is live: callers add to it directly.
     * 
     * @return the list of XmlSensor children.
     */
    public java.util.List getXmlSensor()
    {
        return this._XmlSensor;
    }
    
    public void validateThis()
        throws LocalValidationException
    {
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
        for (int i = 0; i < _XmlSensor.size(); i++)
            validator.validate((XmlSensor) _XmlSensor.get(i));
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlSensors");
        for (int i = 0; i < _XmlSensor.size(); i++)
            marshaller.marshal((XmlSensor) _XmlSensor.get(i));
        writer.end("XmlSensors");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlSensors");
        if (scanner.atAttribute())
            throw new InvalidAttributeException(scanner.takeAttributeName());
        // Children are read by position: XmlSensor*.
        while (scanner.atStart("XmlSensor"))
            _XmlSensor.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlSensors");
    }
}
