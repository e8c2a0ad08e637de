/*
 * Tests three parts of the kara gui. The first is the start panel, which picks a language and a
 * model while a second thread waits for the answer. The second is the preferences dialog, whose
 * language and colour buttons change the shared configuration and re-text open windows. The third
 * is the about window made by SplashScreen. Language and colour live in the Configuration
 * singleton, so setUp and tearDown reset them around every test.
 */
package ch.quadetia.k2j;

import static org.junit.Assert.*;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.GreenMetalTheme;
import ch.quadetia.util.gui.SplashScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KaraGuiFactoryTest {

	private Configuration config;

	@Before
	public void setUp() {
		TestSetup.init("kara");
		config = Configuration.getInstance();
		config.setCurrentValue("language", "en");
	}

	@After
	public void tearDown() {
		config.setCurrentValue("language", "en");
		config.setCurrentValue("color", "green");
	}

	/**
	 * Searches depth first by action command, not by type as TestSetup.find does, and returns null
	 * when no button matches.
	 */
	private static AbstractButton find(Container c, String command) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && command.equals(((AbstractButton)child).getActionCommand())) {
				return (AbstractButton)child;
			}
			AbstractButton found = (child instanceof Container) ? find((Container)child, command) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Builds a proxy that implements the interface and whose handler returns null for every call,
	 * which is enough to construct KaraConfigDialog.
	 */
	private static Object facade(Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (p, m, a) -> null);
	}

	/** Start panel: a language radio button re-texts the panel; a model button ends the wait with its model. */
	@Test
	public void startPanelChoosesLanguageAndModel() throws Exception {
		final JPanel panel = new JPanel();
		final String[] model = new String[1];
		// executeKaraModelDialog waits until a model button is clicked, so it runs on its own
		// thread and writes its result into model[0].
		Thread chooser = new Thread(() -> model[0] = ((KaraGuiFactory)GuiFactory.getInstance())
			.executeKaraModelDialog(panel, new String[] {"kara", "multikara"}));
		chooser.start();
		// Polls for up to five seconds until the chooser thread waits and the panel has at least
		// five children, because child 3 is read next.
		for (int i = 0; i < 500 && (chooser.getState() != Thread.State.WAITING || panel.getComponentCount() < 5); i++) {
			Thread.sleep(10);
		}
		// The same border object is checked again after the language click, so the title must
		// change in place.
		TitledBorder title = (TitledBorder)((JComponent)panel.getComponent(3)).getBorder();
		assertEquals(config.getString("language/en/karaconfigdialog/starttitle"), title.getTitle());
		SwingUtilities.invokeAndWait(() -> find(panel, "de").doClick());
		assertEquals(config.getString("language/de/karaconfigdialog/starttitle"), title.getTitle());
		JButton multikara = null;
		// The model buttons sit in child 1 of the titled component; the test picks the one whose
		// model client property is multikara.
		for (Component c : ((Container)((Container)panel.getComponent(3)).getComponent(1)).getComponents()) {
			if ("multikara".equals(((JButton)c).getClientProperty("model"))) {
				multikara = (JButton)c;
			}
		}
		final JButton button = multikara;
		SwingUtilities.invokeAndWait(() -> button.doClick());
		chooser.join(5000);
		assertEquals("multikara", model[0]);
		// Once a model is chosen the panel is expected to be empty.
		assertEquals(0, panel.getComponentCount());
	}

	/** Preferences: language re-texts open windows; colour switches the Metal theme. */
	@Test
	public void preferencesSwitchLanguageAndColour() throws Exception {
		// One invokeAndWait builds the dialog, the label and the statistics window and re-texts
		// them, all on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			KaraConfigDialog dialog = new KaraConfigDialog(null,
				(WorldEditorFacadeInterface)facade(WorldEditorFacadeInterface.class),
				(ProgramEditorFacadeInterface)facade(ProgramEditorFacadeInterface.class),
				(InterpreterFacadeInterface)facade(InterpreterFacadeInterface.class));
			JLabel label = GuiFactory.getInstance().createLabel("language/$language/programming");
			ch.quadetia.k2j.actorfsm.editor.FsmStatisticsWindow statistics =
				new ch.quadetia.k2j.actorfsm.editor.FsmStatisticsWindow();
			// Clicking de must set the language value and re-text the dialog, a label made by the
			// gui factory and a statistics window built on its own.
			find(dialog.getContentPane(), "de").doClick();
			assertEquals("de", config.getCurrentValue("language"));
			assertEquals(config.getString("language/de/karaconfigdialog/title"), dialog.getTitle());
			assertEquals(config.getString("language/de/programming"), label.getText());
			assertEquals(config.getString("language/de/actorfsm/editor/statistics/title"), statistics.getTitle());
			statistics.dispose();
			find(dialog.getContentPane(), "steel").doClick();
			// steel replaces the green Metal theme and green brings it back.
			assertFalse(MetalLookAndFeel.getCurrentTheme() instanceof GreenMetalTheme);
			find(dialog.getContentPane(), "green").doClick();
			assertTrue(MetalLookAndFeel.getCurrentTheme() instanceof GreenMetalTheme);
			dialog.dispose();
		});
	}

	/** About: one about window at a time, closed by a click. */
	@Test
	public void aboutWindowOpensOnceAndClosesOnClick() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JLabel picture = new JLabel("about");
			Window about = SplashScreen.createInstance(null, picture, true);
			about.setVisible(true);
			// While one about window is open, a second createInstance returns null.
			assertNull(SplashScreen.createInstance(null, picture, true));
			Component pane = picture.getParent();
			// A single click on the picture's parent disposes the window, after which
			// createInstance succeeds again.
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			assertFalse(about.isDisplayable());
			Window again = SplashScreen.createInstance(null, picture, true);
			assertNotNull(again);
			again.dispose();
		});
	}
}
