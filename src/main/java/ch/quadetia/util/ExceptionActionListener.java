package ch.quadetia.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * ActionListener which handles exceptions.
 * Exceptions thrown by the called action method are reported
 * in an error dialog.
 *<p>
 * Either a method with name <code>actionMethod</code> without parameters
 * is called on <code>object</code>, or, if none is given, the method of
 * this listener named by the action command is called with the event.
 */
public class ExceptionActionListener implements ActionListener {

	private static final boolean DEBUG = false;
	
	/** Color for errors */
	private static final Color ERROR_COLOR = new Color(230, 200, 200);
	
	/** Value of no parameter.*/
	private static Class[] NO_PARAMETERS = new Class[0];
	
	/** Static value of no argument (given to a method that takes no arguments).*/
	private static Object[] NO_ARGUMENTS = new Object[0];
	
	/** Parameter types of an action method taking the event. */
	private static Class[] ACTION_EVENT_PARAMETER = {ActionEvent.class};
	
	/** Object the action method is called on. */
	private Object object;
	
	/** Name of the action method. */
	private String actionMethod;
	
	
	
	/**
	 * Constructor: Sets all private instance variables. <p>
	 *
	 * @param object object the action method is called on
	 * @param actionMethod method to call if button is pushed
	 */
	public ExceptionActionListener(Object object, String actionMethod) {
		Debug.check(object != null, 
					"ExceptionActionListener.constructor: " +
					"object == null");
		Debug.check(actionMethod != null, 
					"ExceptionActionListener.constructor: " +
					"actionMethod == null");
		this.actionMethod = actionMethod;
		this.object = object;
	}
    
	public ExceptionActionListener() {
		super();
	}


	/**
	 * Implements ActionListener interface: Calls <code>actionMethod</code> on
	 * <code>object</code>, or <code>action</code> if none is set. <p>
	 *
	 * @param actionEvent event to handle
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			// After the no-argument constructor both fields are null, so the action command
			// decides what is called.
			if (object != null && actionMethod != null) {
				// getMethod finds public methods only, including inherited ones.
				object.getClass().getMethod(actionMethod, NO_PARAMETERS).
					invoke(object, NO_ARGUMENTS);
			} else {
				action(actionEvent);
			}
		} catch (InvocationTargetException ex) {
			handleException(actionEvent, ex.getTargetException());
		} catch (Exception ex) {
			handleException(actionEvent, ex);
		}
	}

	/**
	 * Calls the method named <code>event.getActionCommand()</code> on
	 * <code>this</code> with <code>event</code> as argument.
	 * @see java.awt.event.ActionEvent
	 */
	public void action(ActionEvent event) throws Exception {
		// The action command must name a public method of this class or a subclass that takes one
		// ActionEvent. A null command makes getMethod throw, and the caller reports that.
		getClass().getMethod(event.getActionCommand(), ACTION_EVENT_PARAMETER).
			invoke(this, new ActionEvent[] {event});
	}
    
	/**
	 * Handles an exception thrown out of <code>actionMethod</code>.
	 * <p>
	 * This implementation calls <code>reportException</code> with the source
	 * of <code>event</code>.
	 * <p>
	 * @param event caused exception
	 * @param t exception thrown by called method 
	 */
	protected void handleException(ActionEvent event, Throwable t) {
		// The event source must be a Component, or the cast throws ClassCastException out of this
		// method.
		reportException((Component)event.getSource(), getMessage(t), "");
	}
    
	private String getMessage(Throwable t) {
		// May be null for exceptions without a message.
		return t.getMessage();
	}
    
	/**
	 * Shows <code>message</code> in an error dialog.
	 */
	public static synchronized void reportException(Component parent,
                                                    String message,
                                                    String title) {
		JOptionPane p = new JOptionPane();
		p.setMessage(message);
		JDialog dialog = p.createDialog(JOptionPane.getFrameForComponent(parent), title);
		// Whatever title is passed, the dialog ends up with an empty title.
		dialog.setTitle("");
		// The nested components are made non-opaque so that ERROR_COLOR on the content pane shows
		// through them.
		makeTransparent(dialog.getContentPane());
		dialog.getContentPane().setBackground(ERROR_COLOR);
		// The dialog from createDialog is modal, so this blocks until it is closed. The method is
		// synchronized, so concurrent reports are shown one at a time.
		dialog.show();
	}

	/**
	 * Makes all nested JComponents of <code>contentPane</code> non-opaque.
	 *
	 * @param contentPane
	 */
	private static void makeTransparent(Container contentPane) {
		if (contentPane instanceof JComponent) {
			Component[] cs = contentPane.getComponents();
			for (int i = 0; i < cs.length; i ++) {
				if (cs[i] instanceof JComponent) {
					((JComponent)cs[i]).setOpaque(false);
					makeTransparent((JComponent)cs[i]);
				}
			}
		}
	}
	
} // ExceptionActionListener
