package ch.ethz.fsmgui.model;

import java.util.Set;

/**
 * Interface class for Alphabets. Means, that all Alphabet classes should implement
 * the two methods below. Moreover, the elements of Alphabet Sets can be one
 * of any objects
 *
 */
public interface Alphabet extends Set {
  /**
   * Reports whether the epsilon symbol is a member of this set.
   */
  public boolean containsEpsilon();
	public Object clone();
}
