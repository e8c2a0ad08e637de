package ch.quadetia.k2j;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * A kind of object of the world (1 wall, 2 leaf, 4 obstacle, 8 kara) with its icon, as offered
 * by the world editor. The icon follows the current scheme; it is updated in place.
 */
public class WorldObject {

// ------------------------------ FIELDS ------------------------------

   private int type;
   private ImageIcon icon;

   /** reloads the icon when the "scheme" property changes */
   private PropertyChangeListener changeListener =
      new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            icon.setImage(Configuration.getInstance().getImage(getIconKey()));
         }
      };

// --------------------------- CONSTRUCTORS ---------------------------

   public WorldObject(int type) {
      this.type = type;
      this.icon = GuiFactory.getInstance().createImageIcon(getIconKey());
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

// -------------------------- OTHER METHODS --------------------------

   private String getIconKey() {
      return "schemes/$scheme/worldobjects/type" + type;
   }
}
