package ch.quadetia.util;

/**
 * Holds the ResourceAccessInterface the configuration reads from.
 */
public class ResourceAccessFactory {

	/** the resource access installed by createFactory */
	private static ResourceAccessInterface resourceAccess;

	private ResourceAccessFactory() {
	}

	/**
	 * Installs <code>access</code>, replacing an earlier one.
	 */
	public static void createFactory(ResourceAccessInterface access) {
		Debug.check(access != null, "ResourceAccessFactory.createFactory: access == null");
		resourceAccess = access;
	}

	public static ResourceAccessInterface getResourceAccessImpl() {
		Debug.check(resourceAccess != null, 
			"ResourceAccessFactory.getResourceAccessImpl: no factory created");
		return resourceAccess;
	}
}
