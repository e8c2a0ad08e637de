package ch.quadetia.k2j.karaide;

import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.k2j.KaraEditorUiFactory;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.Konstants;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.k2j.WorldObject;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.editor.KaraCommandsToolbar;
import ch.quadetia.k2j.karaworld.editor.KarasSetupPanel;
import ch.quadetia.k2j.karaworld.editor.ToggleObjectsMouseListener;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
import ch.quadetia.k2j.multikaraide.MultiKaraObjectsViewComponent;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * This class is the kara specific editor facade for the world editor: the editor with its io
 * toolbar, the object toolbar in the east, and in the west the zoom buttons and the command
 * toolbar. In the multikara model the east toolbar is the object palette, whose objects are
 * dragged onto the world.
 */
public class KaraWorldEditorFacade
		implements WorldEditorFacadeInterface
{
	// ------------------------------------------------------- instance variables

	protected WorldEditor worldEditor;

	protected EditorIoToolbar worldEditorIOToolbar;

	protected KaraCommandsToolbar karaCommandToolbar;

	protected JComponent worldEditorToolbar;

	protected JComponent westPanel;

	/**
	 * Shows whether the editor is used as an application or applet.
	 */
	protected boolean isApplet;

	/**
	 * The scroll pane around the world editor, created on first request.
	 */
	private JComponent worldEditorGui;

	/**
	 * The object toggle buttons of the east toolbar and the hidden button that is selected when
	 * none of them is.
	 */
	private Vector toggleButtons = new Vector ();
	private JToggleButton dummyButton = new JToggleButton ();

	/**
	 * Locks editing the world and the command toolbar while a program runs.
	 */
	private InterpreterListener editLockListener = new InterpreterListener ()
	{
		public void interpreterStateChanged (RunnableInterface interpreter,
				RunnableInterface.State oldState, RunnableInterface.State newState)
		{
			setEditable (newState == RunnableInterface.State.IDLE);
		}

		public void interpreterException (RunnableInterface interpreter, InterpreterException e)
		{
		}
	};


	// ---------------------------------------------------------------- methods


	public void setApplicationType (boolean isApplet)
	{
		this.isApplet = isApplet;
	}


	/**
	 * Must equal the number of ++step calls in initialize.
	 */
	public int getNumberOfInitSteps ()
	{
		return 5;
	}


	public int initialize (JProgressBar progressBar, JLabel progressLabel, int initCount)
	{
		progressLabel.setText ("creating world editor ...");
		worldEditor = createWorldEditor ();
		progressBar.setValue (++initCount);

		progressLabel.setText ("creating world editor io toolbar  ...");
		worldEditorIOToolbar = createWorldEditorIOToolbar (worldEditor);
		progressBar.setValue (++initCount);

		progressLabel.setText ("creating kara toolbar  ...");
		karaCommandToolbar = createKaraCommandToolbar (worldEditor);
		progressBar.setValue (++initCount);

		progressLabel.setText ("creating world toolbar ...");
		worldEditorToolbar = createWorldEditorToolbar (worldEditor);
		progressBar.setValue (++initCount);

		progressLabel.setText ("creating zoom toolbar  ...");
		westPanel = createWestPanel (worldEditor);
		progressBar.setValue (++initCount);

		return initCount;
	}


	public WorldEditor getWorldEditor ()
	{
		return worldEditor;
	}


	public JComponent getWorldEditorIoToolbar ()
	{
		return worldEditorIOToolbar;
	}


	public JComponent getWorldEditorGui ()
	{
		if (worldEditorGui == null)
		{
			worldEditorGui = new JScrollPane (worldEditor);
		}
		return worldEditorGui;
	}


	public JComponent getWorldEditorToolbar ()
	{
		return worldEditorToolbar;
	}


	public JComponent getWestPanel ()
	{
		return westPanel;
	}


	/**
	 * The kara model has no north panel.
	 */
	public JComponent getNorthPanel ()
	{
		return null;
	}


	/**
	 * This is optional, so <code>null</code> is permitted.
	 */
	public JComponent getConfigGui ()
	{
		return null;
	}


	/**
	 * Returns the listener locking the world editing during a run; in an application an
	 * additional listener for the editor io toolbar is added.
	 */
	public InterpreterListener[] getInterpreterListeners ()
	{
		if (! isApplet)
		{
			return new InterpreterListener[] { editLockListener,
					new KaraEditorUiFactory.InterpreterListener (worldEditorIOToolbar) };
		}
		return new InterpreterListener[] { editLockListener };
	}


	/**
	 * The kara model has no setup panel.
	 */
	protected KarasSetupPanel createSetupPanel ()
	{
		return null;
	}


	protected WorldEditor createWorldEditor ()
	{
		return new WorldEditor ();
	}


	protected EditorIoToolbar createWorldEditorIOToolbar (WorldEditor worldEditor)
	{
		KaraGuiFactory guiFactory = (KaraGuiFactory) GuiFactory.getInstance ();
		return new EditorIoToolbar (worldEditor,
				guiFactory.createEditorToolbar (guiFactory.getFileChooser (), guiFactory.getWorldFileFilter ()),
				Configuration.getInstance ().getString ("karaguifactory/worldfilesextension"));
	}


	protected KaraCommandsToolbar createKaraCommandToolbar (WorldEditor worldEditor)
	{
		return new KaraCommandsToolbar (worldEditor, false);
	}


	/**
	 * Creates the east toolbar: one toggle button per world object and one for the kara. While a
	 * button is selected, clicking or dragging over the world puts or removes its object. The
	 * multikara model gets the object palette instead.
	 */
	protected JComponent createWorldEditorToolbar (WorldEditor worldEditor)
	{
		if (Configuration.getInstance ().getCurrentValue ("karamodel").equalsIgnoreCase ("multikara"))
		{
			return new MultiKaraObjectsViewComponent ();
		}
		JPanel toolbar = new JPanel ();
		toolbar.setLayout (new BoxLayout (toolbar, BoxLayout.Y_AXIS));
		toolbar.setBorder (GuiFactory.getInstance ().createTitledBorder (
				"language/$language/worldeditor/worldcontroller/bordertitle"));
		ButtonGroup group = new ButtonGroup ();
		group.add (dummyButton);
		WorldObject[] worldObjects = Konfig.getWorldObjects ();
		for (int i = 0; i < worldObjects.length; i++)
		{
			if (worldObjects[i].getType () != 8)
			{
				toolbar.add (createToggleButton (group, worldObjects[i].getType (), worldObjects[i].getIcon ()));
			}
		}
		toolbar.add (createToggleButton (group, 8, Konfig.getKaraActors ()[0].getIcon ()));
		return toolbar;
	}


	/**
	 * Creates the west panel: the zoom buttons above the command toolbar.
	 */
	protected JComponent createWestPanel (final WorldEditor worldEditor)
	{
		AbstractButton zoomIn = GuiFactory.getInstance ().createImageIconButton ("icons/zoomin");
		GuiFactory.getInstance ().addSetToolTipTextListener (zoomIn, "language/$language/worldeditor/zoomin");
		zoomIn.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					worldEditor.getWorldView ().zoomIn ();
				}
			});
		AbstractButton zoomOut = GuiFactory.getInstance ().createImageIconButton ("icons/zoomout");
		GuiFactory.getInstance ().addSetToolTipTextListener (zoomOut, "language/$language/worldeditor/zoomout");
		zoomOut.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					worldEditor.getWorldView ().zoomOut ();
				}
			});
		JPanel panel = new JPanel ();
		panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
		panel.add (zoomIn);
		panel.add (zoomOut);
		panel.add (karaCommandToolbar);
		return panel;
	}


	/**
	 * Allows or forbids changing the world by hand.
	 */
	protected void setEditable (boolean editable)
	{
		if (! editable)
		{
			dummyButton.setSelected (true);
		}
		for (int i = 0; i < toggleButtons.size (); i++)
		{
			((JToggleButton) toggleButtons.get (i)).setEnabled (editable);
		}
		karaCommandToolbar.setEnabled (editable);
		worldEditor.getWorldView ().setEditable (editable);
	}


	/**
	 * A toggle button whose mouse listener is on the world view while it is selected.
	 */
	private JToggleButton createToggleButton (ButtonGroup group, int type, ImageIcon icon)
	{
		JToggleButton button = new JToggleButton (icon);
		button.setMargin (GuiFactory.BUTTON_MARGIN);
		GuiFactory.getInstance ().addSetToolTipTextListener (button, Konstants.WORLDOBJECT_DESCRIPTIONS[type]);
		group.add (button);
		toggleButtons.add (button);
		final ToggleObjectsMouseListener listener = new ToggleObjectsMouseListener (
				worldEditor, new WorldField (type), icon, dummyButton);
		button.addItemListener (new ItemListener ()
			{
				public void itemStateChanged (ItemEvent e)
				{
					if (e.getStateChange () == ItemEvent.SELECTED)
					{
						worldEditor.getWorldView ().addMouseListener (listener);
						worldEditor.getWorldView ().addMouseMotionListener (listener);
					}
					else
					{
						worldEditor.getWorldView ().removeMouseListener (listener);
						worldEditor.getWorldView ().removeMouseMotionListener (listener);
						worldEditor.getWorldView ().setCursor (Cursor.getDefaultCursor ());
					}
				}
			});
		return button;
	}
}
