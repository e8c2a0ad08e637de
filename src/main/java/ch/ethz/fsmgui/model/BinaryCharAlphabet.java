package ch.ethz.fsmgui.model;

/**
 * Extension of CharAlphabet. Class should be extended (subclass) in order to implement
 * concrete getters for 0 and 1 -Characters.
 * 
 */
public class BinaryCharAlphabet extends CharAlphabet {

	public static Character ZERO;
	public static Character ONE;

	static {
		ZERO = new Character('0');
		ONE = new Character('1');
	}

	public BinaryCharAlphabet() {
		super();
    // These calls dispatch to the subclass's getZero and getOne, so a subclass constructed through
    // here gets its own two symbols, not '0' and '1'.
    add(getZero());
    add(getOne());
	}

	/**
	 * @param containsEpsilon if true, alphabet will contain epsilon (\u03b5).
	 */
	public BinaryCharAlphabet(boolean containsEpsilon) {
		this();
		if (containsEpsilon)
		  add(EPSILON);
	}

	/**
	 * Copies the other alphabet's members as they are and adds no symbols of its own.
	 */
	protected BinaryCharAlphabet(CharAlphabet other) {
		super(other);
	}

	/**
	 * @return as the name says, a true copy of <code>this</code>.
	 */
	public Object clone() {
		return new BinaryCharAlphabet(this);
	}

	public Character getZero() {
		return ZERO;
	}

	public Character getOne() {
		return ONE;
	}
}
