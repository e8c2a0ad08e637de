package ch.quadetia.k2j;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * A street with its direction mask (bit 1 << direction: 1 north, 2 west, 4 south, 8 east) and
 * its icon. The icon follows the current scheme; it is updated in place.
 */
public class StreetObject {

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

   /**
    * @param variant 0 for the palette, 1 for the set of all streets (Konfig); both show the same
    * icon
    */
   public StreetObject(int type, int variant) {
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
      return "schemes/$scheme/streets/type" + type;
   }
}
