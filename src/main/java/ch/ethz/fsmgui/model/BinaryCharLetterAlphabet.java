package ch.ethz.fsmgui.model;

public class BinaryCharLetterAlphabet extends BinaryCharAlphabet {

	/**
	 * These hide the parent's ZERO and ONE. BinaryCharAlphabet.ZERO still means '0', so callers
	 * should use getZero and getOne.
	 */
	public static Character ZERO;
	public static Character ONE;

	static {
		ZERO = new Character('a');
		ONE = new Character('b');
	}

	/**
	 * @param containsEpsilon if true, alphabet will contain epsilon (\u03b5).
	 */
	public BinaryCharLetterAlphabet(boolean containsEpsilon) {
		// The parent constructor adds getZero() and getOne() from this class, giving {a, b}.
		super(containsEpsilon);
	}

	protected BinaryCharLetterAlphabet(CharAlphabet other) {
		super(other);
	}

	/**
	 * @return as the name says, a true copy of <code>this</code>.
	 */
	public Object clone() {
		return new BinaryCharLetterAlphabet(this);
	}

	public Character getZero() {
		return ZERO;
	}

	public Character getOne() {
		return ONE;
	}
}
