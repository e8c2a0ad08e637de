/*
 * Holds the name of one command and moves it between an XmlCommand element and this object:
 * unmarshal reads the single name attribute, marshal writes it back, and validateThis checks that
 * it is present. equals, hashCode and toString depend only on the name, so two commands with the
 * same name compare as equal wherever lists of them are compared. The static newDispatcher builds
 * the table of element names and classes for every binding class listed in it, this one included.
 */
package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;

import javax.xml.bind.Dispatcher;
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
 * Binding for one XmlCommand element: the required name of a command of the actor type.
 * Its newDispatcher knows every element of the program format.
 */
public class XmlCommand
    extends MarshallableObject implements Element
{
    /**
     * Null until setName or unmarshal gives it a value; marshal and validateThis both need it
     * non-null.
     */
    private String _Name;
    
    public XmlCommand() {
        super();
    }
    
    /**
     * Returns the value of field 'Name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName()
    {
        return this._Name;
    }
    
    /**
     * Sets the value of field 'Name'.
     * 
     * @param name the value of field 'Name'.
     */
    public void setName(java.lang.String name)
    {
        this._Name = name;
        // Only a null name calls invalidate; setting a real name leaves the validation state
        // alone.
        if (name == null) {
            invalidate();
        }
    }
    
    public void validateThis()
        throws LocalValidationException
    {
        // A missing name is reported here as MissingAttributeException; without this check it
        // would surface only as a NullPointerException in marshal.
        if (_Name == null) {
                throw new MissingAttributeException("name");
        }
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlCommand");
        // An unset name throws NullPointerException here, so validation has to pass before
        // marshalling.
        writer.attribute("name", _Name.toString());
        writer.end("XmlCommand");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlCommand");
        // Attributes may come in any order. A second name throws DuplicateAttributeException and
        // any other attribute throws InvalidAttributeException. A missing name is not an error at
        // this point; _Name just stays null.
        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();
            if (name.equals("name")) {
                // Any earlier value counts as a duplicate, including one set by setName before
                // unmarshal was called.
                if (_Name != null)
                    throw new DuplicateAttributeException(name);
                _Name = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            throw new InvalidAttributeException(name);
        }  // end of while: atAttribute()
        scanner.takeEnd("XmlCommand");
    }
    
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof XmlCommand) {
            XmlCommand temp = (XmlCommand) obj;
            if (_Name != null) {
                if (temp._Name == null) return false;
                else if (!(_Name.equals(temp._Name))) 
                    return false;
            }
            else if (temp._Name != null) return false;
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        int result = 0;
        // With result starting at 0 the factor 127 has no effect: name "a" gives "a".hashCode() =
        // 97, and a null name gives 0.
        result = 127 * result + ((_Name != null) ? _Name.hashCode() : 0);
        return result;
    }
    
    public String toString()
    {
        // Name "go" prints as <<XmlCommand name=go>>; without a name it prints <<XmlCommand>>.
        final StringBuffer b = new StringBuffer("<<XmlCommand");
        if (_Name != null) {
            b.append(" name=");
            b.append(_Name);
        }
        b.append(">>");
        return b.toString();
    }
    
    /**
     * Registers every element class of the program format, so one dispatcher can unmarshal any of
     * them. freezeElementNameMap follows once all are registered.
     */
    public static Dispatcher newDispatcher()
    {
        // Each call builds a new table; any new element class has to be registered here, before
        // the freeze.
        Dispatcher d = new Dispatcher();
        d.register("XmlCommand", XmlCommand.class);
        d.register("XmlCommands", XmlCommands.class);
        d.register("XmlSensor", XmlSensor.class);
        d.register("XmlSensorValue", XmlSensorValue.class);
        d.register("XmlSensorValues", XmlSensorValues.class);
        d.register("XmlSensors", XmlSensors.class);
        d.register("XmlState", XmlState.class);
        d.register("XmlStateMachine", XmlStateMachine.class);
        d.register("XmlStateMachines", XmlStateMachines.class);
        d.register("XmlTransition", XmlTransition.class);
        d.freezeElementNameMap();
        return d;
    }
}
