/* Small stand-in for a class of the 2001 XML data-binding API: only the members this project calls. */
package javax.xml.bind;

/**
 * An element object that checks its own fields and hands its children to a Validator.
 */
public abstract class ValidatableObject {

    /** Called by the setters; nothing is kept, because marshal does not require a validated tree. */
    public final void invalidate() { }

    /** Checks this element's own attributes and required children for presence. */
    public abstract void validateThis() throws LocalValidationException;

    /** Hands every child to the validator. */
    public abstract void validate(Validator v) throws StructureValidationException;

    /** Validates the whole tree below this object. */
    public final void validate() throws StructureValidationException {
        new Validator().validate(this);
    }
}
