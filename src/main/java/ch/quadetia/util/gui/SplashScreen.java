package ch.quadetia.util.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JWindow;

/**
 * Undecorated window showing a component centred over its owner, e.g. an about box.
 * Only one splash screen is shown at a time.
 */
public class SplashScreen extends JWindow {

	/** the splash screen created last, or null */
	private static SplashScreen current;

	private SplashScreen(Frame owner, JComponent content, boolean closeOnClick) {
		super(owner);
		JComponent pane = (JComponent)getContentPane();
		pane.setLayout(new BorderLayout());
		pane.setBorder(BorderFactory.createRaisedBevelBorder());
		pane.add(content, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
		if (closeOnClick) {
			MouseAdapter closer = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					dispose();
				}
			};
			// On the content pane: content, which may be shown again later, keeps no listener.
			pane.addMouseListener(closer);
		}
	}

	/**
	 * Creates a splash screen for <code>content</code>, to be shown by the caller.
	 * Returns null while another one is shown.
	 *
	 * @param owner frame the window is centred over
	 * @param content component shown
	 * @param closeOnClick whether a mouse click closes the window
	 */
	public static Window createInstance(Frame owner, JComponent content, boolean closeOnClick) {
		if (current != null && current.isShowing())
			return null;
		current = new SplashScreen(owner, content, closeOnClick);
		return current;
	}
}
