package ch.quadetia.k2j;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.RbResourceAccess;
import ch.quadetia.util.ResourceAccessFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Sets up the configuration, the gui factory and Konfig for a model, as
 * Application does, and holds the helpers the gui tests share.
 */
public class TestSetup {

	private static String model;

	public interface Job { void run() throws Exception; }

	/** Calling it again with the same model does nothing. */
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

	/** runs the job on the event thread and waits; its exception is thrown here */
	public static void edt(Job job) throws Exception {
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { job.run(); } catch (Exception e) { thrown[0] = e; }
		});
		if (thrown[0] != null) throw thrown[0];
	}

	/** the descendants of c (not c) of that type, in tree order */
	public static List find(Container c, Class type) {
		List result = new ArrayList();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) result.add(child);
			if (child instanceof Container) result.addAll(find((Container) child, type));
		}
		return result;
	}

	/** runs the action later on the event thread, answers the message it shows in a window and returns its text */
	public static String answerDialog(Runnable action, int answer) throws Exception {
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				List panes = w.isShowing() ? find(w, JOptionPane.class) : new ArrayList();
				if (!panes.isEmpty()) {
					JOptionPane pane = (JOptionPane) panes.get(0);
					SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
					SwingUtilities.invokeAndWait(() -> {});
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/** the first item below m with that action command, or null */
	public static JMenuItem item(MenuElement m, String command) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && command.equals(((JMenuItem) e).getActionCommand())) return (JMenuItem) e;
			JMenuItem i = item(e, command);
			if (i != null) return i;
		}
		return null;
	}
}
