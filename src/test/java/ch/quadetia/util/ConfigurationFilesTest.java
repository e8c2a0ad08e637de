/*
 * Checks that the text and the XML configuration files agree. Every key read from the text file
 * through RbResourceAccess reads the same through XmlResourceAccess, the about icon is found as a
 * resource, and an unknown key throws MissingResourceException carrying that key.
 */
package ch.quadetia.util;

import static org.junit.Assert.*;

import ch.quadetia.k2j.Application;

import java.util.MissingResourceException;
import java.util.Properties;

import org.junit.Test;

public class ConfigurationFilesTest {

	/** The `xml` argument reads k2jproperties.xml: every key of the text file reads the same there. */
	@Test
	public void textAndXmlFilesGiveTheSameStrings() throws Exception {
		Properties txt = new Properties();
		txt.load(Application.class.getResourceAsStream(Application.CONFIG_FILE_TXT));
		ResourceAccessInterface rb = new RbResourceAccess(Application.CONFIG_FILE_TXT, Application.class);
		ResourceAccessInterface xml = new XmlResourceAccess(Application.CONFIG_FILE_XML, Application.class);
		// Guards against a text file that failed to load or is nearly empty, which would make the
		// loop below prove nothing.
		assertTrue(txt.size() > 100);
		for (Object key : txt.keySet()) {
			assertEquals((String)key, rb.getString((String)key), xml.getString((String)key));
		}
		assertNotNull(xml.getResource(Application.K2J_IMAGE_DIRECTORY + rb.getString("icons/about")));
		for (ResourceAccessInterface ra : new ResourceAccessInterface[] {rb, xml}) {
			try {
				ra.getString("no/such/key");
				fail();
			} catch (MissingResourceException e) {
				assertEquals("no/such/key", e.getKey());
			}
		}
	}
}
