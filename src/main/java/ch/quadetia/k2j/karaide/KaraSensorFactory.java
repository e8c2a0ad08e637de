/*
 * Refuses every sensor request: createSensor ignores its arguments and throws a
 * KaraRuntimeException carrying a language-keyed message path.
 */
package ch.quadetia.k2j.karaide;

import ch.quadetia.k2j.actorfsm.SensorFactoryInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.karaworld.KaraRuntimeException;

/**
 * This sensor factory <b>always</b> throws a kara exception!
 */
public class KaraSensorFactory
		implements SensorFactoryInterface
{
	/**
	 * Never returns normally, so any caller asking this factory for a sensor must handle the
	 * runtime exception.
	 */
	public SensorTypeInterface createSensor (String identifier,
			String methodName, String description, String paramsAsString) 
	{
		throw new KaraRuntimeException ("language/$language/iomessages/"
				+ "wrongsystemsensor");
	}
}
