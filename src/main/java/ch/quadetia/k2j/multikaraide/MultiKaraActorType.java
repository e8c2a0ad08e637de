/*
 * Extends the Kara actor type with extra world sensors read from configuration. createSensors
 * first builds the inherited sensors and then calls createMultiKaraSensors. That method reads a
 * comma-separated identifier list and looks up a description and a parameter string for each
 * identifier. It builds each sensor through the shared factory, appends it to both sensor lists
 * and records its position by identifier.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.KaraActorType;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;

import java.util.List;

public class MultiKaraActorType extends KaraActorType {

  protected void createSensors() {
    // This runs before the extra sensors are added, so the indices recorded below count on from
    // whatever this step left in systemSensors.
    super.createSensors();
    createMultiKaraSensors();
  }

  protected void createMultiKaraSensors() {
    MultiKaraSensorFactory msf =
      MultiKaraSensorFactory.getInstance();
    List sensorList = Configuration.split(Configuration.getInstance().
      getString(MultiKaraKonstants.MULTIKARA_SENSOR_LIST), MultiKaraKonstants.MULTIKARA_PARAMS_SEPARATOR);
    for (int i = 0; i < sensorList.size(); i++) {
      String id = (String)sensorList.get(i);
      // For an identifier x this gives the key karamodel/$karamodel/extendedsensors/x/description.
      String prop = MultiKaraKonstants.MULTIKARA_SENSORS + "/" + id +
        MultiKaraKonstants.MULTIKARA_SENSOR_DESCPATH;
      String desc = Configuration.getInstance().getString(prop);
      prop = MultiKaraKonstants.MULTIKARA_SENSORS + "/" + id +
        MultiKaraKonstants.MULTIKARA_SENSOR_PARAMLABEL;
      SensorTypeInterface st =
        msf.createWorldSensor(desc,
        Configuration.getInstance().getString(prop));
      st.setIdentifier(id);
      sensors.add(st);
      systemSensors.add(st);
      // The key is the identifier and the index is the sensor's position in systemSensors.
      systemSensorIndices.put(st.getIdentifier(), new Integer(systemSensors.size() - 1));
    }
  }
}
