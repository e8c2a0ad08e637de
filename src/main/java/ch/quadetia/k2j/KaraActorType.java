package ch.quadetia.k2j;

import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** actor type that fits kara, the agent in the world.
 * the commands and system sensors are read from the configuration.
 * system sensors are the sensors the kara model defines; sensors are
 * the sensors currently mounted, which can be changed by adding and
 * removing sensor types.
 */
public class KaraActorType implements ActorTypeInterface {
	
// ------------------------------ FIELDS ------------------------------
	
	/** array of all commands a kara from this type can execute */
	protected CommandType[] commands;

	/**
	 * list of all sensors a kara(type) actually has
	 */
	protected ArrayList sensors;

	/** commandTypeInterface hashtable for command retrieval by string name */
	protected Hashtable commandNames;
	
	/**
	 * hashtable containing the names ( String ) of the system sensors as key and
	 * their index ( Integer ) in the system sensor list as value.
	 */
	protected Hashtable systemSensorIndices; 
	
	/**
	 * list of the system sensors. contains the sensors in the order they were
	 * mounted in the beginning.
	 */
	protected ArrayList systemSensors;
	
	/** list of listeners */
   protected ArrayList listeners;

// --------------------------- CONSTRUCTORS ---------------------------

   /** create the commands and sensors for the kara type from the configuration.
    */
   public KaraActorType() {
      // Both lists come from configuration keys under "$karamodel", so the model must be chosen
      // before construction.
      createCommands();
      createSensors();
      
      listeners = new ArrayList();
   }

// -------------------------- PUBLIC METHODS --------------------------
   
   public SensorTypeInterface[] getSensors() {
   	
   	// Each call returns a new array, so callers cannot change the mounted list through it.
   	SensorTypeInterface[] stis = new SensorTypeInterface[sensors.size()];
   	for (int i=0; i < sensors.size(); ++i) {
   		stis[i] = (SensorTypeInterface) sensors.get(i);
   	}
   	return stis;
   }
   
   public SensorTypeInterface [] getSystemSensors() {
   	
   	SensorTypeInterface [] stis = new SensorTypeInterface[systemSensors.size()];
   	for (int i=0; i < systemSensors.size(); ++i) {
   		stis[i] = (SensorTypeInterface) systemSensors.get(i);
   	}
   	return stis;
   }

   public CommandTypeInterface[] getCommands() {
      // Only the array is copied; the CommandType objects are shared.
      return commands.clone();
   }
   
   // look up a command by its name
   public CommandTypeInterface getCommand(String commandName) {
	   // Returns null for a name that is not configured.
	   return (CommandTypeInterface) commandNames.get(commandName);
   }
   
   /** add a system sensor to the sensor list.
    * @param sensorName name of the sensor to be mounted
    * @return true if a sensor with the specified name is a sensor of this 
    * actor type, false otherwise
    */
   public boolean addSystemSensor(String sensorName) {
   	
      // Unlike addSensorTypeInterface, this adds the sensor even if it is already mounted.
      if (systemSensorIndices.containsKey(sensorName)) {
         int index = ((Integer)systemSensorIndices.get(sensorName)).intValue();
      	sensors.add(systemSensors.get(index));
      	return true;
      }
      return false;
   }
   
   /** add some sensor type to the list of this kara type, if it is not
    * already contained.
    * @param sti
    */
   public void addSensorTypeInterface(SensorTypeInterface sti) {
   	if (!sensors.contains(sti)) {
   		sensors.add(sti);
   	}
   }
   
   /** remove a sensor from the actor type's list.
    * @param sti
    */
   public void removeSensorTypeInterface(SensorTypeInterface sti) {
   	sensors.remove(sti);
   }
   
   /** remove all sensors.
    *
    */
   public void removeAllSensors() {
   	// A new list replaces the old one, so systemSensors stays untouched.
   	sensors = new ArrayList();
   }
   
   /** reset the sensor list to the original sensor configuration.
    *  
    */
   public void resetSensors() {
   	// Restores the mounted list to the configured sensors in their original order.
   	sensors = new ArrayList();
   	for (int i=0; i < systemSensors.size(); ++i) {
   		sensors.add(systemSensors.get(i));
   	}
   }
   
// -------------------------- OTHER METHODS --------------------------
   
   protected void createCommands() {
   	
      String commandNameList = 
         Configuration.getInstance().getString("karamodel/$karamodel/commands");
      
      // The names are comma separated. For example, "a,b,c" yields three commands in that order.
      List cmdList = Configuration.split(commandNameList, ",");
      commandNames = new Hashtable();
      commands = new CommandType[cmdList.size()];
      for (int i = 0; i < commands.length; i++) {
         commands[i] = new CommandType((String) cmdList.get(i));
         // If a name is configured twice, both entries stay in the array, but lookup by name
         // returns the later one.
         commandNames.put(commands[i].getName(), commands[i]);
      }
   }
   
   /** read the sensors from resourcefile. name has to be specified as in the kara model. 
    */
   
   protected void createSensors() {
      String sensorNameList = 
         Configuration.getInstance().getString("karamodel/$karamodel/sensors");
         
      List sensorList = Configuration.split(sensorNameList, ",");
      
      // the system sensors are needed for resetting the sensor configuration
      // to its original
      systemSensorIndices = new Hashtable();
      systemSensors = new ArrayList();
      sensors = new ArrayList();
      for (int i = 0; i < sensorList.size(); i++) {
      	SensorType sensor = new SensorType((String) sensorList.get(i));
      	sensor.setIdentifier(sensor.getName());
         this.sensors.add(sensor);
         this.systemSensors.add(sensor);
         // The stored index equals the sensor's position in systemSensors, which addSystemSensor
         // depends on. For a duplicate name, the last index wins.
         this.systemSensorIndices.put(sensor.getName(), new Integer(i)); 
      }
   }
}
