package ch.quadetia.util;

import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Reads the resources from a properties XML file (one &lt;entry key="..."&gt; per
 * key). The file and the resource files are located relative to a class.
 */
public class XmlResourceAccess implements ResourceAccessInterface {

	/** class the resources are located by */
	private Class anchor;

	private Properties properties = new Properties();

	/**
	 * @param file path of the XML file, e.g. "/res/props.xml"
	 * @param anchor class whose getResource locates the files
	 */
	public XmlResourceAccess(String file, Class anchor) {
		this.anchor = anchor;
		try {
			InputStream in = anchor.getResourceAsStream(file);
			Debug.check(in != null, "XmlResourceAccess.constructor: file not found " + file);
			properties.loadFromXML(in);
		} catch (java.io.IOException e) {
			throw new RuntimeException("XmlResourceAccess.constructor: could not read " + file + ": " + e);
		}
	}

	/**
	 * @throws MissingResourceException if there is no such key
	 */
	public String getString(String key) {
		String value = properties.getProperty(key);
		if (value == null)
			throw new MissingResourceException("XmlResourceAccess: no resource for key " + key, 
				getClass().getName(), key);
		return value;
	}

	public URL getResource(String path) {
		return anchor.getResource(path);
	}
}
