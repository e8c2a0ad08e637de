/*
 * Binds one kara element with int attributes x, y and direction, plus a string name. Each int has
 * a presence flag; the name counts as present when it is not null. Setters store the value, mark
 * it present and invalidate the object. validateThis requires all four attributes, marshal writes
 * them on an XmlKara element, and unmarshal reads attributes in any order, rejecting duplicates,
 * unknown names and non-integers. The static unmarshal helpers use a Dispatcher from
 * newDispatcher, which maps every element name of the world format to its class.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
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

public class XmlKara extends MarshallableObject implements Element
{
    private int _X;
    /**
     * The flag is needed because an unset int reads as 0, which would otherwise look like a real
     * coordinate.
     */
    private boolean has_X;
    private int _Y;
    private boolean has_Y;
    private int _Direction;
    private boolean has_Direction;
    private String _Name;

    /**
     * Throws NoValueException instead of returning whatever _X holds when the attribute is not
     * present.
     */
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

    public boolean hasX() {
        return this.has_X;
    }

    /**
     * Only the flag is cleared; _X keeps its old value, but getX, equals, toString and marshal
     * treat x as absent.
     */
    public void deleteX(){
        has_X = false;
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

    public boolean hasY() {
        return this.has_Y;
    }

    public void deleteY(){
        has_Y = false;
        invalidate();
    }

    public int getDirection() {
        if (has_Direction)
            return _Direction;
        throw new NoValueException("direction");
    }

    public void setDirection(int Direction){
        this._Direction = Direction;
        has_Direction = true;
        invalidate();
    }

    public boolean hasDirection() {
        return this.has_Direction;
    }

    public void deleteDirection(){
        has_Direction = false;
        invalidate();
    }

    /**
     * The name has no presence flag; null stands for absent, and validateThis, equals and toString
     * test for that.
     */
    public String getName() {
        return _Name;
    }

    public void setName(String Name){
        this._Name = Name;
        if (Name == null) {
			invalidate();
		}
    }


    /**
     * The checks run in the order x, y, direction, name, and the first missing attribute is the
     * one reported.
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
        if (!this.has_Direction) {
			throw new MissingAttributeException("direction");
		}
        if (this._Name == null) {
			throw new MissingAttributeException("name");
		}
    }

    public void validate(Validator validator)
                throws StructureValidationException
    {
    }

    /**
     * Uses the checking getters, so an unset x, y or direction raises NoValueException partway
     * through writing; WorldOutputter validates the tree before marshalling it.
     */
    public void marshal(Marshaller marshaller)
                throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlKara");
        writer.attribute("x", Integer.toString(this.getX()));
        writer.attribute("y", Integer.toString(this.getY()));
        writer.attribute("direction", Integer.toString(this.getDirection()));
        writer.attribute("name", this._Name.toString());
        writer.end("XmlKara");
    }

    /**
     * Attributes are consumed until none remain, then takeEnd expects the closing tag, so the
     * element may carry no child content. Fields are set directly, without invalidate.
     */
    public void unmarshal(Unmarshaller unmarshaller)
                throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlKara");
        String attrName;
        while(scanner.atAttribute()== true)
        {
            attrName = scanner.takeAttributeName();
            if (attrName.equals("x"))
            {
                // Duplicate detection relies on the flag, so unmarshalling into an object that
                // already has x set reports x as a duplicate.
                if (this.has_X)
                    throw new javax.xml.bind.DuplicateAttributeException(attrName);
                try
                {
                    // A value that is not a decimal int, e.g. "3a", fails parseInt and is rethrown
                    // as a ConversionException that names the attribute.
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
                if (this.has_Y)
                    throw new javax.xml.bind.DuplicateAttributeException(attrName);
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
            if (attrName.equals("direction"))
            {
                if (this.has_Direction)
                    throw new javax.xml.bind.DuplicateAttributeException(attrName);
                try
                {
                    this._Direction = Integer.parseInt(scanner.takeAttributeValue());
                }
                catch(Exception _ex)
                {
                    throw new javax.xml.bind.ConversionException(attrName, _ex);
                }
                this.has_Direction = true;
            }
            else
            if (attrName.equals("name"))
            {
                // A second name attribute is detected only because _Name is no longer null after
                // the first one is read.
                if (this._Name == null)
                    this._Name = scanner.takeAttributeValue();
                else
                    throw new DuplicateAttributeException(attrName);
            }
            else
            {
                // Any attribute other than x, y, direction and name aborts unmarshalling.
                throw new InvalidAttributeException(attrName);
            }
        }
        scanner.takeEnd("XmlKara");
    }

    public static XmlKara unmarshal(InputStream inputstream)
                throws UnmarshalException
    {
        // Each call opens a new scanner on the stream and, through the next overload, builds a new
        // dispatcher.
        return unmarshal(XMLScanner.open(inputstream));
    }

    public static XmlKara unmarshal(XMLScanner xmlscanner)
                throws UnmarshalException
    {
        return unmarshal(xmlscanner, newDispatcher());
    }

    public static XmlKara unmarshal(XMLScanner xmlscanner, Dispatcher dispatcher)
                throws UnmarshalException
    {
        // The dispatcher is asked for an XmlKara.class instance, and its result is cast to
        // XmlKara.
        return (XmlKara)dispatcher.unmarshal(xmlscanner, XmlKara.class);
    }

    /**
     * Presence must match for each attribute, and values are compared only when present. For
     * example, two objects that both lack x are equal on x whatever their stored _X values are.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof XmlKara))
            return false;
        XmlKara impl = (XmlKara)obj;
        if (this.has_X)
        {
            if (!impl.has_X)
                return false;
            if (this._X != impl._X)
                return false;
        } else
        if (impl.has_X)
            return false;
        if (this.has_Y)
        {
            if (!impl.has_Y)
                return false;
            if (this._Y != impl._Y)
                return false;
        } else
        if (impl.has_Y)
            return false;
        if (this.has_Direction)
        {
            if (!impl.has_Direction)
                return false;
            if (this._Direction != impl._Direction)
                return false;
        } else
        if (impl.has_Direction)
            return false;
        if (this._Name != null)
        {
            if (impl._Name == null)
                return false;
            if (!this._Name.equals(impl._Name))
                return false;
        } else
        if (impl._Name != null)
            return false;
        return true;
    }

    public int hashCode()
    {
        // Built from the raw fields, with no check of the presence flags. For example, with x=2,
        // y=3, direction=1 and no name: 31*0+2=2, 31*2+3=65, 31*65+1=2016, and 127*2016=256032.
        return 127 * (31 * (31 * (31 * 0 + this._X) + this._Y) + this._Direction) + (_Name != null ? _Name.hashCode() : 0);
    }

    public String toString()
    {
        // Only present attributes appear; an object with only x=2 and y=3 set prints as <<XmlKara
        // x=2 y=3>>.
        StringBuffer ret = new StringBuffer("<<XmlKara");
        if (this.has_X)
        {
            ret.append(" x=");
            ret.append(Integer.toString(_X));
        }
        if (this.has_Y)
        {
            ret.append(" y=");
            ret.append(Integer.toString(_Y));
        }
        if (this.has_Direction)
        {
            ret.append(" direction=");
            ret.append(Integer.toString(_Direction));
        }
        if (_Name != null)
        {
            ret.append(" name=");
            ret.append(_Name.toString());
        }
        ret.append(">>");
        return ret.toString();
    }

    /**
     * Registers all nine element names of the world format, so one dispatcher can read any of
     * them. The name map is frozen before the dispatcher is returned.
     */
    public static Dispatcher newDispatcher()
    {
        Dispatcher d = new Dispatcher();
        d.register("XmlKara", XmlKara.class);
        d.register("XmlKaraList", XmlKaraList.class);
        d.register("XmlObstaclePoints", XmlObstaclePoints.class);
        d.register("XmlPaintedfieldPoints", XmlPaintedfieldPoints.class);
        d.register("XmlPoint", XmlPoint.class);
        d.register("XmlStreet", XmlStreet.class);
        d.register("XmlStreetList", XmlStreetList.class);
        d.register("XmlWallPoints", XmlWallPoints.class);
        d.register("XmlWorld", XmlWorld.class);
        d.freezeElementNameMap();
        return d;
    }
}
