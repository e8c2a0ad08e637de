/*
 * Root of a world file: three attributes (sizex, sizey, version) and five child lists (karas,
 * painted fields, obstacles, walls, streets). Setters store a value and call invalidate().
 * validateThis checks that every required part is present, and validate passes each child to the
 * validator. marshal writes the attributes and then the children in a fixed order. unmarshal
 * accepts the attributes in any order and assigns each child to its slot by type. The static
 * unmarshal overloads chain from an InputStream to an XMLScanner to a dispatcher, which builds the
 * object and calls its unmarshal.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidContentException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.MarshallableRootElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.RootElement;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * The root of a world file. sizex, sizey and version are required, and so is each of the five
 * child lists. The children are written in a fixed order and read in any order.
 */
public class XmlWorld extends MarshallableRootElement implements RootElement
{
    /**
     * An int cannot be null, so has_Sizex records whether _Sizex was set or read; the same holds
     * for _Sizey and has_Sizey.
     */
    private int _Sizex;
    private boolean has_Sizex;
    private int _Sizey;
    private boolean has_Sizey;
    private String _Version;
    private XmlKaraList _XmlKaraList;
    private XmlPaintedfieldPoints _XmlPaintedfieldPoints;
    private XmlObstaclePoints _XmlObstaclePoints;
    private XmlWallPoints _XmlWallPoints;
    private XmlStreetList _XmlStreetList;

    /**
     * Throws NoValueException until setSizex or unmarshal has supplied a value, rather than
     * returning the default 0.
     */
    public int getSizex() {
        if (has_Sizex)
            return _Sizex;
        throw new NoValueException("sizex");
    }

    public void setSizex(int Sizex){
        this._Sizex = Sizex;
        has_Sizex = true;
        invalidate();
    }

    public int getSizey() {
        if (has_Sizey)
            return _Sizey;
        throw new NoValueException("sizey");
    }

    public void setSizey(int Sizey){
        this._Sizey = Sizey;
        has_Sizey = true;
        invalidate();
    }

    /**
     * Null means the version was never given; validateThis rejects that, and unmarshal uses null
     * to detect a repeated attribute.
     */
    public String getVersion() {
        return _Version;
    }

    public void setVersion(String Version){
        this._Version = Version;
        invalidate();
    }

    /**
     * Each child getter returns null until the child is set or read.
     */
    public XmlKaraList getXmlKaraList() {
        return _XmlKaraList;
    }

    public void setXmlKaraList(XmlKaraList XmlKaraList){
        this._XmlKaraList = XmlKaraList;
        invalidate();
    }

    public XmlPaintedfieldPoints getXmlPaintedfieldPoints() {
        return _XmlPaintedfieldPoints;
    }

    public void setXmlPaintedfieldPoints(XmlPaintedfieldPoints XmlPaintedfieldPoints){
        this._XmlPaintedfieldPoints = XmlPaintedfieldPoints;
        invalidate();
    }

    public XmlObstaclePoints getXmlObstaclePoints() {
        return _XmlObstaclePoints;
    }

    public void setXmlObstaclePoints(XmlObstaclePoints XmlObstaclePoints){
        this._XmlObstaclePoints = XmlObstaclePoints;
        invalidate();
    }

    public XmlWallPoints getXmlWallPoints() {
        return _XmlWallPoints;
    }

    public void setXmlWallPoints(XmlWallPoints XmlWallPoints){
        this._XmlWallPoints = XmlWallPoints;
        invalidate();
    }

    public XmlStreetList getXmlStreetList() {
        return _XmlStreetList;
    }

    public void setXmlStreetList(XmlStreetList XmlStreetList){
        this._XmlStreetList = XmlStreetList;
        invalidate();
    }


    /**
     * The checks run in a fixed order and the first one that fails throws. For example, a world
     * lacking both sizey and XmlWallPoints reports only sizey.
     */
    public void validateThis()
                throws LocalValidationException
    {
        if (!this.has_Sizex) {
			throw new MissingAttributeException("sizex");
		}
        if (!this.has_Sizey) {
			throw new MissingAttributeException("sizey");
		}
        if (this._Version == null) {
			throw new MissingAttributeException("version");
		}
        if (this._XmlKaraList == null) {
			throw new MissingContentException("XmlKaraList");
		}
        if (this._XmlPaintedfieldPoints == null) {
			throw new MissingContentException("XmlPaintedfieldPoints");
		}
        if (this._XmlObstaclePoints == null) {
			throw new MissingContentException("XmlObstaclePoints");
		}
        if (this._XmlWallPoints == null) {
			throw new MissingContentException("XmlWallPoints");
		}
        if (this._XmlStreetList == null) {
			throw new MissingContentException("XmlStreetList");
		}
    }

    public void validate(Validator validator)
                throws StructureValidationException
    {
        validator.validate(_XmlKaraList);
        validator.validate(_XmlPaintedfieldPoints);
        validator.validate(_XmlObstaclePoints);
        validator.validate(_XmlWallPoints);
        validator.validate(_XmlStreetList);
    }

    public void marshal(Marshaller marshaller)
                throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlWorld");
        // Attributes go after the start tag and before any child. getSizex and getSizey throw when
        // a size is unset, and a null version cannot be written, so all three must be set first.
        writer.attribute("sizex", Integer.toString(this.getSizex()));
        writer.attribute("sizey", Integer.toString(this.getSizey()));
        writer.attribute("version", this._Version.toString());
        // Written as kara list, painted fields, obstacles, walls, streets; unmarshal accepts any
        // order, so a written file reads back.
        marshaller.marshal(_XmlKaraList);
        marshaller.marshal(_XmlPaintedfieldPoints);
        marshaller.marshal(_XmlObstaclePoints);
        marshaller.marshal(_XmlWallPoints);
        marshaller.marshal(_XmlStreetList);
        writer.end("XmlWorld");
    }

    public void unmarshal(Unmarshaller unmarshaller)
                throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        scanner.takeStart("XmlWorld");
        String attrName;
        // Each known attribute may appear once. sizex and sizey are parsed with Integer.parseInt,
        // so a value such as "ten" becomes a ConversionException naming the attribute. Any other
        // name raises InvalidAttributeException.
        while(scanner.atAttribute()== true)
        {
            attrName = scanner.takeAttributeName();
            if (attrName.equals("sizex"))
            {
                // Duplicates are detected through has_Sizex. On an object where setSizex was
                // already called, the first sizex attribute therefore counts as a duplicate.
                if (this.has_Sizex)
                    throw new DuplicateAttributeException(attrName);
                try
                {
                    this._Sizex = Integer.parseInt(scanner.takeAttributeValue());
                }
                catch(Exception _ex)
                {
                    throw new ConversionException(attrName, _ex);
                }
                // The flag is set only after the parse succeeds, so a failed value leaves sizex
                // unset.
                this.has_Sizex = true;
            }
            else
            if (attrName.equals("sizey"))
            {
                if (this.has_Sizey)
                    throw new DuplicateAttributeException(attrName);
                try
                {
                    this._Sizey = Integer.parseInt(scanner.takeAttributeValue());
                }
                catch(Exception _ex)
                {
                    throw new ConversionException(attrName, _ex);
                }
                this.has_Sizey = true;
            }
            else
            if (attrName.equals("version"))
            {
                if (this._Version == null)
                    this._Version = scanner.takeAttributeValue();
                else
                    throw new DuplicateAttributeException(attrName);
            }
            else
            {
                throw new InvalidAttributeException(attrName);
            }
        }
        // Children by name, in any order; each kind at most once. validateThis requires all five.
        while (scanner.atStart())
        {
            // The name is peeked before unmarshal consumes the element, so the error below can
            // still name it.
            String name = scanner.peekStart();
            MarshallableObject child = unmarshaller.unmarshal();
            // A child fills the first empty slot of its own type. A second child of the same kind,
            // or an object of any other type, falls through to InvalidContentException. For
            // example, two XmlWallPoints elements fail on the second.
            if (child instanceof XmlKaraList && _XmlKaraList == null)
                _XmlKaraList = (XmlKaraList)child;
            else if (child instanceof XmlPaintedfieldPoints && _XmlPaintedfieldPoints == null)
                _XmlPaintedfieldPoints = (XmlPaintedfieldPoints)child;
            else if (child instanceof XmlObstaclePoints && _XmlObstaclePoints == null)
                _XmlObstaclePoints = (XmlObstaclePoints)child;
            else if (child instanceof XmlWallPoints && _XmlWallPoints == null)
                _XmlWallPoints = (XmlWallPoints)child;
            else if (child instanceof XmlStreetList && _XmlStreetList == null)
                _XmlStreetList = (XmlStreetList)child;
            else
                throw new InvalidContentException("Unexpected element <" + name + "> in XmlWorld");
        }
        // Only the end tag is required here; missing children are detected later by validateThis.
        scanner.takeEnd("XmlWorld");
    }

    /**
     * Opens a scanner on the stream and reads with the default dispatcher, returning the built
     * root cast to XmlWorld.
     */
    public static XmlWorld unmarshal(InputStream inputstream)
                throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(inputstream));
    }

    public static XmlWorld unmarshal(XMLScanner xmlscanner)
                throws UnmarshalException
    {
        return unmarshal(xmlscanner, newDispatcher());
    }

    public static XmlWorld unmarshal(XMLScanner xmlscanner, Dispatcher dispatcher)
                throws UnmarshalException
    {
        return (XmlWorld)dispatcher.unmarshal(xmlscanner, XmlWorld.class);
    }

    public static Dispatcher newDispatcher()
    {
        // Returns the dispatcher built by XmlKara.newDispatcher; every static unmarshal that is
        // given no dispatcher reads through it.
        return XmlKara.newDispatcher();
    }
}
