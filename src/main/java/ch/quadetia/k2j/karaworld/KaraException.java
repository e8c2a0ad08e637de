package ch.quadetia.k2j.karaworld;

import ch.quadetia.util.Configuration;

/**
 * Thrown when a kara cannot carry out a command, or a world cannot be read.
 * It is built from a configuration key; the message is the localized text.
 */
public class KaraException extends Exception {

	public KaraException(String key) {
		super(Configuration.getInstance().getString(key));
	}

	/**
	 * The arguments fill {0}, {1}, ... of the text.
	 */
	public KaraException(String key, String[] arguments) {
		super(Configuration.getInstance().getFormatString(key, arguments));
	}
}
