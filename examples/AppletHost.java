import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

import ch.quadetia.k2j.Application;

/** plays the applet host's part for Application.init(): gives the applet a stub that answers
 * the "inbrowser" parameter, puts it in a window and calls init.
 * run after a build: java -cp target/classes examples/AppletHost.java [yes|no]
 * the first argument is the value of "inbrowser" (default "yes"); "no" opens the editors in a
 * frame of their own, any other value keeps them in the applet's window.
 */
@SuppressWarnings("removal")
public class AppletHost {

	public static void main(String[] args) {
		final String inbrowser = args.length > 0 ? args[0] : "yes";
		Application applet = new Application();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return "inbrowser".equals(name) ? inbrowser : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		JFrame frame = new JFrame("Kara applet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(940, 760);
		frame.setVisible(true);
		applet.init();
	}
}
