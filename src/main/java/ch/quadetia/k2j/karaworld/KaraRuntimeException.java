package ch.quadetia.k2j.karaworld;

import ch.quadetia.util.Configuration;

/**
 * Unchecked counterpart of KaraException: built from a configuration key, the message is the
 * localized text.
 */
public class KaraRuntimeException extends RuntimeException {

	public KaraRuntimeException(String key) {
		super(Configuration.getInstance().getString(key));
	}
}
