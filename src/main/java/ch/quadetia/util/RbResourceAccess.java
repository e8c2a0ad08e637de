package ch.quadetia.util;

import java.io.InputStream;
import java.net.URL;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the resources from a properties file (key=value lines) through a
 * ResourceBundle. The file and the resource files are located relative to a class.
 */
public class RbResourceAccess implements ResourceAccessInterface {

	/** class the resources are located by */
	private Class anchor;

	private ResourceBundle bundle;

	/**
	 * @param file path of the properties file, e.g. "/res/props.txt"
	 * @param anchor class whose getResource locates the files
	 */
	public RbResourceAccess(String file, Class anchor) {
		this.anchor = anchor;
		try {
			InputStream in = anchor.getResourceAsStream(file);
			Debug.check(in != null, "RbResourceAccess.constructor: file not found " + file);
			bundle = new PropertyResourceBundle(in);
			in.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException("RbResourceAccess.constructor: could not read " + file + ": " + e);
		}
	}

	/**
	 * @throws java.util.MissingResourceException if there is no such key
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}

	public URL getResource(String path) {
		return anchor.getResource(path);
	}
}
