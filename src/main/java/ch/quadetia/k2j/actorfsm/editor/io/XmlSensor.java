package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;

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
 * Binding for one XmlSensor element. identifier is required. In the file's list of mounted
 * sensors, name (the Kara method), description and params (the parameter string of a created
 * sensor) are given as well; in a state's list only the identifier is.
 */
public class XmlSensor
    extends MarshallableObject implements Element
{
    private String _Identifier;
    private String _Name;
    private String _Description;
    private String _Params;
    
    public XmlSensor() {
        super();
    }
    
    /**
     * Returns the value of field 'Identifier'.
     * 
     * @return the value of field 'Identifier'.
     */
    public java.lang.String getIdentifier()
    {
        return this._Identifier;
    }
    
    /**
     * Sets the value of field 'Identifier'.
     * 
     * @param identifier the value of field 'Identifier'.
     */
    public void setIdentifier(java.lang.String identifier)
    {
        this._Identifier = identifier;
        if (identifier == null) {
            invalidate();
        }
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
     * Returns the value of field 'Params'.
     * 
     * @return the value of field 'Params'.
     */
    public java.lang.String getParams()
    {
        return this._Params;
    }
    
    /**
     * Sets the value of field 'Params'.
     * 
     * @param params the value of field 'Params'.
     */
    public void setParams(java.lang.String params)
    {
        this._Params = params;
        if (params == null) {
            invalidate();
        }
    }
    
    public void validateThis()
        throws LocalValidationException
    {
        if (_Identifier == null) {
                throw new MissingAttributeException("identifier");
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
        writer.start("XmlSensor");
        writer.attribute("identifier", _Identifier.toString());
        if (_Name != null)
            writer.attribute("name", _Name.toString());
        if (_Description != null)
            writer.attribute("description", _Description.toString());
        if (_Params != null)
            writer.attribute("params", _Params.toString());
        writer.end("XmlSensor");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlSensor");
        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();
            if (name.equals("identifier")) {
                if (_Identifier != null)
                    throw new DuplicateAttributeException(name);
                _Identifier = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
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
            if (name.equals("params")) {
                if (_Params != null)
                    throw new DuplicateAttributeException(name);
                _Params = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            throw new InvalidAttributeException(name);
        }  // end of while: atAttribute()
        scanner.takeEnd("XmlSensor");
    }
}
