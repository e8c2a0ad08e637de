package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binding for one XmlStateMachine element: the machine of the actor named by actor. stop names
 * its stop state (required), start its start state (optional), then come the states.
 */
public class XmlStateMachine
    extends MarshallableObject implements Element
{
    private String _Actor;
    private String _Start;
    private String _Stop;
    private List _XmlState = new ArrayList();
    
    public XmlStateMachine() {
        super();
    }
    
    /**
     * Returns the value of field 'Actor'.
     * 
     * @return the value of field 'Actor'.
     */
    public java.lang.String getActor()
    {
        return this._Actor;
    }
    
    /**
     * Sets the value of field 'Actor'.
     * 
     * @param actor the value of field 'Actor'.
     */
    public void setActor(java.lang.String actor)
    {
        this._Actor = actor;
        if (actor == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the value of field 'Start'.
     * 
     * @return the value of field 'Start'.
     */
    public java.lang.String getStart()
    {
        return this._Start;
    }
    
    /**
     * Sets the value of field 'Start'.
     * 
     * @param start the value of field 'Start'.
     */
    public void setStart(java.lang.String start)
    {
        this._Start = start;
        if (start == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the value of field 'Stop'.
     * 
     * @return the value of field 'Stop'.
     */
    public java.lang.String getStop()
    {
        return this._Stop;
    }
    
    /**
     * Sets the value of field 'Stop'.
     * 
     * @param stop the value of field 'Stop'.
     */
    public void setStop(java.lang.String stop)
    {
        this._Stop = stop;
        if (stop == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the list of XmlState children. It is live: callers add to it directly.
     * 
     * @return the list of XmlState children.
     */
    public java.util.List getXmlState()
    {
        return this._XmlState;
    }
    
    public void validateThis()
        throws LocalValidationException
    {
        if (_Actor == null) {
                throw new MissingAttributeException("actor");
        }
        if (_Stop == null) {
                throw new MissingAttributeException("stop");
        }
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
        for (int i = 0; i < _XmlState.size(); i++)
            validator.validate((XmlState) _XmlState.get(i));
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlStateMachine");
        writer.attribute("actor", _Actor.toString());
        if (_Start != null)
            writer.attribute("start", _Start.toString());
        writer.attribute("stop", _Stop.toString());
        for (int i = 0; i < _XmlState.size(); i++)
            marshaller.marshal((XmlState) _XmlState.get(i));
        writer.end("XmlStateMachine");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlStateMachine");
        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();
            if (name.equals("actor")) {
                if (_Actor != null)
                    throw new DuplicateAttributeException(name);
                _Actor = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            if (name.equals("start")) {
                if (_Start != null)
                    throw new DuplicateAttributeException(name);
                _Start = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            if (name.equals("stop")) {
                if (_Stop != null)
                    throw new DuplicateAttributeException(name);
                _Stop = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            throw new InvalidAttributeException(name);
        }  // end of while: atAttribute()
        // Children are read by position: XmlState*.
        while (scanner.atStart("XmlState"))
            _XmlState.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlStateMachine");
    }
}
