/*
 * Holds a world's kara entries and their optional starting order, and maps them to and from an
 * XmlKaraList element. marshal writes the startingOrder attribute when it is set, then each child
 * through the marshaller. unmarshal reads the same shape back, appending children to the live list
 * that getXmlKara hands out. validate passes each child to the validator, and the list itself has
 * no local checks.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * The karas of a world. The list may be empty. startingOrder is optional, null means absent; it
 * holds the identities each followed by a comma.
 */
public class XmlKaraList extends MarshallableObject implements Element
{
    /**
     * Null until it is set or read; marshal then omits the attribute, and unmarshal uses null to
     * spot a second startingOrder.
     */
    private String _StartingOrder;
    /**
     * Holds XmlKara objects only: validate and marshal cast every entry, so any other type fails
     * with a ClassCastException.
     */
    private List _XmlKara = new ArrayList();

    public String getStartingOrder() {
        return _StartingOrder;
    }

    public void setStartingOrder(String StartingOrder){
        this._StartingOrder = StartingOrder;
        invalidate();
    }

    /**
     * The live list of XmlKara children; callers add to it directly.
     */
    public List getXmlKara() {
        return _XmlKara;
    }


    public void validateThis()
                throws LocalValidationException
    {
    }

    public void validate(Validator validator)
                throws StructureValidationException
    {
        for (int i = 0; i < _XmlKara.size(); i++)
            validator.validate((XmlKara)_XmlKara.get(i));
    }

    public void marshal(Marshaller marshaller)
                throws IOException
    {
        XMLWriter writer = marshaller.writer();
        writer.start("XmlKaraList");
        // The attribute goes right after start and before any child, since it belongs to the start
        // tag.
        if (this._StartingOrder != null)
            writer.attribute("startingOrder", this._StartingOrder);
        for (int i = 0; i < _XmlKara.size(); i++)
            marshaller.marshal((XmlKara)_XmlKara.get(i));
        writer.end("XmlKaraList");
    }

    public void unmarshal(Unmarshaller unmarshaller)
                throws UnmarshalException
    {
        XMLScanner scanner = unmarshaller.scanner();
        // Expects a fresh instance: a startingOrder already set makes the attribute count as a
        // duplicate, and children are added after any already in the list.
        scanner.takeStart("XmlKaraList");
        String attrName;
        while(scanner.atAttribute()== true)
        {
            attrName = scanner.takeAttributeName();
            if (attrName.equals("startingOrder"))
            {
                if (this._StartingOrder == null)
                    this._StartingOrder = scanner.takeAttributeValue();
                else
                    throw new DuplicateAttributeException(attrName);
            }
            else
            {
                // Only startingOrder is allowed; any other attribute name ends the read.
                throw new InvalidAttributeException(attrName);
            }
        }
        while (scanner.atStart("XmlKara"))
            _XmlKara.add(unmarshaller.unmarshal());
        scanner.takeEnd("XmlKaraList");
    }
}
