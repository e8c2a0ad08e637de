/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

/**
 * Validates a tree from the given object down.
 */
public class Validator {

    public void validate(ValidatableObject o) throws StructureValidationException {
        if (o == null)
            return;
        o.validateThis();
        o.validate(this);
    }
}
