/*
 * Holds configuration key paths for the multiple-Kara support, with the $karamodel and $language
 * placeholders kept in the keys as written. A sensor key is built by joining MULTIKARA_SENSORS, a
 * slash, the sensor identifier and either the DESCPATH or the PARAMLABEL suffix. The constructor
 * is private and every member is static.
 */
package ch.quadetia.k2j.multikaraide;

/**
 * This  class  contains  various  keys  for  Configuration  strings.
 *
 */
public final class MultiKaraKonstants {

  /** configuration keys: multiple Kara support */
  public static String MULTIKARA_SENSOR_LIST =
    "karamodel/$karamodel/extendedsensorlist";
  /**
   * Base path for per-sensor entries; identifier x with the parameter suffix gives
   * karamodel/$karamodel/extendedsensors/x/parameter.
   */
  public static String MULTIKARA_SENSORS =
    "karamodel/$karamodel/extendedsensors";
  public static String MULTIKARA_SENSOR_DESCPATH = "/description";
  public static String MULTIKARA_SENSOR_PARAMLABEL = "/parameter";
  public  final static String MULTIKARA_WORLDSENSOR_TITLE =
    "language/$language/multikara/worldsensortitle";
  public  final static String MULTIKARA_TIMESENSOR_TITLE =
    "language/$language/multikara/timesensortitle";
  public  final static String MULTIKARA_CREATESENSOR =
    "language/$language/multikara/createsensorbutton";
  public  final static String MULTIKARA_ALARMTIME_LABEL =
    "language/$language/multikara/alarmtime";
  /**
   * Message key for the error raised when no Kara has both a non-empty program and a Kara of its
   * name in the world.
   */
  public  final static String MULTIKARA_NOPROGRAM_ERROR =
    "language/$language/multikara/noprogramerror";
  public  final static String MULTIKARA_SENSOR_DELETE =
    "language/$language/multikara/sensordelete";
  public  final static String MULTIKARA_DELETE_SENSOR_IN_USE =
    "language/$language/multikara/sensorinuse";
  public  final static String MULTIKARA_DELETE_TITLE =
    "language/$language/multikara/deletetitle";

  /** separator for paramlist of extended Sensors */
  public final static String MULTIKARA_PARAMS_SEPARATOR = ",";

  /** private constructor to forbid instances */
  private MultiKaraKonstants() {}

}
