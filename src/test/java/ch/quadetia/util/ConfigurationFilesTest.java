package ch.quadetia.util;

import static org.junit.Assert.*;

import ch.quadetia.k2j.Application;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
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

	/** Listeners fire in the order added, by property, and collected ones are dropped. */
	@Test
	public void weakSupportFiresInOrderAndPrunes() {
		final List<String> log = new ArrayList<String>();
		WeakRefPropertyChangeSupport support = new WeakRefPropertyChangeSupport(this);
		PropertyChangeListener a = e -> log.add("a" + e.getNewValue());
		PropertyChangeListener b = e -> log.add("b" + e.getNewValue());
		support.addPropertyChangeListener(a);
		support.addPropertyChangeListener("x", b);
		support.addPropertyChangeListener(e -> log.add("gone"));
		WeakReference<Object> probe = new WeakReference<Object>(new Object());
		for (int i = 0; i < 50 && probe.get() != null; i++) {
			System.gc();
		}
		support.firePropertyChange("x", "0", "1");
		support.firePropertyChange("y", "0", "2");
		support.firePropertyChange("y", "2", "2");
		support.removePropertyChangeListener("x", b);
		support.firePropertyChange("x", "1", "3");
		assertEquals("[a1, b1, a2, a3]", log.toString());
	}
}
