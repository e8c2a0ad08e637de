/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

/**
 * An element object with a "valid" flag. Setters clear it, the Validator sets it again.
 */
public abstract class ValidatableObject {

    private boolean valid;

    public final void invalidate() { valid = false; }

    public final boolean isValid() { return valid; }

    final void markValid() { valid = true; }

    /** Checks this element's own attributes and required children for presence. */
    public abstract void validateThis() throws LocalValidationException;

    /** Hands every child to the validator. */
    public abstract void validate(Validator v) throws StructureValidationException;

    /** Validates the whole tree below this object. */
    public final void validate() throws StructureValidationException {
        new Validator().validate(this);
    }
}
