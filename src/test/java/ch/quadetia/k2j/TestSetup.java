package ch.quadetia.k2j;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.RbResourceAccess;
import ch.quadetia.util.ResourceAccessFactory;

/**
 * Sets up the configuration, the gui factory and Konfig for a model, as
 * Application does. Calling it again with the same model does nothing.
 */
public class TestSetup {

	private static String model;

	public static synchronized void init(String karamodel) {
		if (karamodel.equals(model)) {
			return;
		}
		if (model == null) {
			ResourceAccessFactory.createFactory(new RbResourceAccess(
					Application.CONFIG_FILE_TXT, Application.class));
			Configuration.createInstance(Application.K2J_IMAGE_DIRECTORY);
			KaraGuiFactory.createInstance();
		}
		Configuration.getInstance().setCurrentValue("karamodel", karamodel);
		Konfig.createInstance();
		model = karamodel;
	}
}
