package ch.quadetia.k2j.karaide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.k2j.KaraEditorUiFactory;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.ProgramEditorFacadeInterface;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * This class is the kara specific editor facade for kara's state machine editor.
 */
public class KaraProgramEditorFacade
		implements ProgramEditorFacadeInterface
{
	// ------------------------------------------------------- instance variables

	/**
	 * The world editor facade which has been registered to this program editor
	 * facade.
	 */
	private WorldEditorFacadeInterface worldEditorFacade;

	/**
	 * This is the frame the editor is in.
	 */
	private JFrame editorFrame;
	
	/**
	 * The editor instance.
	 */
	private ActorFsmEditor fsmEditor;
	
	/**
	 * Shows whether the editor is used as an application or applet.
	 */
	private boolean isApplet;
	

    // ---------------------------------------------------------------- methods


	public void setApplicationType (boolean isApplet)
	{
		// Must be set before initialize; editor creation, window closing and the listener list all
		// read it.
		this.isApplet = isApplet;
	}
	
	
	public void setWorldEditorFacade (WorldEditorFacadeInterface worldEditorFacade)
	{
		this.worldEditorFacade = worldEditorFacade;
	}

	
	/**
	 * Must equal the number of ++step calls in initialize.
	 */
	public int getNumberOfInitSteps ()
	{
		// number of steps in the initialize () method!
		return 3;
	}


	/**
	 * Null until initialize has run.
	 */
	public JFrame getProgramEditorGui ()
	{
		return editorFrame;
	}


	/*
	 * This is actually defined in the interface.
	 */
	public JComponent getProgramEditorIoToolbar ()
	{
		return fsmEditor.getEditorIoToolbar ();
	}


	/*
	 * Actually defined in interface.
	 */
	public EditorInterface getProgramEditor ()
	{
		return fsmEditor;
	}


	/**
	 * This is optional, so <code>null</code> is permitted.
	 */
	public JComponent getConfigGui ()
	{
		return null;
	}


	/**
	 * Returns the editor's interpreter listeners; in an application an
	 * additional listener for the editor io toolbar is added.
	 */
	public InterpreterListener[] getInterpreterListeners ()
	{
		InterpreterListener[] stateInterpreterListeners 
				= fsmEditor.getInterpreterListeners ();

		// In an application the io toolbar listener is appended last. Example: 2 editor listeners
		// give an array of 3.
		if (! isApplet)
		{	
			InterpreterListener[] result =
					new InterpreterListener [stateInterpreterListeners .length + 1];
	
			System.arraycopy (
					stateInterpreterListeners, 0, result, 0, 
						stateInterpreterListeners .length);
	
			result[stateInterpreterListeners .length] = new KaraEditorUiFactory.InterpreterListener
					(fsmEditor.getEditorIoToolbar ());
	
			return result;
		}
		else
		{
			return stateInterpreterListeners ;
		}
	}


	/**
	 * The frame comes first because the state dialog is created with it as owner.
	 */
	public int initialize (JProgressBar progressBar, JLabel progressLabel, int step)
	{
		progressLabel.setText ("create empty editor frame...");
		// returns an empty frame ...
		editorFrame = ((KaraGuiFactory) GuiFactory.getInstance ()).
				createProgramEditorFrame ();
		progressBar.setValue (++step);

		progressLabel.setText ("actor state machine editor ...");
		// create the stateMachine Editor
		fsmEditor = createActorFsmEditor (editorFrame);
		progressBar.setValue (++step);

		progressLabel.setText ("actor state machine editor frame ...");
		// extend empty frame with the new state machine editor
		createProgramEditorGui (editorFrame, fsmEditor);
		progressBar.setValue (++step);

		return step;
	}


	/**
	 * This creates the editor frame with params and its content panel.
	 */
	protected void createProgramEditorGui (JFrame frame, ActorFsmEditor editor)
	{
		frame.getContentPane ().setLayout (new BorderLayout ());
		frame.getContentPane ().add (editor, BorderLayout.CENTER);
		
		// application frames have the close controls
		if (! isApplet)
		{
			// Closing is left to the io toolbar's window listener instead of hiding the frame at
			// once.
			frame.setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener (editor.getEditorIoToolbar ().createWindowListener
					(false, null));
		}
		else
		{
			frame.addWindowListener (new WindowAdapter ()
				{
						// In an applet, closing the window resets the editor to a new empty file.
						public void windowClosing (WindowEvent e) 
						{
								editor.newFile ();
						}
				});
		}		
	}


	protected ActorFsmEditor createActorFsmEditor (JFrame frame) 
	{
		// Also stored in the field, not only returned.
		fsmEditor = new ActorFsmEditor (Konfig.getKaraActorType (),
				Konfig.getKaraActors (), isApplet, createStateDialog (frame));
		
		return fsmEditor;
	}


	protected StateDialog createStateDialog (JFrame frame)
	{
		return new StateDialog (frame, "State editor", Konfig.getKaraActorType ());
	}
}
