package ch.quadetia.k2j.actorfsm;

/** creates the sensors of a model that are not system sensors, e.g. when a
 * program is loaded.
 */
public interface SensorFactoryInterface {

   public SensorTypeInterface createSensor(String identifier, String methodName,
      String description, String paramsAsString);
}
