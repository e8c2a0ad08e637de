package ch.quadetia.k2j;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * A kind of object of the world (1 wall, 2 leaf, 4 obstacle, 8 kara; streets are StreetObjects)
 * with its icon, as offered by the world editor. The icon follows the current scheme; it is
 * updated in place.
 */
public class WorldObject {

// ------------------------------ FIELDS ------------------------------

   private int type;
   private String iconKey;
   private ImageIcon icon;

   /** reloads the icon when the "scheme" property changes */
   private PropertyChangeListener changeListener =
      new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            icon.setImage(Configuration.getInstance().getImage(iconKey));
         }
      };

// --------------------------- CONSTRUCTORS ---------------------------

   public WorldObject(int type) {
      this(type, "schemes/$scheme/worldobjects/type");
   }

   /**
    * @param iconKeyPrefix the key of the icon without the type, which is appended to it
    */
   protected WorldObject(int type, String iconKeyPrefix) {
      this.type = type;
      this.iconKey = iconKeyPrefix + type;
      this.icon = GuiFactory.getInstance().createImageIcon(iconKey);
      Configuration.getInstance().addPropertyChangeListener(
         "scheme", changeListener, false);
   }

// -------------------------- PUBLIC METHODS --------------------------

   public int getType() {
      return type;
   }

   public ImageIcon getIcon() {
      return icon;
   }
}
