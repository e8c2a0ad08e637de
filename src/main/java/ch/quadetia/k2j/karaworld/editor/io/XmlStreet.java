/*
 * Carries one street field, its position and a type value, and maps it to an XmlStreet element
 * with x, y and type attributes. Each value has a has_ flag so that an unset value differs from 0.
 * Getters throw NoValueException for unset values, while setters and unmarshal raise the flags.
 * Unlike XmlPoint, type is required: validateThis demands all three values, and marshal writes all
 * three through the throwing getters.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;

import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * One street field. type (the direction mask, 1 to 15), x and y are required.
 */
public class XmlStreet extends MarshallableObject implements Element
{
    private int _X;
    private boolean has_X;
    private int _Y;
    private boolean has_Y;
    private int _Type;
    /**
     * Set once type is given; nothing in this class clears a has_ flag again.
     */
    private boolean has_Type;

    public int getX() {
        if (has_X)
            return _X;
        throw new NoValueException("x");
    }

    public void setX(int X){
        this._X = X;
        has_X = true;
        invalidate();
    }

    public int getY() {
        if (has_Y)
            return _Y;
        throw new NoValueException("y");
    }

    public void setY(int Y){
        this._Y = Y;
        has_Y = true;
        invalidate();
    }

    public int getType() {
        if (has_Type)
            return _Type;
        throw new NoValueException("type");
    }

    public void setType(int Type){
        this._Type = Type;
        has_Type = true;
        invalidate();
    }


    /**
     * Checks presence in the order x, y, type, so a street missing both x and type reports x.
     */
    public void validateThis()
                throws LocalValidationException
    {
        if (!this.has_X) {
			throw new MissingAttributeException("x");
		}
        if (!this.has_Y) {
			throw new MissingAttributeException("y");
		}
        if (!this.has_Type) {
			throw new MissingAttributeException("type");
		}
    }

    public void validate(Validator validator)
                throws StructureValidationException
    {
    }

    public void marshal(Marshaller marshaller)
                throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlStreet");
        // type comes first, then x and y; type 5 at x=2, y=7 writes type="5" x="2" y="7". Any
        // unset value throws NoValueException here, before the end tag is written.
        writer.attribute("type", Integer.toString(this.getType()));
        writer.attribute("x", Integer.toString(this.getX()));
        writer.attribute("y", Integer.toString(this.getY()));
        writer.end("XmlStreet");
    }

    public void unmarshal(Unmarshaller unmarshaller)
                throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlStreet");
        String attrName;
        // Attribute order in the input is free; each of x, y and type may appear once, and any
        // other name is rejected.
        while(scanner.atAttribute()== true)
        {
            attrName = scanner.takeAttributeName();
            if (attrName.equals("x"))
            {
                if (this.has_X)
                    throw new DuplicateAttributeException(attrName);
                try
                {
                    this._X = Integer.parseInt(scanner.takeAttributeValue());
                }
                catch(Exception _ex)
                {
                    throw new javax.xml.bind.ConversionException(attrName, _ex);
                }
                this.has_X = true;
            }
            else
            if (attrName.equals("y"))
            {
                // A second y fails before its value is taken from the scanner.
                if (this.has_Y)
                    throw new DuplicateAttributeException(attrName);
                try
                {
                    this._Y = Integer.parseInt(scanner.takeAttributeValue());
                }
                catch(Exception _ex)
                {
                    throw new javax.xml.bind.ConversionException(attrName, _ex);
                }
                this.has_Y = true;
            }
            else
            if (attrName.equals("type"))
            {
                if (this.has_Type)
                    throw new DuplicateAttributeException(attrName);
                try
                {
                    // parseInt takes any int, so the range of the mask is not enforced when
                    // reading; text such as "5a" fails and is rethrown as a ConversionException
                    // with the attribute name and cause.
                    this._Type = Integer.parseInt(scanner.takeAttributeValue());
                }
                catch(Exception _ex)
                {
                    throw new javax.xml.bind.ConversionException(attrName, _ex);
                }
                this.has_Type = true;
            }
            else
            {
                throw new InvalidAttributeException(attrName);
            }
        }
        // Absent attributes are not reported here; validateThis finds them, and marshal would
        // throw on them.
        scanner.takeEnd("XmlStreet");
    }
}
