package ch.quadetia.k2j;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Initializes java.awt.event.MouseEvent before any test shows a window. Its first initialization
 * takes the toolkit lock, and when a test does it on the event thread while the toolkit thread
 * builds a mouse event for a window just shown, the two threads wait for each other for good.
 */
public class MouseEventPreloader extends RunListener {

	public void testRunStarted(Description description) throws Exception {
		Class.forName("java.awt.event.MouseEvent");
	}
}
