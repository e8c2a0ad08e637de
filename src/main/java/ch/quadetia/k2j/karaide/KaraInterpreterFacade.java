package ch.quadetia.k2j.karaide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.k2j.InterpreterFacadeInterface;
import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.k2j.KaraInterpreterUiFactory;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.ProgramEditorFacadeInterface;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.k2j.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.FsmStatisticsWindow;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This is the ide part of the kara interpreter module.
 */
public class KaraInterpreterFacade
		implements InterpreterFacadeInterface
{
	// ------------------------------------------------------- instance variables

	// karas identity is needed; constant "Kara" implies:
	// also kara has to be called Kara in the world ...
	private static final String KARA_IDENTITY = "Kara";
	
	/**
	 * Looked up once, by the fixed identity, when the facade is created.
	 */
	private KaraActor karaActor;
	
	protected WorldEditorFacadeInterface worldEditorFacade;
	protected ProgramEditorFacadeInterface programEditorFacade;
	
	protected RunnableInterface interpreter;
	
	// interpreter toolbar
	protected JPanel toolbar;
	
	protected FsmStatisticsWindow fsmStatisticsWindow;
	
	// -------------------------------------------------- interpreter listener

	/**
	 * The listener to the determinism radio buttons.
	 */
	protected ActionListener interpreterModeListener = new ActionListener ()
	{
	    public void actionPerformed (ActionEvent e) 
	    {
	    	// Any action command other than "deterministic" makes the interpreter
	    	// non-deterministic.
	    	karaFsmInterpreter.setDeterministic (
	    			e.getActionCommand ().equals ("deterministic"));
	    }
	};

	
	/**
	 * The listener to the statistics window radio buttons.
	 */
	protected ActionListener fsmStatisticsWindowListener = new ActionListener ()
	{
		public void actionPerformed (ActionEvent e) 
		{
			// Requires initialize to have created the window; any command other than "visible"
			// hides it.
			fsmStatisticsWindow.setVisible (e.getActionCommand ().equals ("visible"));
		}
	};

	
	// ------------------------------------------------------- interpreter

	/**
	 * This is the single actor fsm interpreter.<br>
	 * It differs in the getReadyImpl () method.
	 */
	private SingleActorFsmInterpreter karaFsmInterpreter = new SingleActorFsmInterpreter ()
	{
		// The order is: program window check, then state machine and actor, then Kara binding, and
		// only then the base preparation.
		public void getReadyImpl () throws InterpreterException
		{
			// first check if there is a program window
			checkProgramEditorWindow ();

			// The program editor content is a Hashtable of state machines keyed by actor.
			StateMachine stateMachine = (StateMachine) ((Hashtable) 
					programEditorFacade.getProgramEditor ()
					.getContent ()).get (karaActor);
			Debug.check (stateMachine != null, "KaraInterpreterFacade.karaFsmInterpreter"
					+ ".getReady: stateMachine == null");
				
			setStateMachine (stateMachine);
			setActor (karaActor);

			// we have to check if kara exists ...
			Kara kara = ((World) worldEditorFacade.getWorldEditor ()
					.getContent ()).getKara (KARA_IDENTITY);
			// Without a Kara named "Kara" in the world the run is refused, and the base
			// getReadyImpl is never reached.
			if (kara != null)
			{
				Konfig.getKaraActor (KARA_IDENTITY).setKara (kara);
			}
			else
			{
				throw new InterpreterException (Configuration.getInstance ().getString 
						("language/$language/kawomodel/karaexception/nokarainworld"));
			}

			// Called last, so the base class sees the machine, the actor and the bound Kara.
			super.getReadyImpl ();
		}
	};

	
    // ---------------------------------------------------------------- methods

	
	/**
	 * Creates a kara interpreter facade.
	 */
	public KaraInterpreterFacade ()
	{
		karaActor = Konfig.getKaraActor (KARA_IDENTITY);
	}

	
	public void setEditorFacades (WorldEditorFacadeInterface worldEditorFacadeInterface,
			ProgramEditorFacadeInterface programEditorFacadeInterface)
	{
		worldEditorFacade = worldEditorFacadeInterface;
		programEditorFacade = programEditorFacadeInterface;
	}

	
	/**
	 * The number of progress bar steps to create an interpreter facade: <br>
	 *   <li> create interpreter
	 *   <li> create appropriate toolbar
	 *   <li> hook up interpreter listeners
	 *   <li> create fsm statistics
	 * --> 4 steps.
	 * This should be changed for every new step ...
	 */
	public int getNumberOfInitSteps ()
	{
		// Must equal the number of ++step calls in initialize.
		return 4;
	}

	
	public int initialize (JProgressBar progressBar, JLabel progressLabel, int step)
	{
		progressLabel.setText ("creating interpreter ...");
		// The interpreter must exist first: the toolbar, the listeners and the statistics window
		// all attach to it.
		interpreter = createInterpreter (); 
		progressBar.setValue (++step);

		progressLabel.setText ("creating interpreter toolbar  ...");
		// create single step interpreter toolbar
		toolbar = createToolbar (interpreter);
		progressBar.setValue (++step);

		progressLabel.setText ("hooking up interpreter listeners...");
		// add world editors interpreter listeners
		InterpreterListener[] worldEditorInterpreterListeners 
				= worldEditorFacade.getInterpreterListeners (); 
		// Requires setEditorFacades to have been called. World editor listeners are added before
		// program editor listeners.
		for (int i=0; i<worldEditorInterpreterListeners .length; i++)
		{
			getInterpreter ().addInterpreterListener 
					(worldEditorInterpreterListeners [i]);
		}

		// add program editors interpreter listeners
		InterpreterListener[] programInterpreterListeners 
				= programEditorFacade.getInterpreterListeners ();
		for (int i=0; i<programInterpreterListeners .length; i++)
		{
			getInterpreter ().addInterpreterListener 
					(programInterpreterListeners [i]);
		}

		progressBar.setValue (++step);

		progressLabel.setText ("creating interpreter statistics window  ...");
		// create fsm statistics window ...
		fsmStatisticsWindow = createFsmStatisticsWindow ();
		progressBar.setValue (++step);

		// The advanced step is returned so the next module continues the same progress bar.
		return step;
	}


	protected void checkProgramEditorWindow () throws InterpreterException
	{
		// Running is refused while the program editor frame is hidden.
		if (! programEditorFacade.getProgramEditorGui ().isVisible ()) 
		{
			throw new InterpreterException (Configuration.getInstance ().getString 
					("language/$language/interpreter/progwinclosed"));
		}
	}
	
	
	/**
	 * Creates the interpreter.<p>
	 * Overwrite in subclasses if you want your own interpreter.
	 */
	protected RunnableInterface createInterpreter ()
	{
		// Wraps the FSM interpreter so it can be run step by step from the toolbar.
		return new StepableInterpreter (karaFsmInterpreter);
	}
	
	
	/**
	 * Creates the interpreter toolbar.<p>
	 * Overwrite in subclasses if you want your own toolbar.
	 */
	protected JPanel createToolbar (RunnableInterface interpreter)
	{
		return new InterpreterToolbar (new KaraInterpreterUiFactory (), interpreter);
	}

	
	/**
	 * Creates the fsm statistics window (counts statechanges during execution).
	 */
	protected FsmStatisticsWindow createFsmStatisticsWindow ()
	{
		FsmStatisticsWindow result = new FsmStatisticsWindow ();  
		// State changes come from the FSM interpreter, while run events come from the wrapping
		// interpreter, so createInterpreter must have run first.
		karaFsmInterpreter.addStateChangeListener (result.getStateChangeListener ());
		interpreter.addInterpreterListener (result.getInterpreterListener ());
		
		return result;
	}


	// ---------------------------------------------------------------- getters/setters


	public JComponent getInterpreterToolbar ()
	{
		return toolbar;
	}
	

	public RunnableInterface getInterpreter ()
	{
		return interpreter;
	}
	
	
	protected ActionListener getInterpreterModeListener ()
	{
		return interpreterModeListener;
	}
	

	protected ActionListener getFsmStatisticsWindowListener ()
	{
		return fsmStatisticsWindowListener;
	}
	

	public JComponent getConfigGui ()
	{
		// The GuiFactory instance must be a KaraGuiFactory or this cast fails.
		KaraGuiFactory guiFactory = (KaraGuiFactory) GuiFactory.getInstance ();  
		
		JPanel result = new JPanel ();
		result.setLayout (new BoxLayout (result, BoxLayout.Y_AXIS));
		
		result.add (guiFactory.createConfigurableRadioButtonPanel (
				getInterpreterModeListener (), "determinism", 
				"language/$language/karaconfigdialog/interpretermode"));
		
		result.add (guiFactory.createConfigurableRadioButtonPanel (
				getFsmStatisticsWindowListener (), "statistics", 
				"language/$language/karaconfigdialog/statistics"));
		

		return result;
	}

}
