package ch.quadetia.k2j;

/** constants shared by the kara models.
 */
public final class Konstants {

   /** image keys of the clock digits, indexed by the digit */
   public static final String[] CLOCK_ICONS = {
      "icons/clock/digit0", "icons/clock/digit1", "icons/clock/digit2", "icons/clock/digit3",
      "icons/clock/digit4", "icons/clock/digit5", "icons/clock/digit6", "icons/clock/digit7",
      "icons/clock/digit8", "icons/clock/digit9"
   };

   private static final String DESCRIPTIONS = "language/$language/kawomodel/objectdescriptions/";

   /** text keys describing the world objects, indexed by the object type
    *  (0 empty field, 1 wall, 2 leaf, 4 obstacle, 8 kara); null for other types */
   public static final String[] WORLDOBJECT_DESCRIPTIONS = {
      DESCRIPTIONS + "emptyfield", DESCRIPTIONS + "wall", DESCRIPTIONS + "anyleaf", null,
      DESCRIPTIONS + "obstacle", null, null, null,
      DESCRIPTIONS + "kara"
   };

   private Konstants() {
   }
}
