package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ConversionException;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binding for one XmlState element: name (required), description (optional), the diagram
 * position x, y (required), then the state's sensors in column order and its transitions in row
 * order.
 */
public class XmlState
    extends MarshallableObject implements Element
{
    private String _Name;
    private String _Description;
    private double _X;
    private boolean has_X;
    private double _Y;
    private boolean has_Y;
    private XmlSensors _XmlSensors;
    private List _XmlTransition = new ArrayList();
    
    public XmlState() {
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
        if (name == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the value of field 'Description'.
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription()
    {
        return this._Description;
    }
    
    /**
     * Sets the value of field 'Description'.
     * 
     * @param description the value of field 'Description'.
     */
    public void setDescription(java.lang.String description)
    {
        this._Description = description;
        if (description == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the value of field 'X'. An unset value throws NoValueException.
     * 
     * @return the value of field 'X'.
     */
    public double getX()
    {
        if (has_X)
            return this._X;
        throw new NoValueException("x");
    }
    
    /**
     * Sets the value of field 'X'.
     * 
     * @param x the value of field 'X'.
     */
    public void setX(double x)
    {
        this._X = x;
        has_X = true;
        invalidate();
    }
    
    /**
     * Returns the value of field 'Y'. An unset value throws NoValueException.
     * 
     * @return the value of field 'Y'.
     */
    public double getY()
    {
        if (has_Y)
            return this._Y;
        throw new NoValueException("y");
    }
    
    /**
     * Sets the value of field 'Y'.
     * 
     * @param y the value of field 'Y'.
     */
    public void setY(double y)
    {
        this._Y = y;
        has_Y = true;
        invalidate();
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
     * Returns the list of XmlTransition children. It is live: callers add to it directly.
     * 
     * @return the list of XmlTransition children.
     */
    public java.util.List getXmlTransition()
    {
        return this._XmlTransition;
    }
    
    public void validateThis()
        throws LocalValidationException
    {
        if (_Name == null) {
                throw new MissingAttributeException("name");
        }
        if (!has_X) {
                throw new MissingAttributeException("x");
        }
        if (!has_Y) {
                throw new MissingAttributeException("y");
        }
        if (_XmlSensors == null)
            throw new MissingContentException("XmlSensors");
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
        validator.validate(_XmlSensors);
        for (int i = 0; i < _XmlTransition.size(); i++)
            validator.validate((XmlTransition) _XmlTransition.get(i));
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlState");
        writer.attribute("name", _Name.toString());
        if (_Description != null)
            writer.attribute("description", _Description.toString());
        writer.attribute("x", Double.toString(_X));
        writer.attribute("y", Double.toString(_Y));
        marshaller.marshal(_XmlSensors);
        for (int i = 0; i < _XmlTransition.size(); i++)
            marshaller.marshal((XmlTransition) _XmlTransition.get(i));
        writer.end("XmlState");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlState");
        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();
            if (name.equals("name")) {
                if (_Name != null)
                    throw new DuplicateAttributeException(name);
                _Name = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            if (name.equals("description")) {
                if (_Description != null)
                    throw new DuplicateAttributeException(name);
                _Description = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            if (name.equals("x")) {
                if (has_X)
                    throw new DuplicateAttributeException(name);
                try {
                    _X = Double.parseDouble(scanner.takeAttributeValue());
                } catch (Exception e) {
                    throw new ConversionException(name, e);
                }
                has_X = true;
                continue;
            }  // end of if: attribute
            if (name.equals("y")) {
                if (has_Y)
                    throw new DuplicateAttributeException(name);
                try {
                    _Y = Double.parseDouble(scanner.takeAttributeValue());
                } catch (Exception e) {
                    throw new ConversionException(name, e);
                }
                has_Y = true;
                continue;
            }  // end of if: attribute
            throw new InvalidAttributeException(name);
        }  // end of while: atAttribute()
        // Children are read by position: XmlSensors, then XmlTransition*.
        _XmlSensors = (XmlSensors) unmarshaller.unmarshal();
        while (scanner.atStart("XmlTransition"))
            _XmlTransition.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlState");
    }
}
