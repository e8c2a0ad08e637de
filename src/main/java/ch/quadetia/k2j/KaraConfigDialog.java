package ch.quadetia.k2j;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Preferences dialog: radio buttons for the language, the scheme and the colour, followed by
 * the configuration GUIs of the facades that have one. A choice is stored in the
 * configuration at once; the listeners registered there make it take effect.
 */
public class KaraConfigDialog extends JDialog {

	private static final String TEXTS = "language/$language/karaconfigdialog/";
	
	/** sets the dialog title and fits the dialog to its texts after any configuration change */
	private PropertyChangeListener changeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			setTitle(Configuration.getInstance().getString(TEXTS + "title"));
			pack();
		}
	};

	public KaraConfigDialog(JFrame owner, WorldEditorFacadeInterface wefi, ProgramEditorFacadeInterface pefi, InterpreterFacadeInterface ifi) {
		super(owner, Configuration.getInstance().getString(TEXTS + "title"));
		KaraGuiFactory factory = (KaraGuiFactory)GuiFactory.getInstance();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		String[] categories = { "language", "scheme", "color" };
		for (int i = 0; i < categories.length; i++) {
			panel.add(factory.createConfigurableRadioButtonPanel(
				new ConfigurableListener(categories[i]), categories[i], TEXTS + categories[i]));
		}
		JComponent[] facadeGuis = { wefi.getConfigGui(), pefi.getConfigGui(), ifi.getConfigGui() };
		for (int i = 0; i < facadeGuis.length; i++) {
			// A facade without configuration returns null.
			if (facadeGuis[i] != null) {
				panel.add(facadeGuis[i]);
			}
		}
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(owner);
		Configuration.getInstance().addPropertyChangeListener(changeListener, false);
	}

	/**
	 * Stores the action command of a radio button as the current value of a configurable.
	 */
	private static class ConfigurableListener implements ActionListener {
		private String configurable;
		
		ConfigurableListener(String configurable) {
			this.configurable = configurable;
		}
		
		public void actionPerformed(ActionEvent e) {
			Configuration.getInstance().setCurrentValue(configurable, e.getActionCommand());
		}
	}
}
