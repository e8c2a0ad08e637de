package ch.quadetia.k2j;

import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.RbResourceAccess;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.ResourceAccessInterface;
import ch.quadetia.util.XmlResourceAccess;
import ch.quadetia.util.gui.GreenMetalTheme;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

/** MVC controller. initializes the model and its views.
 * the application (and applet) class for KaraInJava.
 */
public class Application extends JApplet {

// --------------------------- CONSTANT VARIABLES ---------------------------
	
	public static final String CONFIG_FILE_XML = "/k2jresources/k2jproperties.xml";
	public static final String CONFIG_FILE_TXT = "/k2jresources/k2jproperties.txt";
	
	public static final String K2J_IMAGE_DIRECTORY = "/k2jresources/k2jicons/";
	
// -------------------------- INSTANCE VARIABLES ----------------------------
	
	/** facade for world and karamap editor's model functions */
	protected WorldEditorFacadeInterface worldEditorFacade;
	/** facade for programeditors model functions */
	protected ProgramEditorFacadeInterface programEditorFacade;
	/** facade for interpreters model functions */
	protected InterpreterFacadeInterface interpreterFacade;
	
	/** indicates if an applet or an application was started. applets are launched from html pages (use init()) */
	protected boolean isApplet;
	
	/** the factory that is responsible for all gui creation */
	KaraGuiFactory karaGuiFactory;
	
// -------------------------- METHODS ----------------------------------
	
	/** init the applet and its gui. this method is called automatically if an applet is launched. */
	public void init() {
		
	   // //////////////////////
		// GET RESOURCE FILES //
	   // //////////////////////
		
		// verify if config txt file is at the specified location
		Debug.check(Application.class.getResource(Application.CONFIG_FILE_TXT) != null ,
            "Application.init: resource file not found! " + Application.CONFIG_FILE_TXT);
        // have ResourceAccessFactory create an appropriate resourceAccess
        initConfiguration(new RbResourceAccess(Application.CONFIG_FILE_TXT, Application.class));
		
	   // ///////////////////////////////
		// INIT CONFIG FILE AND GUI ...  //
	   // ///////////////////////////////
		isApplet = true;
		
		// create a thread on which the editors are created
		new Thread(new Runnable(){
			// The editors are built on this separate thread, so init() returns before they exist
			// and the facade fields stay null until this run reaches initializeFacades.
			public void run(){
				
				Container container = getContentPane();

				// This must come before createApplicationPanel, because it assigns the three
				// facade fields that the panel is built from.
				initializeFacades(container);
								
				// have factory create panel with editors and ui component
				// editors and ui component are given as parameters
				Container editorPanel = karaGuiFactory.createApplicationPanel(worldEditorFacade, programEditorFacade, interpreterFacade);
				editorPanel.validate();
				
				// decide wether the editors should be put in the applet's window or in another frame
				// inbrowser=no -> another frame is popped up
				String inbrowser = getParameter("inbrowser");
				// Only the exact, case-sensitive value "no" opens a separate frame. A missing
				// parameter or any other value puts the editors into the applet itself.
				if (inbrowser != null && inbrowser.equals("no")) {
   				// create and show the frame that holds the gui.
   				JFrame frame = karaGuiFactory.createApplicationFrame(false);
   
   				frame.setContentPane(editorPanel);
   				frame.setIconImage(Configuration.getInstance().getImage("karaguifactory/frameicon"));
   				frame.validate();
   				// a window listener for closing the program editor to dispose, too.
   				frame.addWindowListener(new WindowAdapter() {
   					// Closing the popped-up frame also disposes the program editor's own frame.
   					public void windowClosing(WindowEvent e) {
   						((KaraGuiFactory) GuiFactory.getInstance()).getProgramEditorFrame().dispose();
   					}
   				});
				} else {
				   setContentPane(editorPanel);
				   validate();
				}
			}
		}).start();
	}

	/** start the application. this method is never called in an applet.
	 * @param args command line arguments. defines the configuration file as of currently supporting file types
	 */
	public void startApplication(String args[]) {
		// /////////////////////
		// READ IN PARAMETERS
		// /////////////////////
		if (args.length > 0 && "xml".equals(args[0])) {
			// Only a first argument of exactly "xml" selects the XML configuration. No arguments
			// or any other value falls back to the text file.
			initConfiguration(new XmlResourceAccess(CONFIG_FILE_XML, Application.class));
		} else {
			initConfiguration(new RbResourceAccess(CONFIG_FILE_TXT, Application.class));
		}

		isApplet = false;
		
		// ////////////////////////////////////////////
		// make a splash screen for interpreter's gui.
		// this way we can notify the user that we
		// are doing something.
		// ////////////////////////////////////////////
		
		JFrame frame = karaGuiFactory.createApplicationFrame(true);
		// While the startup frame is shown, closing it ends the whole JVM.
		WindowAdapter closeListener = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		};
		frame.addWindowListener(closeListener);

		// use the frame's content pane to adopt the facade components to
		// these components will be used to advance the startup panel
		initializeFacades(frame.getContentPane());
		
		// ////////////////////////////////////////////
		// reinitialize the main frame for this
		// application: dont shut down on closing 
		// but close the program editor
		// ////////////////////////////////////////////
		frame = karaGuiFactory.createApplicationFrame(false);
		frame.setContentPane(
		      karaGuiFactory.createApplicationPanel(worldEditorFacade, programEditorFacade, interpreterFacade)
		);
		frame.validate();
		// remove the window listener for closing
		frame.removeWindowListener(closeListener);
		frame.setIconImage(Configuration.getInstance().getImage("karaguifactory/frameicon"));
		// closing is handled by the io toolbars' window listener
		EditorIoToolbar worldEditorIoToolbar = (EditorIoToolbar)worldEditorFacade.getWorldEditorIoToolbar();
		// Swing does nothing on close, so closing is decided only by the io toolbar listener added
		// next.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(worldEditorIoToolbar.createWindowListener(true,
			(EditorIoToolbar)programEditorFacade.getProgramEditorIoToolbar()));
	}
	
	/** getter for the world editor facade
	 * @return the facade to the wroldeditor model
	 */
	public WorldEditorFacadeInterface getWorldEditorFacade() {
		// This is null until initializeFacades has run.
		return worldEditorFacade;
	}
	
	/** getter for the program editor facade
	 * @return the facade to the programeditor model
	 */
	public ProgramEditorFacadeInterface getProgramEditorFacade() {
		return programEditorFacade;
	}
	
	/** getter for the interpreter facade
    * @return the facade to the interpreter model
	 */
	public InterpreterFacadeInterface getInterpreterFacade() {
		return interpreterFacade;
	}
	
	/** this method asks the user for the karaModel wanted.
	 * it opens a dialog and lets him choose.
	 * @param container container upon which the dialog is drawn.
	 * @return the karamodel wanted
	 */
	protected String getKaraModel(Container container) {
		// get model choice ( version ) from user
		String [] karamodels = { "kara", "multikara" };
		// The user picks "kara" or "multikara". The result becomes the "karamodel" configuration
		// value.
		return karaGuiFactory.executeKaraModelDialog(container, karamodels);
	}
	
	/**
	 * have the factory initialized correctly
	 */
	protected void createKaraGuiFactory() {
		// create instance of kara gui factory
		KaraGuiFactory.createInstance();
	}
	
// PRIVATE 
	
	private void initConfiguration(ResourceAccessInterface resourceAccess) {
		// This runs first because the Configuration and the gui factory created below come after
		// it.
		ResourceAccessFactory.createFactory(resourceAccess);
		Configuration.createInstance(Application.K2J_IMAGE_DIRECTORY);
		
		// Subclasses may override createKaraGuiFactory. The cast below still requires the
		// installed GuiFactory to be a KaraGuiFactory.
		createKaraGuiFactory();
		
		// assign global scope var of factory to work with
		karaGuiFactory = (KaraGuiFactory)GuiFactory.getInstance();
		
		// Any look-and-feel failure aborts startup with a RuntimeException.
		try {
			// create look and feel instances
			MetalLookAndFeel.setCurrentTheme(new GreenMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			// Re-skins components that already exist under this applet, since the look and feel
			// was set after they were created.
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			throw new RuntimeException("Application.initConfiguration: could not create look and feel" + e);
		}
	}
	/** create initializers without init them.
	 * the facades to a selected model sub module are created and given
	 * necessary arguments in the meantime.
	 * @return an array of DelayedInitializers that refer to the facades.
	 */
	private DelayedInitializer[] createApplicationInitializers() {
		try {
			// "$karamodel" is filled from the current value stored by initializeFacades, so the
			// model choice must be stored before this method runs.
			worldEditorFacade = (WorldEditorFacadeInterface) Class
					.forName(Configuration.getInstance().getString(
							"karamodel/$karamodel/facades/worldeditorfacade"))
					.newInstance();
			worldEditorFacade.setApplicationType(isApplet);

			programEditorFacade = (ProgramEditorFacadeInterface) Class
					.forName(Configuration.getInstance().getString(
							"karamodel/$karamodel/facades/programeditorfacade"))
					.newInstance();
			programEditorFacade.setApplicationType(isApplet);
			// The creation order world, then program, then interpreter is required, because each
			// later facade is handed the earlier ones.
			programEditorFacade.setWorldEditorFacade(worldEditorFacade);

			interpreterFacade = (InterpreterFacadeInterface) Class
					.forName(Configuration.getInstance().getString(
							"karamodel/$karamodel/facades/interpreterfacade"))
					.newInstance();
			interpreterFacade.setEditorFacades(worldEditorFacade,
					programEditorFacade);
		} catch (Exception e) {
			// translate exception to RuntimeException so we dont have to catch
			// exceptions in code all the time
			throw new RuntimeException(
					"Application.createApplicationInitializers: exception occurred. \n"
					+ "class: " + e.getClass() + "\n"
					+ "message: " + e.getMessage());
		}

		// The array order is also the order initializeFacades runs the initializers and fills the
		// progress bar.
		return new DelayedInitializer[] { worldEditorFacade,
				programEditorFacade, interpreterFacade };
	}
	
// FINAL METHODS
	
	
	/** intialize the model's views. there is a component for showing the world and one for the programmer ui.
	 * an intermediate class (facade) provides model functionality to user componentes (edit and run programs).
	 * this method, in fact, creates a startup panel. the facades and their initializers are created and
	 * initialized while the startup panel shows their progress.
	 * @param container the container upon which this method is supposed to create a startup panel
	 */
	final void initializeFacades(Container container) {
		// get the user choice
		Configuration.getInstance().setCurrentValue("karamodel", getKaraModel(container));
		// This is created only after the model choice is stored.
		Konfig.createInstance();
		
		// create initializers with their arguments
		DelayedInitializer [] facadeInitializers = createApplicationInitializers();
		
		// /////////////////////////////////
		// make a small startup gui panel //
		// /////////////////////////////////
		int maximum = 0;
		// The bar maximum is the sum of all init steps, for example 3 + 5 + 2 = 10.
		for (int i=0; i < facadeInitializers.length; ++i) {
			maximum += facadeInitializers[i].getNumberOfInitSteps();
		}
		JProgressBar progressBar = new JProgressBar(0, maximum);
		JLabel progressLabel = new JLabel("creating ...");
		progressLabel.setLabelFor(progressBar);
		
		// make the container go wait.
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		container.setCursor(waitCursor);
		
		// put progress members in startup panel
		((KaraGuiFactory)GuiFactory.getInstance()).createStartupPanel(container, progressBar, progressLabel);
		// /////////////////////////////////////////

		// ///////////
		// DO INITS //
		// ///////////
		// init all initializers
		int initVal = 0;
		for (int i=0; i < facadeInitializers.length; ++i) {
			// The progress value is passed along so that each initializer continues where the
			// previous one stopped. For example, if the first returns 3, the second starts at 3.
			initVal = facadeInitializers[i].initialize(progressBar, progressLabel, initVal);
		}
		
		// stop a running interpreter when the program editor is closed
		programEditorFacade.getProgramEditorGui().
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				RunnableInterface interpreter = 
						interpreterFacade.getInterpreter();
				// Stop is only sent when the interpreter is not IDLE.
				if (interpreter.getState() != RunnableInterface.State.IDLE) {
					interpreter.stop();
				}
			}			
		});
   }
	                            
   public static void main(String args[]) {
		Application app = new Application();
		// start the application
		app.startApplication(args);
	}
}
