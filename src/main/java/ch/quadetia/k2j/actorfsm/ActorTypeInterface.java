package ch.quadetia.k2j.actorfsm;

/** type of an actor: the commands it can execute and the sensors it has.
 */
public interface ActorTypeInterface {

   /** @return the sensors currently mounted */
   public SensorTypeInterface[] getSensors();

   /** @return the sensors the model defines */
   public SensorTypeInterface[] getSystemSensors();

   public CommandTypeInterface[] getCommands();

   /** @return the command with the given name, null if there is none */
   public CommandTypeInterface getCommand(String commandName);

   /** mount the system sensor with the given name.
    * @return false if there is no such system sensor
    */
   public boolean addSystemSensor(String sensorName);

   public void addSensorTypeInterface(SensorTypeInterface sti);

   public void removeSensorTypeInterface(SensorTypeInterface sti);

   public void removeAllSensors();

   /** mount the system sensors only, in their original order. */
   public void resetSensors();
}
