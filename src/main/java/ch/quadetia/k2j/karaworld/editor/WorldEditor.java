/*
 * Swing panel holding a World and the DefaultWorldView that shows it, and serving an
 * EditorIoToolbar for new, load, save and modified queries. The first world comes from configured
 * default sizes through an overridable hook. setWorld attaches the change listener to each world
 * it is given and passes the world to the view and, if present, to the KarasSetupPanel. World,
 * kara and kara-move events mark the editor modified and notify the toolbar, but only once
 * setEditorToolbar has been called. save, load and newFile clear the flag after their own setWorld
 * calls, so a freshly saved, loaded or created world counts as unmodified.
 */
package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.k2j.karaworld.KaraEvent;
import ch.quadetia.k2j.karaworld.KaraMoveEvent;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldEvent;
import ch.quadetia.k2j.karaworld.WorldListener;
import ch.quadetia.k2j.karaworld.editor.io.WorldBuilder;
import ch.quadetia.k2j.karaworld.editor.io.WorldOutputter;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Convenience class for building full-fledged world editors.
 * 
 * @see DefaultWorldView
 */
public class WorldEditor extends JPanel implements EditorInterface {

	//#########################################################################
	//# Members
	//#########################################################################

	private EditorIoToolbar ioToolbar;
	protected DefaultWorldView worldView;
	protected KarasSetupPanel setupPanel;
	private TitledBorder border;
	private World world;
	
	/**
	 * Set only by setModified, so it stays false until a toolbar is attached; cleared by save,
	 * load and newFile.
	 */
	private boolean modified;


	//#########################################################################
	//# Constructors
	//#########################################################################

	/**
	 * Creates a WorldEditor that keeps the given setup panel in sync with its world.
	 */
	public WorldEditor(KarasSetupPanel setupPanel) {
		// this() runs while setupPanel is still null, so its setWorld call skips the setup panel;
		// the next lines attach it afterwards.
		this();
		this.setupPanel= setupPanel;
		// Hiding the setup panel's main panel or removing it from the component hierarchy counts
		// as a modification.
		setupPanel.getMainPanel().addAncestorListener(ancestorListener);
		setupPanel.setWorld(world);
	}
	
	
	/**
	 * Creates a WorldEditor with a default-sized world.
	 */
	public WorldEditor() {
		// derive world model from config file
		world= createWorld();
		// createWorldView is an overridable hook called from the constructor, so an override runs
		// before the subclass's own fields are initialised.
		worldView= createWorldView(world);
		// The setModified inside setWorld does nothing here because no toolbar is attached yet.
		setWorld(world);						// set world to worldView too
		
		setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/bordertitle"));
		setLayout(new BorderLayout());
		add(worldView, BorderLayout.CENTER);
	}


	//#########################################################################
	//# Private Properties
	//#########################################################################

	private AncestorListener ancestorListener= new AncestorListener() {
		public void ancestorAdded(AncestorEvent evt) {
		}

		public void ancestorMoved(AncestorEvent evt) {
		}
		
		public void ancestorRemoved(AncestorEvent evt) {
			setModified();
		}
	};

	private WorldListener worldListener = new WorldListener() {
		public void handleWorldEvent(WorldEvent e){
			setModified();
			// Only WORLD_CHANGED events relayout the panel; the other world events just mark it
			// modified.
			if (e.getEventType()==WorldEvent.WORLD_CHANGED){
				revalidate();
			}
		}
		public void handleKaraEvent(KaraEvent e){
			setModified();
		}
		public void handleKaraMoveEvent(KaraMoveEvent e){
			setModified();
		}
	};
	
	private WorldListener worldDebugListener = new WorldListener() {
		public void handleWorldEvent(WorldEvent e){
			System.out.println("==>> [WorldEditor.worldDebugListener] world event == " + e);
		}
		public void handleKaraEvent(KaraEvent e){
			System.out.println("==>> [WorldEditor.worldDebugListener] kara event == " + e);
		}
		public void handleKaraMoveEvent(KaraMoveEvent e){
			System.out.println("==>> [WorldEditor.worldDebugListener] kara move event == " + e);
		}
	};
	
	/**
	 * Does nothing without a toolbar, which keeps construction and the first setWorld from marking
	 * the editor modified.
	 */
	private void setModified() {
		if (ioToolbar != null) {
			modified= true;
			ioToolbar.editorStateChanged();
		}
	}


	//#########################################################################
	//# Interface EditorInterface
	//#########################################################################

	public void setEditorToolbar(EditorIoToolbar toolbar) {
		Debug.check(toolbar != null, "WorldEditor.setEditorToolbar: toolbar == null");
		// A toolbar may be attached only once, and never null.
		Debug.check(ioToolbar == null, "WorldEditor.setEditorToolbar: this.toolbar != null"); 
		ioToolbar= toolbar;
	}

	/**
	 *	Sets a world to be edited.<br>
	 */
	public void setWorld(World world) {
		Debug.check(world != null, "WorldEditor.setWorld: world == null");
		this.world= world;
		world.addWorldListener(worldListener);
		worldView.setWorld(world);
		if (setupPanel != null) {
			setupPanel.setWorld(world);
		}
		this.revalidate();
		// Any new world counts as a change; load and newFile clear the flag again right after this
		// call.
		setModified();
	}

	/**
	 * Returns the world being edited
	 */
	public World getWorld() {
		return world;
	}

	/**
	 * Returns the view showing the world being edited
	 */
	public final DefaultWorldView getWorldView() {
		return worldView;
	}

	/**
	 * @see ch.quadetia.editor.EditorInterface#getContent()
	 */
	public Object getContent() { 
		return world; 
	}
	
	/**
	 * @see ch.quadetia.editor.EditorInterface#isModified()
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * @see ch.quadetia.editor.EditorInterface#save(java.io.OutputStream)
	 */
	public void save(OutputStream out) throws Exception {
		if (setupPanel == null) {
			// Without a setup panel, only the world is written; with one, its starting order is
			// written too.
			WorldOutputter.outputWorld(world, out);
		}
		else {
			WorldOutputter.outputWorld(world, out, setupPanel.getStartingOrder());
		}
		modified= false;
	}

	/**
	 * @see ch.quadetia.editor.EditorInterface#load(java.io.InputStream)
	 */
	public boolean load(InputStream in) throws Exception {
		World newWorld= WorldBuilder.buildWorld(in, setupPanel);
		setWorld(newWorld);
		modified= false;
		// Always reports success; a failed build surfaces as an exception from buildWorld before
		// setWorld runs.
		return true;
	}

	/**
	 * @see ch.quadetia.editor.EditorInterface#newFile()
	 */
	public void newFile() {
		// The old world is cleared before being replaced by a freshly created one.
		world.clearAll();
		setWorld(createWorld());
		if (setupPanel != null) {
			// Reset after setWorld so the setup panel's starting order matches the new world.
			setupPanel.resetStartingOrder();
		}
		modified= false;
	}


	//#########################################################################
	//# Hooks to be overwritten
	//#########################################################################

	/**
	 * Creates a new world instance with standard values.
	 * To be overwritten.
	 * @return a newly created world
	 */
	protected World createWorld() {
		// Width and height come from the worldeditor/defaultsizex and defaultsizey configuration
		// keys.
		return new World(Configuration.getInstance().getInt("worldeditor/defaultsizex"),
						 Configuration.getInstance().getInt("worldeditor/defaultsizey"));
	}

	/**
	 * Creates a new worldView instance
	 * To be overwritten.
	 * @return a newly created worldView
	 */
	protected DefaultWorldView createWorldView(World world) {
		return new DefaultWorldView(world);
	}


}
