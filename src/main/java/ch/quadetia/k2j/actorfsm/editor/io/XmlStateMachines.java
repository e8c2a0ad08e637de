package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableRootElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.RootElement;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * The root of a program file: version (required), the sensors mounted when it was saved, then
 * one XmlStateMachine per actor.
 */
public class XmlStateMachines
    extends MarshallableRootElement implements RootElement
{
    private String _Version;
    private XmlSensors _XmlSensors;
    private List _XmlStateMachine = new ArrayList();
    
    public XmlStateMachines() {
        super();
    }
    
    /**
     * Returns the value of field 'Version'.
     * 
     * @return the value of field 'Version'.
     */
    public java.lang.String getVersion()
    {
        return this._Version;
    }
    
    /**
     * Sets the value of field 'Version'.
     * 
     * @param version the value of field 'Version'.
     */
    public void setVersion(java.lang.String version)
    {
        this._Version = version;
        if (version == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the value of field 'XmlSensors'.
     * 
     * @return the value of field 'XmlSensors'.
     */
    public ch.quadetia.k2j.actorfsm.editor.io.XmlSensors getXmlSensors()
    {
        return this._XmlSensors;
    }
    
    /**
     * Sets the value of field 'XmlSensors'.
     * 
     * @param xmlSensors the value of field 'XmlSensors'.
     */
    public void setXmlSensors(ch.quadetia.k2j.actorfsm.editor.io.XmlSensors xmlSensors)
    {
        this._XmlSensors = xmlSensors;
        if (xmlSensors == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the list of XmlStateMachine children. It is live: callers add to it directly.
     * 
     * @return the list of XmlStateMachine children.
     */
    public java.util.List getXmlStateMachine()
    {
        return this._XmlStateMachine;
    }
    
    public void validateThis()
        throws LocalValidationException
    {
        if (_Version == null) {
                throw new MissingAttributeException("version");
        }
        if (_XmlSensors == null)
            throw new MissingContentException("XmlSensors");
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
        validator.validate(_XmlSensors);
        for (int i = 0; i < _XmlStateMachine.size(); i++)
            validator.validate((XmlStateMachine) _XmlStateMachine.get(i));
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlStateMachines");
        writer.attribute("version", _Version.toString());
        marshaller.marshal(_XmlSensors);
        for (int i = 0; i < _XmlStateMachine.size(); i++)
            marshaller.marshal((XmlStateMachine) _XmlStateMachine.get(i));
        writer.end("XmlStateMachines");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlStateMachines");
        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();
            if (name.equals("version")) {
                if (_Version != null)
                    throw new DuplicateAttributeException(name);
                _Version = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            throw new InvalidAttributeException(name);
        }  // end of while: atAttribute()
        // Children are read by position: XmlSensors, then XmlStateMachine*.
        _XmlSensors = (XmlSensors) unmarshaller.unmarshal();
        while (scanner.atStart("XmlStateMachine"))
            _XmlStateMachine.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlStateMachines");
    }
    
    public static XmlStateMachines unmarshal(final java.io.InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }
    
    public static XmlStateMachines unmarshal(final XMLScanner scanner)
        throws UnmarshalException
    {
        return unmarshal(scanner, newDispatcher());
    }
    
    public static XmlStateMachines unmarshal(final XMLScanner scanner, final Dispatcher dspr)
        throws UnmarshalException
    {
        return (XmlStateMachines)
            dspr.unmarshal(scanner,
                XmlStateMachines.class);
    }
    
    public static Dispatcher newDispatcher()
    {
        return XmlCommand.newDispatcher();
    }
}
