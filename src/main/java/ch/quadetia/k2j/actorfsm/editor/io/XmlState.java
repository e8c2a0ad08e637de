package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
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
    
    public boolean hasX()
    {
        return this.has_X;
    }
    
    public void deleteX()
    {
        has_X = false;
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
    
    public boolean hasY()
    {
        return this.has_Y;
    }
    
    public void deleteY()
    {
        has_Y = false;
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
    
    public static XmlState unmarshal(final java.io.InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }
    
    public static XmlState unmarshal(final XMLScanner scanner)
        throws UnmarshalException
    {
        return unmarshal(scanner, newDispatcher());
    }
    
    public static XmlState unmarshal(final XMLScanner scanner, final Dispatcher dspr)
        throws UnmarshalException
    {
        return (XmlState)
            dspr.unmarshal(scanner,
                (xmlStateClass == null)
                    ? xmlStateClass = loadClass("ch.quadetia.k2j.actorfsm.editor.io.XmlState")
                    : xmlStateClass);
    }
    
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof XmlState) {
            XmlState temp = (XmlState) obj;
            if (_Name != null) {
                if (temp._Name == null) return false;
                else if (!(_Name.equals(temp._Name))) 
                    return false;
            }
            else if (temp._Name != null) return false;
            if (_Description != null) {
                if (temp._Description == null) return false;
                else if (!(_Description.equals(temp._Description))) 
                    return false;
            }
            else if (temp._Description != null) return false;
            if (has_X != temp.has_X || has_X && _X != temp._X)
                return false;
            if (has_Y != temp.has_Y || has_Y && _Y != temp._Y)
                return false;
            if (_XmlSensors != null) {
                if (temp._XmlSensors == null) return false;
                else if (!(_XmlSensors.equals(temp._XmlSensors))) 
                    return false;
            }
            else if (temp._XmlSensors != null) return false;
            if (!_XmlTransition.equals(temp._XmlTransition))
                return false;
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        int result = 0;
        result = 127 * result + ((_Name != null) ? _Name.hashCode() : 0);
        result = 127 * result + ((_Description != null) ? _Description.hashCode() : 0);
        result = 127 * result + (has_X ? Double.hashCode(_X) : 0);
        result = 127 * result + (has_Y ? Double.hashCode(_Y) : 0);
        result = 127 * result + ((_XmlSensors != null) ? _XmlSensors.hashCode() : 0);
        result = 127 * result + _XmlTransition.hashCode();
        return result;
    }
    
    public String toString()
    {
        final StringBuffer b = new StringBuffer("<<XmlState");
        if (_Name != null) {
            b.append(" name=");
            b.append(_Name);
        }
        if (_Description != null) {
            b.append(" description=");
            b.append(_Description);
        }
        if (has_X) {
            b.append(" x=");
            b.append(_X);
        }
        if (has_Y) {
            b.append(" y=");
            b.append(_Y);
        }
        if (_XmlSensors != null) {
            b.append(" XmlSensors=");
            b.append(_XmlSensors.toString());
        }
        b.append(" XmlTransition=");
        b.append(_XmlTransition.toString());
        b.append(">>");
        return b.toString();
    }
    
    public static Dispatcher newDispatcher()
    {
        return XmlCommand.newDispatcher();
    }
    
    static Class xmlStateClass;
    
    /**
     * Loads the class with the given name.
     * 
     * @param className the name of the class to load
     * @return the class loaded
     */
    static Class loadClass(final String className)
    {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
