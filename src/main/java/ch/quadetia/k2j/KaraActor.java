/*
 * Lets a world object of type Kara be driven by name through reflection. Command and sensor names
 * are looked up as public methods of Kara and invoked on the instance passed to setKara. When it
 * is constructed, the actor resolves every command of its actor type against Kara and loads four
 * direction images. A configuration listener reloads those images whenever the "scheme" property
 * changes. A Kara must be set before execute or getValue is called. While it is unset, invoking an
 * instance method on null throws NullPointerException.
 */
package ch.quadetia.k2j;

import ch.quadetia.k2j.actorfsm.ActorInterface;
import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.CommandException;
import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/** information and control class for kara (the agent)
 *  in the world. that is, this class provides functionality of "Kara".
 */
public class KaraActor
implements ActorInterface {

// ------------------------------ FIELDS ------------------------------

   private static final Object[] NO_ARGUMENTS = {};
   /**
    * These empty arrays stand for "no parameters" in getMethod and "no arguments" in invoke.
    */
   private static final Class[]  NO_PARAMS = {};

   private KaraActorType karaActorType;

   /**
    * Stays null until setKara is called, and resetKara sets it back to null.
    */
   private Kara kara;

   /** hashtable with CommandTypes as keys -
    * references to command methods as value
    */
   private Hashtable commandTypes;

   private Hashtable sensorTypes;
   
   /** different images used for paintig kara */
   private Image [] karaImages;

   /** the integer identifier of this actor */
   private int integerIdentifier;

   /** unique string identification of this actor */
   private String identity;

   /** reloads the kara images when the "scheme" property changes */
   private PropertyChangeListener changeListener =
      new PropertyChangeListener(){
         public void propertyChange(PropertyChangeEvent evt) {
            // Rebuilds all four images from the current keys, so the new scheme is picked up while
            // identity stays the same.
            createKaraImages(identity);
         }
      };
   
// --------------------------- CONSTRUCTORS ---------------------------

   /** create "kara".
    * @param t kara type
    * @param identity unique string representation for identification
    * @param integerId the numerical id of this actor
    */
   public KaraActor(KaraActorType t, String identity, int integerId) {
      this.karaActorType = t;
      this.identity = identity;
      this.integerIdentifier = integerId;
      
      // do specific initialization after setting identity
      // cause identity field is used in create... methods
      createCommands(identity);
      createKaraImages(identity);
      
      // get notifications to replace kara images     
      Configuration.getInstance().addPropertyChangeListener(
         "scheme", changeListener, false);
   }

// -------------------------- PUBLIC METHODS --------------------------

   public ActorTypeInterface getActorType() {
      return karaActorType;
   }

   /** execute a command from a given type */
   public void execute(CommandTypeInterface cti)
   throws CommandException {
      try {
         Kara.class.getMethod(cti.getName(), NO_PARAMS).invoke(kara, NO_ARGUMENTS);
      } catch (java.lang.IllegalAccessException e) {
      } catch (InvocationTargetException e) {
         // The InvocationTargetException wraps whatever the Kara method threw. Its cause is passed
         // on with the command type, so callers can tell which command failed.
         throw new CommandException(cti, (Exception) e.getTargetException());
      } catch (NoSuchMethodException e) {
         // A command name with no matching parameterless public Kara method counts as a
         // programming error and is not a CommandException.
         throw new RuntimeException("could not create command object");
      }
   }

   public boolean getValue(SensorTypeInterface sti) {
      Boolean value = null;
      try {
         Object[] param = null;
         Class[] paramType = null;

         // A sensor that has a "params" attribute is called as name(Object[]), and any other
         // sensor is called as name(). Kara must declare the matching signature.
         if (sti.getAttribute("params") != null) {
            param = new Object[1];
            // The attribute array is wrapped as the single element of an outer array, so invoke
            // passes it as one argument instead of spreading its elements.
            param[0] = (Object[]) sti.getAttribute("params");
            paramType = new Class[1];
            paramType[0] = Object[].class;
         } else {
            param = NO_ARGUMENTS;
            paramType = NO_PARAMS;
         }

         // The sensor method must return boolean or Boolean; invoke boxes a primitive result, and
         // it is unboxed again on return.
         value = ((Boolean) Kara.class.
            getMethod(sti.getName(), paramType).
            invoke(kara, param));
      } catch (NoSuchMethodException e) {
         throw new RuntimeException("could not create method: " + sti.getName());
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
         // A failure inside the sensor becomes unchecked, with the original exception kept as its
         // cause.
         throw new RuntimeException("sensor failed: " + sti.getName(), e.getTargetException());
      }
      return value.booleanValue();
   }
   
   public ImageIcon getIcon() {
      // A new icon is built on each call from the east-facing key.
      return  GuiFactory.getInstance().createImageIcon(
         "schemes/$scheme/" + identity + "/east");
   }

   public void setKara(Kara kara) {
      Debug.check(kara != null, "KaraActor.setKara: kara==null");
      this.kara = kara;
   }

   public void resetKara() {
      this.kara = null;
   }
   
   public Image [] getKaraImages() {
      // Only the array is copied, and the Image objects in it are shared.
      return karaImages.clone(); 
   }
   
   public Image getPaintedImage() {
      return (Configuration.getInstance()).getImage("schemes/$scheme/" + identity + "/paintedicon");
   }
      
   public int getActorIntegerIdentifier() {
      return integerIdentifier;
   }
   
   public final String [] getKaraImageKeys() {
      // The index order is north, west, south, east, and createKaraImages keeps it, so
      // karaImages[0] is the north image.
      return new String[]{
         "schemes/$scheme/" + identity + "/north",
         "schemes/$scheme/" + identity + "/west",
         "schemes/$scheme/" + identity + "/south",
         "schemes/$scheme/" + identity + "/east"
      };
   }
   
   public String getName() {
      return this.identity;
   }

// -------------------------- OTHER METHODS --------------------------

   private void createCommands(String identity) {
      CommandTypeInterface[] ctis = karaActorType.getCommands();
      commandTypes = new Hashtable();
      try {
         for (int i = 0; i < ctis.length; i++) {
            // Each command name must match a parameterless public Kara method. The first one that
            // does not aborts construction with a RuntimeException.
            Method m = Kara.class.getMethod(ctis[i].getName(), NO_PARAMS);
            commandTypes.put(ctis[i], m);
         }
      } catch (NoSuchMethodException e) {
         throw new RuntimeException("could not create command object");
      }
   }   

   private void createKaraImages(String identity) {
      String[] karaImageKeys = getKaraImageKeys();
      this.karaImages = new Image[]{
         Configuration.getInstance().getImage(karaImageKeys[0]),
         Configuration.getInstance().getImage(karaImageKeys[1]),
         Configuration.getInstance().getImage(karaImageKeys[2]),
         Configuration.getInstance().getImage(karaImageKeys[3])
      };
   }

}
