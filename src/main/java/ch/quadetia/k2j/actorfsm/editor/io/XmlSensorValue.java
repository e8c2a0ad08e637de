/*
 * Pairs a sensor identifier string with an int input code and converts the pair to and from an
 * XmlSensorValue element. An int has no null, so has_Value records whether a value was set;
 * getValue, validateThis, equals, hashCode and toString all check that flag before they use
 * _Value. unmarshal reads the two attributes in either order and parses the value as a decimal
 * int. validateThis then requires both attributes, which marshal needs in order to write them.
 */
package ch.quadetia.k2j.actorfsm.editor.io;

import java.io.IOException;

import javax.xml.bind.ConversionException;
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
 * Binding for one XmlSensorValue element: the input a transition requires of one sensor,
 * 0 = don't care, 1 = true, 2 = false. Both attributes are required.
 */
public class XmlSensorValue
    extends MarshallableObject implements Element
{
    private String _Sensor;
    /**
     * Meaningful only while has_Value is true; until then it holds 0, which is also the don't-care
     * code.
     */
    private int _Value;
    /**
     * Set to true by setValue or by a successful parse in unmarshal; no method sets it back to
     * false.
     */
    private boolean has_Value;
    
    public XmlSensorValue() {
        super();
    }
    
    /**
     * Returns the value of field 'Sensor'.
     * 
     * @return the value of field 'Sensor'.
     */
    public java.lang.String getSensor()
    {
        return this._Sensor;
    }
    
    /**
     * Sets the value of field 'Sensor'.
     * 
     * @param sensor the value of field 'Sensor'.
     */
    public void setSensor(java.lang.String sensor)
    {
        this._Sensor = sensor;
        // Only a null sensor calls invalidate.
        if (sensor == null) {
            invalidate();
        }
    }
    
    /**
     * Returns the value of field 'Value'. An unset value throws NoValueException.
     * 
     * @return the value of field 'Value'.
     */
    public int getValue()
    {
        // An unset value throws rather than returning the 0 it holds, which would read as don't
        // care.
        if (has_Value)
            return this._Value;
        throw new NoValueException("value");
    }
    
    /**
     * Sets the value of field 'Value'.
     * 
     * @param value the value of field 'Value'.
     */
    public void setValue(int value)
    {
        this._Value = value;
        has_Value = true;
        // Unlike setSensor, every call invalidates, whatever the value.
        invalidate();
    }
    
    public void validateThis()
        throws LocalValidationException
    {
        if (_Sensor == null) {
                throw new MissingAttributeException("sensor");
        }
        // Both checks throw MissingAttributeException; the sensor is checked first, so an object
        // with neither attribute reports "sensor".
        if (!has_Value) {
                throw new MissingAttributeException("value");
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
        writer.start("XmlSensorValue");
        // Needs _Sensor non-null, or this throws NullPointerException. The next line writes _Value
        // even when has_Value is false, so it comes out as 0.
        writer.attribute("sensor", _Sensor.toString());
        writer.attribute("value", Integer.toString(_Value));
        writer.end("XmlSensorValue");
    }
    
    public void unmarshal(final Unmarshaller unmarshaller)
        throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlSensorValue");
        while (scanner.atAttribute()) {
            String name = scanner.takeAttributeName();
            if (name.equals("sensor")) {
                if (_Sensor != null)
                    throw new DuplicateAttributeException(name);
                _Sensor = scanner.takeAttributeValue();
                continue;
            }  // end of if: attribute
            if (name.equals("value")) {
                if (has_Value)
                    throw new DuplicateAttributeException(name);
                try {
                    // Integer.parseInt takes decimal digits with an optional sign: "2" and "02"
                    // both give 2, and "true" fails and is rethrown as ConversionException. The
                    // range 0 to 2 is not checked, so "7" is stored as 7.
                    _Value = Integer.parseInt(scanner.takeAttributeValue());
                } catch (Exception e) {
                    throw new ConversionException(name, e);
                }
                // The flag is set only after a successful parse, so a failed value leaves
                // has_Value false.
                has_Value = true;
                continue;
            }  // end of if: attribute
            throw new InvalidAttributeException(name);
        }  // end of while: atAttribute()
        scanner.takeEnd("XmlSensorValue");
    }
    
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (obj instanceof XmlSensorValue) {
            XmlSensorValue temp = (XmlSensorValue) obj;
            if (_Sensor != null) {
                if (temp._Sensor == null) return false;
                else if (!(_Sensor.equals(temp._Sensor))) 
                    return false;
            }
            else if (temp._Sensor != null) return false;
            // Values are compared only when both are set; two unset values are equal whatever
            // _Value holds.
            if (has_Value != temp.has_Value || has_Value && _Value != temp._Value)
                return false;
            return true;
        }
        return false;
    }
    
    public int hashCode() {
        int result = 0;
        result = 127 * result + ((_Sensor != null) ? _Sensor.hashCode() : 0);
        // Sensor "a" with value 1 gives 127 * 97 + 1 = 12320. An unset value adds 0, just like
        // value 0, so those two hash alike although equals tells them apart.
        result = 127 * result + (has_Value ? _Value : 0);
        return result;
    }
    
    public String toString()
    {
        final StringBuffer b = new StringBuffer("<<XmlSensorValue");
        if (_Sensor != null) {
            b.append(" sensor=");
            b.append(_Sensor);
        }
        // Sensor "a" with value 1 prints <<XmlSensorValue sensor=a value=1>>.
        if (has_Value) {
            b.append(" value=");
            b.append(_Value);
        }
        b.append(">>");
        return b.toString();
    }
}
