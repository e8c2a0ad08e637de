package ch.ethz.fsmgui.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Class implementing the Set interface mainly to be used to define a type of Alphabet
 * which has common members and subOperations of the Java-Api-Class Set. A CharAlphabet
 * can have n letters, but they are all Character objects.
 *
 */
public class CharAlphabet implements Alphabet {
  public static Character EPSILON = new Character('\u03b5');

  /**
   * The TreeSet keeps members in natural order, so every member must be comparable with the
   * others, such as Character.
   */
  private TreeSet setImpl;

	public CharAlphabet() {
		super();
		setImpl = new TreeSet();
	}

	/**
	 * @param containsEpsilon if true, alphabet will contain epsilon (\u03b5).
	 */
	public CharAlphabet(boolean containsEpsilon) {
		this();
		if (containsEpsilon)
		  setImpl.add(EPSILON);
	}

	protected CharAlphabet(CharAlphabet other) {
    // Characters are immutable, so a shallow copy of the tree gives an independent alphabet.
    setImpl = (TreeSet)other.setImpl.clone();
	}

  public boolean containsEpsilon() {
    return setImpl.contains(EPSILON);
  }

  /**
   * This returns a plain CharAlphabet, so each subclass overrides clone to keep its own type.
   */
  public Object clone() {
		return new CharAlphabet(this);
	}

	//
	// Set interface:
	//

  public int size() {
    return setImpl.size();
  }

  public boolean isEmpty() {
    return setImpl.isEmpty();
  }

  public boolean contains(Object o) {
    return setImpl.contains(o);
  }

  public Iterator iterator() {
    return setImpl.iterator();
  }

  public Object[] toArray() {
    return setImpl.toArray();
  }

  public Object[] toArray(Object[] a) {
    return setImpl.toArray(a);
  }

  public boolean add(Object o) {
    return setImpl.add(o);
  }

  public boolean remove(Object o) {
    return setImpl.remove(o);
  }

  public boolean containsAll(Collection c) {
    return setImpl.containsAll(c);
  }

  public boolean addAll(Collection c) {
    return setImpl.addAll(c);
  }

  public boolean retainAll(Collection c) {
    return setImpl.retainAll(c);
  }

  public boolean removeAll(Collection c) {
    return setImpl.removeAll(c);
  }

  public void clear() {
    setImpl.clear();
  }

  /**
   * Because CharAlphabet is itself a Set, it is equal to any Set with the same members, including
   * another CharAlphabet.
   */
  public boolean equals(Object o) {
    return setImpl.equals(o);
  }

  /** The hash code of a set of the same members, as equals asks. */
  public int hashCode() {
    return setImpl.hashCode();
  }


}
