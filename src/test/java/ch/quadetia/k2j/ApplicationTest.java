/*
 * Drives the program's start the way a user would: the program starts, chooseKara finds the start
 * panel's kara button in a shown window and clicks it on the event thread, and the tests wait for
 * the editors to appear. The applet test runs twice, with the inbrowser parameter set to yes and
 * to no, and checks which window holds the world toolbar. The closing test changes both the world
 * and the program, closes windows with scripted dialog answers and counts the save questions each
 * window owns.
 */
package ch.quadetia.k2j;

import static ch.quadetia.k2j.TestSetup.answerDialog;
import static ch.quadetia.k2j.TestSetup.edt;
import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
import ch.quadetia.util.Configuration;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starting the program as an applet and as an application, choosing the kara model on the start
 * panel. Application creates the singletons again as TestSetup does; the kara model keeps them
 * as TestSetup expects.
 */
@SuppressWarnings("removal")
public class ApplicationTest {

	@BeforeClass
	public static void setUp() {
		TestSetup.init("kara");
	}

	/** clicks the kara button of the start panel in a shown window */
	private static void chooseKara() throws Exception {
		// Polls up to 250 rounds of 20 ms, about five seconds, because the start panel appears
		// asynchronously; buttons in windows that are not showing are passed over.
		for (int i = 0; i < 250; i++) {
			for (Window w : Window.getWindows()) {
				for (Object b : find(w, JButton.class)) {
					if (w.isShowing() && "kara".equals(((JButton) b).getClientProperty("model"))) {
						// The click runs on the event thread and the method returns at the first
						// match, so only one model is ever chosen.
						edt(((JButton) b)::doClick);
						return;
					}
				}
			}
			Thread.sleep(20);
		}
		fail("no start panel");
	}

	/** plays the host as examples/AppletHost.java does and returns the world toolbar once placed */
	private static Component startApplet(Application applet, String inbrowser) throws Exception {
		// Only inbrowser gets a value; every other parameter, both base URLs and the applet
		// context are null.
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return "inbrowser".equals(name) ? inbrowser : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		JFrame host = new JFrame();
		host.getContentPane().add(applet);
		host.setSize(400, 300);
		host.setVisible(true);
		applet.init();
		chooseKara();
		// Waits up to 500 rounds of 20 ms for the interpreter facade and for a root pane above the
		// world toolbar, which means the toolbar has been placed in a window.
		for (int i = 0; i < 500 && (applet.getInterpreterFacade() == null
				|| SwingUtilities.getRootPane(applet.getWorldEditorFacade().getWorldEditorIoToolbar()) == null); i++) {
			Thread.sleep(20);
		}
		// Lets the events queued while the toolbar was being placed run before it is returned.
		edt(() -> {});
		return applet.getWorldEditorFacade().getWorldEditorIoToolbar();
	}

	@Test
	public void appletPutsTheEditorsInItsPaneOrInAFrameOfItsOwn() throws Exception {
		Application inApplet = new Application();
		Component toolbar = startApplet(inApplet, "yes");
		assertTrue(SwingUtilities.isDescendingFrom(toolbar, inApplet.getContentPane()));
		// Disposing the host frame closes the first applet before the second one starts.
		SwingUtilities.getWindowAncestor(inApplet).dispose();

		Application inFrame = new Application();
		toolbar = startApplet(inFrame, "no");
		// With inbrowser set to no, the toolbar must end up in the gui factory's application
		// frame, and that frame must be showing.
		JFrame own = inFrame.karaGuiFactory.getApplicationFrame();
		assertSame(own, SwingUtilities.getWindowAncestor(toolbar));
		assertTrue(own.isShowing());
		SwingUtilities.getWindowAncestor(inFrame).dispose();
		own.dispose();
	}

	/** the save questions asked in dialogs that owner owns */
	private static int questions(Window owner) {
		// The title comes from the configuration for the current language, so the count is right
		// whatever language is set.
		String title = Configuration.getInstance().getString("language/$language/editor/asksavetitle");
		int n = 0;
		for (Window w : owner.getOwnedWindows()) {
			if (w instanceof JDialog && title.equals(((JDialog) w).getTitle())) n++;
		}
		return n;
	}

	@Test
	public void closingAsksToSaveAModifiedProgramFirst() throws Exception {
		Application app = new Application();
		// startApplication runs on its own thread so that this thread stays free to click the
		// start panel; join then waits up to 30 seconds.
		Thread start = new Thread(() -> app.startApplication(new String[0]));
		start.start();
		chooseKara();
		start.join(30000);
		JFrame main = app.karaGuiFactory.getApplicationFrame();
		JFrame editorFrame = app.getProgramEditorFacade().getProgramEditorGui();
		ActorFsmEditor editor = (ActorFsmEditor) app.getProgramEditorFacade().getProgramEditor();
		SingleActorFsmEditor machine = (SingleActorFsmEditor) find(editor, SingleActorFsmEditor.class).get(0);
		// A world field put at (1,1) and a new state a leave both the world and the first actor's
		// machine modified.
		edt(() -> {
			editorFrame.setVisible(true);
			((WorldEditor) app.getWorldEditorFacade().getWorldEditor()).getWorld().putObjectAt(new WorldField(1), 1, 1);
			StateMachine sm = machine.getStateMachine();
			sm.addState(new State(sm, "a", "", new SensorTypeInterface[0]));
		});

		// Cancel at the program's question: exactly one question belongs to the editor frame and
		// none to the main frame, the main frame stays open and the program stays modified.
		answerDialog(() -> main.dispatchEvent(
				new WindowEvent(main, WindowEvent.WINDOW_CLOSING)), JOptionPane.CANCEL_OPTION);
		assertEquals(1, questions(editorFrame));
		assertEquals("the world was asked", 0, questions(main));
		assertTrue(main.isShowing() && editor.isModified());

		// Answering No disposes the editor frame and drops the change, so the machine is back to a
		// single state.
		answerDialog(() -> editorFrame.dispatchEvent(
				new WindowEvent(editorFrame, WindowEvent.WINDOW_CLOSING)), JOptionPane.NO_OPTION);
		assertFalse(editorFrame.isDisplayable());
		assertFalse(editor.isModified());
		assertEquals(1, machine.getStateMachine().getStates().length);
		main.dispose();
	}
}
