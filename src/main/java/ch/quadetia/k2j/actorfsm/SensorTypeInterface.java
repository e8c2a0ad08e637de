package ch.quadetia.k2j.actorfsm;

import javax.swing.ImageIcon;

/** type of a sensor an actor can read: the name of the method that reads it,
 * an icon, a description and further attributes (e.g. "params").
 * equality is by identity, sensor types are used as hashtable keys.
 */
public interface SensorTypeInterface {

   /** @return the name of the actor method that reads this sensor */
   public String getName();

   /** @return the persistent identifier of this sensor */
   public String getIdentifier();

   public void setIdentifier(String identifier);

   public String getDescription();

   public ImageIcon getIcon();

   public Object getAttribute(String key);

   public void setAttribute(String key, Object value);
}
