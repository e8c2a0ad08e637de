package ch.quadetia.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Configuration of resources. Configuration is a Singleton, created by
 * createInstance and obtained by getInstance.
 * <p>
 * The names of the configurables are read from the resource "configurables"
 * (comma separated). For each configurable the possible values are read from
 * "metadata/configurable/possiblevalues" and the initial current value from
 * "metadata/configurable/defaultvalue".
 * <p>
 * All the methods for obtaining resources have a parameter <b>key</b>, which
 * is a path of the form "key/key/.../key". Parts of the form "$configurable"
 * are replaced by the current value of that configurable.
 * Changes of current values are reported to registered
 * PropertyChangeListeners.
 */
public class Configuration {
    public final static String IMAGE_DIRECTORY = "icons/";
    public static final String PATH_SEPERATOR = "/";
    public static final String LIST_SEPERATOR = ",";
    public static final String VARIABLE_PREFIX = "$";
 
    public static final String CONFIGURABLES = "configurables";
    public static final String METADATA = "metadata";
    public static final String POSSIBLE_VALUES = "possiblevalues";
    public static final String DEFAULT_VALUE = "defaultvalue";
    /**
     * MediaTracker needs a Component. This one panel is shared by every getImage call.
     */
    private static final JPanel DUMMY_PANEL = new JPanel();
    
    /** Singleton */
    private static Configuration instance;
    
    /** Maps the name of a configurable to the current value. */
    private Hashtable currentValues;

    /** Maps the name of a configurable to the list of possible values */
    private Hashtable possibleValues;

    /** The list of configurables with out the prefix. */
    private List configurables;
    
    /** As configurables, but with prefix. */
    private List variables;
    
    /** Directory the image resources are loaded from. */
    private String imageDirectory;

    /** Resource object for getting resources from */
    private ResourceAccessInterface resources;
    
    /** Support for property changes. */
    private WeakRefPropertyChangeSupport changeSupport;

    /** Support for top level property changes. */
    private WeakRefPropertyChangeSupport topLevelChangeSupport;
    
    /**
     * Constructor: Sets all private instance variables. 
     * <p>
     * Fires no events. <p>
     *
     * @param resources ResourceAccessInterface for obtaining resources
     * @param imageDirectory directory of the image resources
     */
    private Configuration(ResourceAccessInterface resources, String imageDirectory) {
	Debug.check(resources != null, "Configuration.constructor: resources == null");
	Debug.check(imageDirectory != null, 
	       "Configuration.constructor: imageDirectory == null");
	this.resources = resources;
	this.imageDirectory = imageDirectory;
	changeSupport = new WeakRefPropertyChangeSupport(this);
	topLevelChangeSupport = new WeakRefPropertyChangeSupport(this);
	possibleValues = new Hashtable();
	currentValues = new Hashtable();
	
	// Create configurables
	configurables = split(resources.getString(CONFIGURABLES),
			      LIST_SEPERATOR);
	// Debug.check throws RuntimeException, so a resource without configurables stops construction.
	Debug.check(configurables.size() > 0, 
		    "Configuration.constructor: configurables.size() == 0)");
	variables = new ArrayList();
	// Add "$" to configurables
	for (int i = 0; i < configurables.size(); i++) {
	    String configurable = (String)configurables.get(i);
	    Debug.check(!"".equals(configurable), 
			"Configuration.constructor: \"\".equals(configurable)");
	    variables.add(VARIABLE_PREFIX + configurable);
	    List values = split(resources.getString(METADATA + PATH_SEPERATOR + 
						    configurable + PATH_SEPERATOR + 
						    POSSIBLE_VALUES), LIST_SEPERATOR);
	    // Every configurable needs at least one possible value.
	    Debug.check(values.size() > 0, 
			"Configuration.constructor: values.size() == 0)");
	    possibleValues.put(configurable, values);
	    
	    // Initialize current values with default values.
	    currentValues.put(configurable, 
			      resources.getString(METADATA + PATH_SEPERATOR + 
						  configurable + PATH_SEPERATOR + 
						  DEFAULT_VALUE));
	}
    }

    /**
     * Sets <code>value</code> as current value of <code>configurable</code> and
     * fires a property change to notify all registered PropertyChangeListeners.
     * <p>
     * Fires property change. <p>
     *
     * @param configurable the name of the configurable
     * @param value current value of that configurable, must be a possible
     * value of that configurable
     * @see java.beans.PropertyChangeSupport 
     */
    public void setCurrentValue(String configurable, String value) {
	Debug.check(value != null, "Configuration.setCurrentValue: value == null");
	List values = (List)possibleValues.get(configurable);
	// The configurable is tested first, so an unknown name fails this check before the null list
	// is used.
	Debug.check(configurables.contains(configurable) && 
	       values.contains(value), 
	       "Configuration.setCurrentValue: value == " + value + 
	       " is not a possible value for configurable == " + configurable);
	String oldValue = (String)currentValues.get(configurable);
	currentValues.put(configurable, value);
	firePropertyChange(configurable, oldValue, value);
    }
    
    /**
     * List of configurables.
     * <p>
     * Fires no events. <p>
     *
     * @return list of configurables (Strings)
     */
    public List getConfigurables() {
	// Returns a copy, so callers cannot change the list of configurables.
	return new ArrayList(configurables);
    }
    
    /**
     * Posible value for <code>configurable</code>.
     * <p>
     * Fires no events. <p>
     *
     * @param configurable a configurables
     * @return list of possible values (Strings)
     */
    public List getPossibleValues(String configurable) {
	// Returns the internal list itself, or null for an unknown configurable.
	return (List)possibleValues.get(configurable);
    }

    /**
     * Current value of <code>configurable</code>.
     * <p>
     * Fires no events. <p>
     *
     * @param configurable a configurables
     * @return current value for configurable
     */
    public final String getCurrentValue(String configurable) {
	return (String)currentValues.get(configurable);
    }
    
    /**
     * Gets a resource String identified by <code>key</code>.
     * <p>
     * Fires no events. <p>
     *
     * @param key the key
     * @return the resource String with well-replaced variables
     */
    public String getString(String key) {
	return resources.getString(getKey(key));
    }
    
    /**
     * Gets a image identified by <code>key</code>.
     * <p>
     * Fires no events. <p>
     *
     * @param key key the key
     */
    public Image getImage(String key) {
	MediaTracker tracker = new MediaTracker(DUMMY_PANEL);
	// The resolved string is a file name relative to imageDirectory. For example, "icons/" +
	// "robot.gif" gives "icons/robot.gif".
	Image image = Toolkit.getDefaultToolkit().getImage(resources.getResource(imageDirectory + 
									   getString(key)));
	tracker.addImage(image, 0);
	// Blocks until the image has loaded or failed. An interrupt ends the wait early, so the image
	// may be returned incomplete.
	try { 
	    tracker.waitForID(0);
	} catch (InterruptedException ex) {
	    
	}
	return image;
    }
    
    /**
     * Gets a image identified by <code>key</code> as ImageIcon object.
     * Returns null if no image can be located.
     * <p>
     * Fires no events. <p>
     *
     * @param key key the key
     */
    public ImageIcon getImageIcon(String key) {
	try {
	    return new ImageIcon(resources.getResource(imageDirectory + 
						       getString(key)));
	} catch (Exception ex) { return null; }
    }

    /**
     * Gets a MessageFormat as String identified by <code>key</code>.
     * <p>
     * Fires no events. <p>
     *
     * @param key the key
     */
    public String getFormatString(String key, String[] arguments) {
	// Variables in key are resolved first. arguments then fill {0}, {1}, and so on in the pattern.
	return MessageFormat.format(resources.getString(getKey(key)), arguments);
    }
    
    /**
     * Gets a integer identified by <code>key</code>.
     * <p>
     * Fires no events. <p>
     *
     * @param key the key
     */
    public int getInt(String key) {
	// Throws NumberFormatException if the resolved string is not a decimal int.
	return Integer.parseInt(resources.getString(getKey(key)));
    }
    
    /**
     * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener,
					  boolean topLevel) {
	if (topLevel)
	    topLevelChangeSupport.addPropertyChangeListener(listener);
	else
	    changeSupport.addPropertyChangeListener(listener);
    }
    
    
    /**
     * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(String, java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(String configurable,
					  PropertyChangeListener listener,
					  boolean topLevel) {
	Debug.check(configurables.contains(configurable),
		    "Configuration.addPropertyChangeListener: invalid configurable " + 
		    		configurable);
	if (topLevel)
	    topLevelChangeSupport.addPropertyChangeListener(configurable, listener);
	else
	    changeSupport.addPropertyChangeListener(configurable, listener);
    }
    
    /**
     * Registers <code>listener</code> for every variable contained in
     * <code>path</code>.
     *
     * @see java.beans.PropertyChangeSupport#addPropertyChangeListener(String, java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListeners(String path, 
					   PropertyChangeListener listener,
					   boolean topLevel) {
	List names = split(path, PATH_SEPERATOR);
	for (int i = 0; i < names.size(); i++) {
	    String name = (String)names.get(i);
	    // Only parts starting with "$" matter. Other path parts are skipped. split never yields an
	    // empty part, so charAt(0) cannot throw here.
	    if (variables.contains(name)) 
		addPropertyChangeListener(name.substring(1, name.length()), 
					  listener, topLevel);
	    else if (name.charAt(0) == '$') 
		Debug.check(false, "Configuration.addPropertyChangeListeners: no variable " +
			       name);	
	}
    }
    
    /**
     * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener,
					     boolean topLevel) {
	if (topLevel)
	    topLevelChangeSupport.removePropertyChangeListener(listener);
	else
	    changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * @see java.beans.PropertyChangeSupport#removePropertyChangeListener(String, PropertyChangeListener)
     */
    public void removePropertyChangeListener(String configurable,
					     PropertyChangeListener listener,
					     boolean topLevel) {
	if (topLevel)
	    topLevelChangeSupport.removePropertyChangeListener(configurable, listener);
	else
	    changeSupport.removePropertyChangeListener(configurable, listener);
    }
    
    /**
     * Fires property changes.
     * 
     * @param property name of the property
     */
    private void firePropertyChange(String property,
				    String oldValue, String newValue) {
	// Listeners registered with topLevel false are notified before those registered with topLevel
	// true.
	changeSupport.firePropertyChange(property, oldValue, newValue);
	topLevelChangeSupport.firePropertyChange(property, oldValue, newValue);
    }
    
    /**
     * Replaces the variables in <code>path</code> by the current values
     * of their configurables.
     */
    private String getKey(String path) {
	// Each "$name" part whose name is a configurable is replaced by its current value, and any
	// other part is kept as is. For example, if the current value of "language" is "de", then
	// "menu/$language/title" becomes "menu/de/title". split drops empty parts, so "/a//b/" comes
	// back as "a/b". An empty path or one made only of "/" leaves the buffer empty, and the
	// substring call then throws StringIndexOutOfBoundsException.
	List list = split(path, PATH_SEPERATOR);
	StringBuffer buffer = new StringBuffer();
	int size = list.size();
	for (int i = 0; i < size; i++) {
	    String part = (String)list.get(i);
	    if (variables.contains(part))
		part = (String)currentValues.get(part.substring(1));
	    buffer.append(part);
	    buffer.append(PATH_SEPERATOR);
	}
	return buffer.substring(0, buffer.length() - 1);
    }
    
    
    /**
     * Gets the Singleton.
     * <p>
     * Fires no events. <p>
     *
     * @return a Configuration object
     */
    public static Configuration getInstance() {
	// Throws RuntimeException if neither createInstance method has run yet.
	Debug.check(instance != null, "Configuration.getInstace: instance == null");
	return instance;
    }

    /**
     * Creates the Singleton instance with the default image directory.
     * <p>
     * Sets instance to a new Configuration, replacing any existing one.
     */
    public static void createInstance() {
	// Unlike createInstance(String), this always replaces the instance. Listeners registered on
	// the old instance stay with it and get no events from the new one.
	instance = new Configuration(ResourceAccessFactory.getResourceAccessImpl(),
				     IMAGE_DIRECTORY);
    } 

    /**
     * Creates the Singleton instance with the given image directory.
     * <p>
     * Does nothing if instance != null.
     *
     * @param imageDirectory directory of the image resources
     */
    public static void createInstance(String imageDirectory) {
	if (instance == null)
	    instance = new Configuration(ResourceAccessFactory.getResourceAccessImpl(), 
					 imageDirectory);
    }
    
    /**
     * Splits <code>s</code> at occurences of <code>separators</code>. Returns a List.
     * <p>
     * Fires no events. <p>
     *
     * @param s string to be split
     * @param separators separators
     * @return a List of String objects
     */
    public static List split(String s, String separators) {
	Debug.check(s != null, "Configuration.split: s == null");
	Debug.check(separators != null, "Configuration.split: seperators == null");
	List list = new ArrayList();
	// separators is a set of single characters, not one delimiter string. Runs of separators and
	// leading or trailing ones produce no empty tokens.
	StringTokenizer tokenizer = new StringTokenizer(s, separators);
	while (tokenizer.hasMoreTokens()) {
	    list.add(tokenizer.nextElement());
	}
	return list;
    }
    
    
} // Configuration
