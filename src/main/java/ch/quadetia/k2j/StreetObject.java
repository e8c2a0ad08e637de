package ch.quadetia.k2j;

/**
 * A street with its direction mask (bit 1 << direction: 1 north, 2 west, 4 south, 8 east) and
 * its icon. The icon follows the current scheme; it is updated in place.
 */
public class StreetObject extends WorldObject {

// --------------------------- CONSTRUCTORS ---------------------------

   /**
    * @param variant 0 for the palette, 1 for the set of all streets (Konfig); both show the same
    * icon
    */
   public StreetObject(int type, int variant) {
      super(type, "schemes/$scheme/streets/type");
   }
}
