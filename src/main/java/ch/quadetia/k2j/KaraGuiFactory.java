/*
 * Builds the Swing user interface of the Kara application from keys held in Configuration.
 * executeKaraModelDialog fills a caller's container with language and model choices and blocks
 * until a model is clicked. The other methods build the startup progress panel, the application
 * and program editor frames, and the main panel assembled from the world editor, program editor
 * and interpreter facades. They also provide lazily cached file filters and a shared file chooser.
 * createInstance installs this subclass as the inherited factory instance that getInstance
 * returns. FrameChangeListener objects registered with Configuration restyle a frame on every
 * configuration change.
 */
package ch.quadetia.k2j;

import ch.quadetia.editor.EditorToolbarUiFactoryInterface;
import ch.quadetia.editor.ExampleFileFilter;
import ch.quadetia.editor.ExampleFileView;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.SplashScreen;
import ch.quadetia.util.gui.dndpanel.DndPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Central factory class that creates the GUI elements of the Kara application.
 */
public class KaraGuiFactory extends GuiFactory {
	/**
	 * Created once by getFileChooser and reused by every later call.
	 */
	protected JFileChooser chooser;
	/**
	 * The three filters are built on first request from Configuration strings, so a change to
	 * those strings made after the first call has no effect.
	 */
	protected ExampleFileFilter worldFileFilter;
	protected ExampleFileFilter programFileFilter;
	protected ExampleFileFilter javaSourceFileFilter;
	
	private FrameChangeListener configDialogFrameListener;
	private FrameChangeListener progEditorFrameListener;
	private FrameChangeListener applicationFrameListener;
	
	/**
	 * Created once by createApplicationFrame and reused by its later calls; null until then.
	 */
	private JFrame applicationFrame;
	/**
	 * Replaced by every call to createProgramEditorFrame.
	 */
	private JFrame programEditorFrame;
	
	protected KaraGuiFactory() {
		super();
	}
	
	/**
	 * Must not be called on the event dispatch thread: the button listener that ends the wait runs
	 * there, so waiting on that thread would block forever. The result is the client property
	 * "model" of the clicked button, which is one of karaModels.
	 */
	public String executeKaraModelDialog(Container startPanel, String [] karaModels) {
		// A final buffer lets the anonymous listener hand the chosen model back to the waiting
		// thread; its length becomes non-zero once a model is chosen, and the wait loop tests
		// that.
		final StringBuffer karamodel = new StringBuffer();
		ActionListener modelListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				karamodel.append(((JButton)e.getSource()).getClientProperty("model"));
				// notify must be called while holding the same monitor the waiting thread uses,
				// here the factory instance; without the lock it throws
				// IllegalMonitorStateException.
				synchronized(KaraGuiFactory.this) {
					KaraGuiFactory.this.notify();
				}
			}
		};
		ActionListener languageListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String language = e.getActionCommand();
				// The choice is written to Configuration as soon as the radio button fires, before
				// any model has been picked.
				Configuration.getInstance().setCurrentValue("language", language);
			}
		};
		List languages = Configuration.getInstance().getPossibleValues("language");
		String currentLanguage = Configuration.getInstance().getCurrentValue("language");
		JPanel languagePanel = new JPanel();
		ButtonGroup group = new ButtonGroup();
		languagePanel.setLayout(new BoxLayout(languagePanel, BoxLayout.X_AXIS));
		languagePanel.add(Box.createHorizontalGlue());
		for(int i=0; i<languages.size(); i++) {
			String language = (String)languages.get(i);
			JRadioButton radioButton = createRadioButton(
				languageListener, "language", language, language.equals(currentLanguage));
			languagePanel.add(radioButton);
			group.add(radioButton);
		}

		JPanel modelsPanel = new JPanel();
		// One column with one row per model, with 10-pixel gaps; for example, three models give
		// three stacked buttons.
		modelsPanel.setLayout(new GridLayout(karaModels.length, 1, 10, 10));
		modelsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		for(int i=0; i<karaModels.length; i++) {
			JButton button = new JButton(
				Configuration.getInstance().getString("language/$language/karamodel/"+karaModels[i]),
				Configuration.getInstance().getImageIcon("karamodel/"+karaModels[i]+"/icon"));
			getInstance().addSetTextListener(button,"language/$language/karamodel/"+karaModels[i]); 	
			// The model name stored here is what modelListener reads back to learn which button
			// was clicked.
			button.putClientProperty("model", karaModels[i]);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
			button.addActionListener(modelListener);
			modelsPanel.add(button);
		}
		JPanel modelsTitlePanel = new JPanel();
		modelsTitlePanel.setLayout(new BoxLayout(modelsTitlePanel, BoxLayout.X_AXIS));
		modelsTitlePanel.setBorder(getInstance().createTitledBorder("language/$language/karaconfigdialog/starttitle"));
		modelsTitlePanel.add(Box.createHorizontalGlue());
		modelsTitlePanel.add(modelsPanel);
		modelsTitlePanel.add(Box.createHorizontalGlue());
		
		// The panel's previous layout is replaced, and the strut–panel–strut sequence stacks the
		// language row above the titled model grid.
		startPanel.setLayout(new BoxLayout(startPanel, BoxLayout.Y_AXIS));
		startPanel.add(Box.createVerticalStrut(20));
		startPanel.add(languagePanel);
		startPanel.add(Box.createVerticalStrut(20));
		startPanel.add(modelsTitlePanel);
		startPanel.add(Box.createVerticalStrut(20));
		startPanel.validate();
	
		// Waits on the monitor that modelListener notifies while no model has been chosen, so a
		// click before the wait is not lost. An interrupt is swallowed and the wait goes on.
		synchronized (this) {
			while (karamodel.length() == 0) {
				try {
					wait();
				} catch (InterruptedException ex) {
					// never mind
				}
			}
		}
		// The container is emptied before returning, so the caller can fill it with other content.
		startPanel.removeAll();
		return karamodel.toString();
	}

	public void createStartupPanel(Container container, JProgressBar progressBar, JLabel progressLabel) {
		JPanel innerPanel = new JPanel();
		JComponent logo = new JLabel(Configuration.getInstance().getImageIcon("karaguifactory/splashempty"));
		// One size object is shared by the label and the bar, giving both a preferred size of 300
		// by 30 pixels; only the label also gets it as its maximum size.
		Dimension componentSize = new Dimension(300, 30);
		// An X alignment of 0.5 centres each child horizontally within the vertical BoxLayout.
		logo.setAlignmentX(0.5f);
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
		innerPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
		innerPanel.setOpaque(false);
		progressLabel.setAlignmentX(0.5f);
		progressLabel.setMaximumSize(componentSize);
		progressLabel.setPreferredSize(componentSize);
		progressLabel.setForeground(UIManager.getColor("ProgressBar.foreground"));
		progressBar.setStringPainted(true);
		progressLabel.setLabelFor(progressBar);
		progressBar.setAlignmentX(0.5f);
		progressBar.setPreferredSize(componentSize);
		progressBar.setForeground(UIManager.getColor("ProgressBar.foreground"));
		progressBar.setOpaque(false);
		innerPanel.add(Box.createVerticalStrut(10));
		innerPanel.add(Box.createVerticalGlue());
		innerPanel.add(logo);
		innerPanel.add(Box.createVerticalStrut(10));
		innerPanel.add(progressLabel);
		innerPanel.add(Box.createVerticalStrut(5));
		innerPanel.add(progressBar);
		innerPanel.add(Box.createVerticalStrut(10));
		// The CENTER constraint only takes effect when the container uses a BorderLayout.
		container.add(innerPanel, BorderLayout.CENTER);
		container.validate();
	}
	
	
	public JFrame getApplicationFrame() {
		return applicationFrame;
	}
	
	/**
	 * The frame and its listener are created only on the first call; every call clears the content
	 * pane, resizes the frame, centres it and shows it. If initialize is true, the size comes from
	 * the application-wide keys; otherwise it comes from the current model's keys.
	 */
	public JFrame createApplicationFrame(boolean initialize) {
		int width, height;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (applicationFrame == null) {
			applicationFrame = getInstance().createFrame("language/$language/karaide/karaapplication/frametitle");
			applicationFrame.setIconImage(Configuration.getInstance().getImageIcon("karaguifactory/programicon").getImage());
			applicationFrameListener = new FrameChangeListener(applicationFrame);
			Configuration.getInstance().addPropertyChangeListener(applicationFrameListener, true);
		}
		if (initialize) {
			width = Configuration.getInstance().getInt("application/initialwidth");
			height = Configuration.getInstance().getInt("application/initialheight");
		} else {
			width = Configuration.getInstance().getInt("karamodel/$karamodel/appwidth");
			height = Configuration.getInstance().getInt("karamodel/$karamodel/appheight");
		}
		applicationFrame.getContentPane().removeAll();
		applicationFrame.setSize(width, height);
		// Centring example: on a 1280×1024 screen, an 800×600 frame is placed at (240, 212).
		applicationFrame.setLocation((screenSize.width / 2) - (width / 2), (screenSize.height / 2) - (height / 2));
		applicationFrame.show();
		return applicationFrame;
	}
	
	public JFrame getProgramEditorFrame() {
		return programEditorFrame;
	}
	
	/**
	 * Each call builds a fresh frame and replaces programEditorFrame; the frame is sized and
	 * placed but not shown. It sits at the left screen edge and is centred vertically: a
	 * 700-pixel-high frame on a 1024-pixel screen gets y = 162.
	 */
	public JFrame createProgramEditorFrame() {
		int width = Configuration.getInstance().getInt("karamodel/$karamodel/progeditorwidth");
		int height = Configuration.getInstance().getInt("karamodel/$karamodel/progeditorheight");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		programEditorFrame = getInstance().createFrame("language/$language/karaide/karaapplication/frametitle");
		progEditorFrameListener = new FrameChangeListener(programEditorFrame);
		Configuration.getInstance().addPropertyChangeListener(progEditorFrameListener, true);
		programEditorFrame.setIconImage(Configuration.getInstance().getImage("karaguifactory/frameicon"));
		programEditorFrame.setSize(width, height);
		programEditorFrame.setLocation(0, (screenSize.height / 2) - (height / 2));	
		return programEditorFrame;
	}

	
	/**
	 * Builds the top toolbar: a programming button on the left, the world editor's IO toolbar
	 * between two glues, and the configuration and about buttons on the right. One
	 * KaraConfigDialog is created per toolbar, and every click on the configuration button shows
	 * that same dialog.
	 */
	private JPanel createNorthControlPanel(final WorldEditorFacadeInterface wefi, final ProgramEditorFacadeInterface programEditorFacade, InterpreterFacadeInterface ifi) {
		final KaraConfigDialog configDialog = new KaraConfigDialog(getApplicationFrame(), wefi, programEditorFacade, ifi);

		JPanel toolbar = new JPanel();
		JPanel progPanel = new JPanel();
		final JButton progButton = new JButton();
		AbstractButton configButton = getInstance().createImageIconButton("icons/preferences");
		AbstractButton aboutBoxButton = getInstance().createImageIconButton("icons/about");

		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
		progPanel.setLayout(new BoxLayout(progPanel, BoxLayout.Y_AXIS));
		getInstance().addSetTextListener(progButton, "language/$language/programming");

		progPanel.add(Box.createRigidArea(new Dimension(0, 12)));
		progPanel.add(progButton);
		progButton.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(8, 2, 8, 2)));
		toolbar.add(Box.createHorizontalStrut(2));
		toolbar.add(progPanel);
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(wefi.getWorldEditorIoToolbar());
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(configButton);
		toolbar.add(aboutBoxButton);
		
		progButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the editor frame is hidden, it is shown and newFile is called on the editor;
				// if it is already visible, it is only brought to the front.
				JFrame programEditorFrame = programEditorFacade.getProgramEditorGui();
				if (!programEditorFrame.isVisible()) {
					programEditorFrame.show();
					programEditorFacade.getProgramEditor().newFile();
				} else {
					programEditorFrame.toFront();
				}
			}
		});
		final JLabel splashText = new JLabel(Configuration.getInstance().getImageIcon("karaguifactory/splashtext"));
		aboutBoxButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// SplashScreen.createInstance may return null, and then the click does nothing;
				// the splash label is created once and reused by every click.
				Window splashScreen = SplashScreen.createInstance(applicationFrame, splashText, true);
				if (splashScreen != null) {
					splashScreen.show();
				}
			}
		});
		configButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				configDialog.show();
			}
		});
		return toolbar;	
	}
	
	/**
	 * The model check ignores case. For "multikara", the world editor's north panel is stacked
	 * below the control toolbar; for other models, the toolbar alone fills NORTH. The remaining
	 * regions always hold the world editor view (CENTER), its toolbar (EAST), its west panel
	 * (WEST) and the interpreter toolbar (SOUTH).
	 */
	public JPanel createApplicationPanel(WorldEditorFacadeInterface wefi, ProgramEditorFacadeInterface programEditorFacade, InterpreterFacadeInterface ifi) {
		DndPanel appPanel = new DndPanel();
		appPanel.setLayout(new BorderLayout());
		if (Configuration.getInstance().getCurrentValue("karamodel").equalsIgnoreCase("multikara")) {
			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BorderLayout());
			northPanel.add(createNorthControlPanel(wefi, programEditorFacade, ifi), BorderLayout.CENTER);
			northPanel.add(wefi.getNorthPanel(), BorderLayout.SOUTH);
			appPanel.add(northPanel, BorderLayout.NORTH);
		} else {
			appPanel.add(createNorthControlPanel(wefi, programEditorFacade, ifi), BorderLayout.NORTH);
		}
		appPanel.add(wefi.getWorldEditorGui(), BorderLayout.CENTER);
		appPanel.add(wefi.getWorldEditorToolbar(), BorderLayout.EAST);
		appPanel.add(wefi.getWestPanel(), BorderLayout.WEST);
		appPanel.add(ifi.getInterpreterToolbar(), BorderLayout.SOUTH);
		// Runs after all five regions are filled, so every child panel added above is already
		// present.
		appPanel.addThisMouseInputListenerToChildren();
		return appPanel;
	}
	
	/**
	 * Makes one radio button per possible value of category and puts them in one ButtonGroup, so
	 * at most one is selected. The button whose value equals the current value starts selected.
	 * configurationKey is used only for the titled border. Each button is preceded by a 5-pixel
	 * strut, and a trailing glue keeps the buttons packed to the left.
	 */
	public JPanel createConfigurableRadioButtonPanel(ActionListener listener, String category, String configurationKey) {
		List possibleValues = Configuration.getInstance().getPossibleValues(category);
		String currentValue = Configuration.getInstance().getCurrentValue(category);
		JPanel panel = new JPanel();
		ButtonGroup group = new ButtonGroup();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(getInstance().createTitledBorder(configurationKey));
		for (int i=0; i<possibleValues.size(); ++i) {
			JRadioButton button;
			panel.add(Box.createHorizontalStrut(5));
			String value = (String)possibleValues.get(i);
			button = createRadioButton(listener, category, value, value.equals(currentValue));
			panel.add(button);
			group.add(button);
		}
		panel.add(Box.createHorizontalGlue());
		return panel;	
	}
	
	private JRadioButton createRadioButton(ActionListener actionListener, String category, String buttonValue, boolean isSelected) {
		// The keys follow the category and value; for category "language" and value "en", they are
		// metadata/language/icons/en, metadata/language/icons/en_unselected and
		// metadata/language/descriptions/en.
		String selectedKey = new StringBuffer().append("metadata/").append(category).append("/icons/").append(buttonValue).toString();
		String selected = Configuration.getInstance().getString(selectedKey);
		String unselectedKey = new StringBuffer().append("metadata/").append(category).append("/icons/").append(buttonValue).append("_unselected").toString();
		String unselected = Configuration.getInstance().getString(unselectedKey);
		String tooltipKey = new StringBuffer().append("metadata/").append(category).append("/descriptions/").append(buttonValue).toString();
		String tooltip = Configuration.getInstance().getString(tooltipKey);
		JRadioButton button = new JRadioButton();
		// Icons are set only when both the selected and unselected strings are non-empty;
		// otherwise the button keeps its default look.
		if(!"".equals(selected) && !"".equals(unselected)) {
			button.setSelectedIcon(Configuration.getInstance().getImageIcon(selectedKey));
			button.setIcon(Configuration.getInstance().getImageIcon(unselectedKey));
			button.setVerticalTextPosition(SwingConstants.BOTTOM);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		if(!tooltip.equals("")) {
			// The value of the description entry, not its key, is passed to addSetTextListener.
			getInstance().addSetTextListener(button, tooltip);
		} 
		if (isSelected) {
			button.setSelected(true);
		}
		// Listeners identify the chosen value through the action command, as languageListener does
		// with getActionCommand.
		button.setActionCommand(buttonValue);
		button.addActionListener(actionListener);

		return button;
	}
		
	public ExampleFileFilter getJavaSourceFileFilter() {
		if (javaSourceFileFilter == null) {
			javaSourceFileFilter = new ExampleFileFilter(
				Configuration.getInstance().getString("karaguifactory/javafilesextension"),
				Configuration.getInstance().getString("karaguifactory/javafilesdescription"));
		}
		return javaSourceFileFilter;
	}
	
	public ExampleFileFilter getProgramFileFilter() {
		if (programFileFilter == null) {
			programFileFilter = new ExampleFileFilter(
				Configuration.getInstance().getString("karaguifactory/programfilesextension"),
				Configuration.getInstance().getString("karaguifactory/programfilesdescription"));
		}
		return programFileFilter;
	}
	
	public ExampleFileFilter getWorldFileFilter() {
		if (worldFileFilter == null) {
			worldFileFilter = new ExampleFileFilter(
				Configuration.getInstance().getString("karaguifactory/worldfilesextension"),
				Configuration.getInstance().getString("karaguifactory/worldfilesdescription"));
		}
		return worldFileFilter;
	}

	/**
	 * Built once with single selection and the program and world filters. Both of those extensions
	 * get the program icon in the file view, and Java source files get the Java logo, although the
	 * Java filter itself is not added.
	 */
	public JFileChooser getFileChooser() {
		if (chooser == null) {
			chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.addChoosableFileFilter(getProgramFileFilter());
			chooser.addChoosableFileFilter(getWorldFileFilter());
			ExampleFileView view = new ExampleFileView();
			view.putIcon(
				Configuration.getInstance().getString("karaguifactory/programfilesextension"),
				Configuration.getInstance().getImageIcon("karaguifactory/programicon"));
			view.putIcon(
				Configuration.getInstance().getString("karaguifactory/worldfilesextension"),
				Configuration.getInstance().getImageIcon("karaguifactory/programicon"));
			view.putIcon(
				Configuration.getInstance().getString("karaguifactory/javafilesextension"),
				Configuration.getInstance().getImageIcon("icons/javalogo"));
			chooser.setFileView(view);
			getInstance().addUiSwitchListener(chooser);
		}
		return chooser;
	}

	public static void createInstance() {
		// Assigns the inherited static instance field, so later getInstance calls return this
		// factory.
		instance = new KaraGuiFactory();
	}
	
	public EditorToolbarUiFactoryInterface createEditorToolbar(JFileChooser chooser, ExampleFileFilter filter) {
		// Returns a new KaraEditorUiFactory on every call, bound to the given chooser and filter.
		return new KaraEditorUiFactory(chooser, filter);
	}

	public static class FrameChangeListener implements PropertyChangeListener {
		
		private JFrame frame;
		
		public FrameChangeListener(JFrame frame) {
			this.frame = frame;
		}

		/**
		 * Reacts to every configuration change, whatever the property name. It resets the frame
		 * background to the current UIManager "Panel.background" colour and repaints.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			frame.setBackground(UIManager.getColor("Panel.background"));
			frame.repaint();
		}
		
	};
}
