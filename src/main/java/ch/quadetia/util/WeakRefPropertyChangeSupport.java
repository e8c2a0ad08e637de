package ch.quadetia.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

/**
 * As java.beans.PropertyChangeSupport, but the listeners are held weakly: a listener
 * no one else refers to is dropped. Listeners are notified in the order they were
 * added, those for all properties and those for one property alike.
 */
public class WeakRefPropertyChangeSupport {

	/** source of the events */
	private Object source;

	/** Listener entries: {property name or null for all, WeakReference to the listener}. */
	private Vector entries = new Vector();

	public WeakRefPropertyChangeSupport(Object source) {
		Debug.check(source != null, "WeakRefPropertyChangeSupport.constructor: source == null");
		this.source = source;
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		addPropertyChangeListener(null, listener);
	}

	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		entries.add(new Object[] {propertyName, new WeakReference(listener)});
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		removePropertyChangeListener(null, listener);
	}

	/**
	 * Removes the first entry of <code>listener</code> registered for
	 * <code>propertyName</code> (null: for all properties).
	 */
	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		for (int i = 0; i < entries.size(); i++) {
			Object[] entry = (Object[])entries.get(i);
			if (((WeakReference)entry[1]).get() == listener
			    && (propertyName == null ? entry[0] == null : propertyName.equals(entry[0]))) {
				entries.remove(i);
				return;
			}
		}
	}

	/**
	 * Notifies the listeners of all properties and those of <code>propertyName</code>,
	 * unless the old and new values are equal and not null. Entries whose listener
	 * has been collected are removed.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (oldValue != null && oldValue.equals(newValue))
			return;
		PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
		Vector listeners = new Vector();
		synchronized (this) {
			for (Iterator it = entries.iterator(); it.hasNext();) {
				Object[] entry = (Object[])it.next();
				Object listener = ((WeakReference)entry[1]).get();
				if (listener == null)
					it.remove();
				else if (entry[0] == null || entry[0].equals(propertyName))
					listeners.add(listener);
			}
		}
		// Notified outside the lock, so listeners may add or remove listeners.
		for (int i = 0; i < listeners.size(); i++)
			((PropertyChangeListener)listeners.get(i)).propertyChange(event);
	}
}
