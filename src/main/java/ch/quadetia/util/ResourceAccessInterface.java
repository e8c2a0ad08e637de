package ch.quadetia.util;

import java.net.URL;

/**
 * Access to the resources of the configuration: Strings identified by a key of the
 * form "key/key/.../key" and resource files identified by a path.
 */
public interface ResourceAccessInterface {

	/**
	 * Gets the String of <code>key</code>; throws a RuntimeException naming the key
	 * if there is none.
	 */
	public String getString(String key);

	/**
	 * Gets the URL of the resource file <code>path</code>, or null if there is none.
	 */
	public URL getResource(String path);
}
