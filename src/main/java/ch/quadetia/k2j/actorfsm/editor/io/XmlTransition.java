/*
 * Binds one XML "XmlTransition" element to a Java object: two string attributes, "from" and "to",
 * and two child elements, a sensor-values element and a commands element. Setters store a value
 * and call invalidate() when it is null. validateThis checks that all four are present, while
 * validate hands the two children to the Validator. marshal and unmarshal walk the same order:
 * start tag, attributes, sensor values, commands, end tag. The static unmarshal overloads funnel
 * an InputStream or XMLScanner into a Dispatcher, by default the one XmlCommand.newDispatcher
 * returns.
 */
package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlTransition
    extends MarshallableObject implements Element
{
    /**
     * Value of the "from" attribute; validateThis rejects null, and marshal calls toString on it.
     */
    private String _From;
    private String _To;
    /**
     * Child elements, read and written in field order: sensor values first, then commands.
     */
    private XmlSensorValues _XmlSensorValues;
    private XmlCommands _XmlCommands;
    
    public XmlTransition() {
        super();
    }
    
    /**
     * Returns the value of field 'From'.
     * 
     * @return the value of field 'From'.
     */
    public java.lang.String getFrom()
    {
        return this._From;
    }
    
    /**
     * Returns the value of field 'To'.
     * 
     * @return the value of field 'To'.
     */
    public java.lang.String getTo()
    {
        return this._To;
    }
    
    /**
     * Returns the value of field 'XmlCommands'.
     * 
     * @return the value of field 'XmlCommands'.
     */
    public ch.quadetia.k2j.actorfsm.editor.io.XmlCommands getXmlCommands()
    {
        return this._XmlCommands;
    }
    
    /**
     * Returns the value of field 'XmlSensorValues'.
     * 
     * @return the value of field 'XmlSensorValues'.
     */
    public ch.quadetia.k2j.actorfsm.editor.io.XmlSensorValues getXmlSensorValues()
    {
        return this._XmlSensorValues;
    }
    
    /**
     * Sets the value of field 'From'.
     * 
     * @param from the value of field 'From'.
     */
    public void setFrom(java.lang.String from)
    {
        this._From = from;
        // Only null triggers invalidate(); a non-null value is stored without it.
        if (from == null) {
            invalidate();
        }
    }
    
    /**
     * Sets the value of field 'To'.
     * 
     * @param to the value of field 'To'.
     */
    public void setTo(java.lang.String to)
    {
        this._To = to;
        if (to == null) {
            invalidate();
        }
    }
    
    /**
     * Sets the value of field 'XmlCommands'.
     * 
     * @param xmlCommands the value of field 'XmlCommands'.
     */
    public void setXmlCommands(ch.quadetia.k2j.actorfsm.editor.io.XmlCommands xmlCommands)
    {
        this._XmlCommands = xmlCommands;
        if (xmlCommands == null) {
            invalidate();
        }
    }
    
    /**
     * Sets the value of field 'XmlSensorValues'.
     * 
     * @param xmlSensorValues the value of field 'XmlSensorValues'.
     */
    public void setXmlSensorValues(ch.quadetia.k2j.actorfsm.editor.io.XmlSensorValues xmlSensorValues)
    {
        this._XmlSensorValues = xmlSensorValues;
        if (xmlSensorValues == null) {
            invalidate();
        }
    }
    
    public void validateThis()
        throws LocalValidationException
    {
        // Checks run in a fixed order and the first gap throws, so with both "from" and
        // XmlCommands missing only "from" is reported. Absent attributes raise
        // MissingAttributeException and absent children MissingContentException.
        if (_From == null) {
                throw new MissingAttributeException("from");
        }
        if (_To == null) {
                throw new MissingAttributeException("to");
        }
        if (_XmlSensorValues == null)
            throw new MissingContentException("XmlSensorValues");
        if (_XmlCommands == null)
            throw new MissingContentException("XmlCommands");
    }
    
    public void validate(final Validator validator)
        throws StructureValidationException
    {
        // Only the children go to the Validator; the two String attributes are covered by
        // validateThis.
        validator.validate(_XmlSensorValues);
        validator.validate(_XmlCommands);
    }
    
    public void marshal(final Marshaller marshaller)
        throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlTransition");
        // Both attributes are written before any child. A null _From or _To makes toString throw
        // NullPointerException here, so validation has to pass first.
        writer.attribute("from", _From.toString());
        writer.attribute("to", _To.toString());
        marshaller.marshal(_XmlSensorValues);
        marshaller.marshal(_XmlCommands);
        writer.end("XmlTransition");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        unmarshaller.validator();
        scanner.takeStart("XmlTransition");
        // Attributes may come in either order; each name is accepted once, and any other name
        // raises InvalidAttributeException. Duplicate detection relies on the field still being
        // null, so unmarshalling into an object whose _From is already set throws
        // DuplicateAttributeException at the first "from".
        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();
            if (name.equals("from")) {
                if (_From != null)
                    throw new DuplicateAttributeException(name);
                _From = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            if (name.equals("to")) {
                if (_To != null)
                    throw new DuplicateAttributeException(name);
                _To = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            throw new InvalidAttributeException(name);
        }  // end of while: atAttribute()
        // Children are taken by position, not by name: the next element must unmarshal to
        // XmlSensorValues and the one after it to XmlCommands, or the cast throws
        // ClassCastException.
        _XmlSensorValues = (XmlSensorValues) unmarshaller.unmarshal();
        _XmlCommands = (XmlCommands) unmarshaller.unmarshal();
        scanner.takeEnd("XmlTransition");
    }
    
    public static XmlTransition unmarshal(final java.io.InputStream in)
        throws UnmarshalException
    {
        // Each overload adds one default: the stream is opened as a scanner, and the scanner gets
        // a fresh dispatcher from newDispatcher.
        return unmarshal(XMLScanner.open(in));
    }
    
    public static XmlTransition unmarshal(final XMLScanner scanner)
        throws UnmarshalException
    {
        return unmarshal(scanner, newDispatcher());
    }
    
    public static XmlTransition unmarshal(final XMLScanner scanner, final Dispatcher dspr)
        throws UnmarshalException
    {
        // The dispatcher builds the object from the scanner, and its result is cast, so a
        // different type surfaces as ClassCastException.
        return (XmlTransition)
            dspr.unmarshal(scanner,
                XmlTransition.class);
    }
    
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof XmlTransition) {
            XmlTransition temp = (XmlTransition) obj;
            // Each field is compared null-safely: two nulls count as equal, while one null against
            // a value does not.
            if (_From != null) {
                if (temp._From == null) return false;
                else if (!(_From.equals(temp._From))) 
                    return false;
            }
            else if (temp._From != null) return false;
            if (_To != null) {
                if (temp._To == null) return false;
                else if (!(_To.equals(temp._To))) 
                    return false;
            }
            else if (temp._To != null) return false;
            if (_XmlSensorValues != null) {
                if (temp._XmlSensorValues == null) return false;
                else if (!(_XmlSensorValues.equals(temp._XmlSensorValues))) 
                    return false;
            }
            else if (temp._XmlSensorValues != null) return false;
            if (_XmlCommands != null) {
                if (temp._XmlCommands == null) return false;
                else if (!(_XmlCommands.equals(temp._XmlCommands))) 
                    return false;
            }
            else if (temp._XmlCommands != null) return false;
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        int result = 0;
        // Folds the fields in the same order as equals with multiplier 127, a null counting as 0,
        // so equal objects hash equally. For example, a from hash of 1 with all else null gives
        // 127^3 = 2048383; larger values wrap in int arithmetic.
        result = 127 * result + ((_From != null) ? _From.hashCode() : 0);
        result = 127 * result + ((_To != null) ? _To.hashCode() : 0);
        result = 127 * result + ((_XmlSensorValues != null) ? _XmlSensorValues.hashCode() : 0);
        result = 127 * result + ((_XmlCommands != null) ? _XmlCommands.hashCode() : 0);
        return result;
    }
    
    public String toString()
    {
        // Null fields are left out, so from "A", to "B" and no children yield <<XmlTransition
        // from=A to=B>>.
        final StringBuffer b = new StringBuffer("<<XmlTransition");
        if (_From != null) {
            b.append(" from=");
            b.append(_From.toString());
        }
        if (_To != null) {
            b.append(" to=");
            b.append(_To.toString());
        }
        if (_XmlSensorValues != null) {
            b.append(" XmlSensorValues=");
            b.append(_XmlSensorValues.toString());
        }
        if (_XmlCommands != null) {
            b.append(" XmlCommands=");
            b.append(_XmlCommands.toString());
        }
        b.append(">>");
        return b.toString();
    }
    
    public static Dispatcher newDispatcher()
    {
        // The unmarshal overloads that take no dispatcher use whatever XmlCommand.newDispatcher
        // builds.
        return XmlCommand.newDispatcher();
    }
}
