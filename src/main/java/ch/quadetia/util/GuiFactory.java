package ch.quadetia.util;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import ch.quadetia.util.gui.GreenMetalTheme;

/**
 * Factory for GUI elements whose texts follow the configuration. GuiFactory is a
 * Singleton, obtained by getInstance; a subclass installs itself by setting instance.
 * <p>
 * Every text is given by a configuration key. The element gets the text at once and
 * a PropertyChangeListener that sets it again when a configurable of the key changes.
 * The configuration holds its listeners weakly, so each listener is kept by the
 * element it changes.
 */
public class GuiFactory {

	/** Margin of icon buttons. */
	public static final Insets BUTTON_MARGIN = new Insets(2, 2, 2, 2);

	/** Client property keys the listeners are kept under. */
	private static final String TEXT_LISTENER = "GuiFactory.textListener";
	private static final String TOOLTIP_LISTENER = "GuiFactory.toolTipListener";
	private static final String UI_LISTENER = "GuiFactory.uiListener";

	/** Singleton */
	protected static GuiFactory instance;

	/** switches the metal theme when the "color" property changes */
	private PropertyChangeListener themeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			switchTheme((String)evt.getNewValue());
		}
	};

	/** repaints all windows after any change, so changed border titles show */
	private PropertyChangeListener repaintListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				windows[i].repaint();
		}
	};

	/**
	 * Constructor: registers the theme switch and the repainting at the configuration,
	 * which must exist.
	 */
	protected GuiFactory() {
		Configuration.getInstance().addPropertyChangeListener("color", themeListener, false);
		Configuration.getInstance().addPropertyChangeListener(repaintListener, true);
	}

	/**
	 * Gets the Singleton, creating a plain GuiFactory if none is installed.
	 */
	public static GuiFactory getInstance() {
		if (instance == null)
			instance = new GuiFactory();
		return instance;
	}

// -------------------------- ICONS AND BUTTONS -------------------------

	/**
	 * The icon is read once; it does not follow later scheme changes.
	 */
	public ImageIcon createImageIcon(String key) {
		return Configuration.getInstance().getImageIcon(key);
	}

	public JButton createImageIconButton(String iconKey) {
		JButton button = new JButton(createImageIcon(iconKey));
		button.setMargin(BUTTON_MARGIN);
		return button;
	}

	/**
	 * Icon button with the text of textKey below the icon.
	 */
	public JButton createImageIconButton(String iconKey, String textKey) {
		JButton button = createImageIconButton(iconKey);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		addSetTextListener(button, textKey);
		return button;
	}

	/**
	 * Sets the margin of button; focusPainted tells whether the focus is painted.
	 */
	public void createButtonUI(AbstractButton button, int top, int left, int bottom, int right, boolean focusPainted) {
		button.setMargin(new Insets(top, left, bottom, right));
		button.setFocusPainted(focusPainted);
	}

	public JLabel createLabel(String key) {
		JLabel label = new JLabel();
		addSetTextListener(label, key);
		return label;
	}

	/**
	 * The title follows the configuration; the windows are repainted afterwards by
	 * the top level listeners.
	 */
	public TitledBorder createTitledBorder(final String key) {
		return new TitledBorder(Configuration.getInstance().getString(key)) {
			private PropertyChangeListener listener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					setTitle(Configuration.getInstance().getString(key));
				}
			};
			{
				Configuration.getInstance().addPropertyChangeListeners(key, listener, false);
			}
		};
	}

	public JFrame createFrame(final String titleKey) {
		final JFrame frame = new JFrame(Configuration.getInstance().getString(titleKey));
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				frame.setTitle(Configuration.getInstance().getString(titleKey));
			}
		};
		addListener(frame.getRootPane(), TEXT_LISTENER, titleKey, listener);
		return frame;
	}

// -------------------------------- MENUS -------------------------------

	/**
	 * @param iconKey key of the icon, or null for none
	 */
	public JMenuItem createMenuItem(String iconKey, String textKey) {
		return (JMenuItem)initMenuItem(new JMenuItem(), iconKey, textKey);
	}

	public JMenu createMenu(String iconKey, String textKey) {
		return (JMenu)initMenuItem(new JMenu(), iconKey, textKey);
	}

	public JCheckBoxMenuItem createCheckBoxMenuItem(String iconKey, String textKey) {
		return (JCheckBoxMenuItem)initMenuItem(new JCheckBoxMenuItem(), iconKey, textKey);
	}

	public JRadioButtonMenuItem createRadioButtonMenuItem(String iconKey, String textKey) {
		return (JRadioButtonMenuItem)initMenuItem(new JRadioButtonMenuItem(), iconKey, textKey);
	}

	private AbstractButton initMenuItem(AbstractButton item, String iconKey, String textKey) {
		if (iconKey != null)
			item.setIcon(createImageIcon(iconKey));
		addSetTextListener(item, textKey);
		return item;
	}

// ------------------------------ LISTENERS -----------------------------

	/**
	 * Sets the text of key now and whenever a configurable of key changes.
	 */
	public void addSetTextListener(final AbstractButton button, final String key) {
		button.setText(Configuration.getInstance().getString(key));
		addListener(button, TEXT_LISTENER, key, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				button.setText(Configuration.getInstance().getString(key));
			}
		});
	}

	/**
	 * As addSetTextListener(AbstractButton, String), for labels.
	 */
	public void addSetTextListener(final JLabel label, final String key) {
		label.setText(Configuration.getInstance().getString(key));
		addListener(label, TEXT_LISTENER, key, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				label.setText(Configuration.getInstance().getString(key));
			}
		});
	}

	public void addSetToolTipTextListener(final JComponent component, final String key) {
		component.setToolTipText(Configuration.getInstance().getString(key));
		addListener(component, TOOLTIP_LISTENER, key, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				component.setToolTipText(Configuration.getInstance().getString(key));
			}
		});
	}

	/**
	 * Updates the UI of component when the "color" property changes. Meant for
	 * components outside the shown windows (popup menus, choosers); the shown windows
	 * are updated by the theme switch itself.
	 */
	public void addUiSwitchListener(final Component component) {
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				SwingUtilities.updateComponentTreeUI(component);
			}
		};
		if (component instanceof JComponent)
			((JComponent)component).putClientProperty(UI_LISTENER, listener);
		else
			((RootPaneContainer)component).getRootPane().putClientProperty(UI_LISTENER, listener);
		Configuration.getInstance().addPropertyChangeListener("color", listener, false);
	}

	/**
	 * Keeps listener in the client property name of component and registers it for
	 * every configurable of key.
	 */
	private void addListener(JComponent component, String name, String key, PropertyChangeListener listener) {
		component.putClientProperty(name, listener);
		Configuration.getInstance().addPropertyChangeListeners(key, listener, false);
	}

	/**
	 * Installs the metal theme of color ("green": GreenMetalTheme, otherwise the
	 * default "Steel" theme) and updates all windows.
	 */
	private void switchTheme(String color) {
		MetalLookAndFeel.setCurrentTheme("green".equals(color) ? 
			new GreenMetalTheme() : new DefaultMetalTheme());
		try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (Exception e) {
			throw new RuntimeException("GuiFactory.switchTheme: could not set look and feel " + e);
		}
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			SwingUtilities.updateComponentTreeUI(windows[i]);
	}
}
