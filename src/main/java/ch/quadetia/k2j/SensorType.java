package ch.quadetia.k2j;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.util.Hashtable;

import javax.swing.ImageIcon;

/** class representing a type of a sensor: the name of the kara method that
 * reads it, its icon, description and attributes ("params", "paramString",
 * "descPath").
 */
public class SensorType
implements SensorTypeInterface {

// ------------------------------ FIELDS ------------------------------

   private String name;
   private String identifier;
   private String description;
   /** key of the description of a system sensor, resolved on each call */
   private String descriptionKey;
   private ImageIcon icon;
   private Hashtable attributes = new Hashtable();

// --------------------------- CONSTRUCTORS ---------------------------

   /** create a system sensor; description and icon come from the configuration.
    * @param name name of the kara method
    */
   public SensorType(String name) {
      this.name = name;
      this.descriptionKey = "language/$language/sensors/" + name;
      attributes.put("descPath", descriptionKey);
      this.icon = GuiFactory.getInstance().createImageIcon(
         "schemes/$scheme/sensors/" + name);
   }

   public SensorType(String methodName, String description, ImageIcon icon) {
      this.name = methodName;
      this.description = description;
      this.icon = icon;
   }

// -------------------------- PUBLIC METHODS --------------------------

   public String getName() {
      return name;
   }

   public String getIdentifier() {
      return identifier;
   }

   public void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   public String getDescription() {
      if (description == null) {
         return Configuration.getInstance().getString(descriptionKey);
      }
      return description;
   }

   public ImageIcon getIcon() {
      return icon;
   }

   public Object getAttribute(String key) {
      return attributes.get(key);
   }

   public void setAttribute(String key, Object value) {
      attributes.put(key, value);
   }
}
