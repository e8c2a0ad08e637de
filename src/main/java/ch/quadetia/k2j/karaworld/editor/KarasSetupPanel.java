package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.actorfsm.ActorInterface;
import ch.quadetia.k2j.karaworld.KaraEvent;
import ch.quadetia.k2j.karaworld.KaraMoveEvent;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldEvent;
import ch.quadetia.k2j.karaworld.WorldListener;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Shows the karas of the world in their starting order and lets the user reorder them. During a
 * run it holds the rotation of the actors and advances the clock once per full round.
 */
public class KarasSetupPanel extends JPanel {

	//#########################################################################
	//# Members
	//#########################################################################

	/** identities (String) of the world's karas in starting order, shown by karaList */
	private DefaultListModel startingOrder= new DefaultListModel();
	/** set by setStartingOrder, so the next setWorld keeps the order just loaded */
	private boolean orderLoaded;
	/** the actors still running, in starting order, and the index of the current one */
	private ArrayList rotation= new ArrayList();
	private int current;

	private World world;
	private ClockPanel clockPanel;
	private JList karaList;


	//#########################################################################
	//# Constructors
	//#########################################################################

	public KarasSetupPanel() {
		karaList= new JList(startingOrder);
		karaList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		karaList.setVisibleRowCount(1);
		karaList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setIcon(Konfig.getKaraActor((String)value).getIcon());
				return this;
			}
		});

		JPanel buttons= new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
		buttons.add(createMoveButton("icons/uparrow", -1));
		buttons.add(createMoveButton("icons/downarrow", 1));

		setLayout(new BorderLayout());
		add(karaList, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	private AbstractButton createMoveButton(String iconKey, final int offset) {
		AbstractButton button= GuiFactory.getInstance().createImageIconButton(iconKey);
		GuiFactory.getInstance().createButtonUI(button, 2, 2, 2, 2, false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelected(offset);
			}
		});
		return button;
	}


	//#########################################################################
	//# Starting order
	//#########################################################################

	/**
	 * Its ancestorRemoved is taken as a change by the WorldEditor, so hiding it marks the
	 * world modified.
	 */
	public JComponent getMainPanel() {
		return karaList;
	}

	/**
	 * Shows the karas of the given world. The order is rebuilt from the world unless an order
	 * was just loaded with it.
	 */
	public void setWorld(World world) {
		if (this.world != null) {
			this.world.removeWorldListener(worldListener);
		}
		this.world= world;
		world.addWorldListener(worldListener);
		if (!orderLoaded) {
			startingOrder.clear();
		}
		orderLoaded= false;
		updateOrder();
	}

	public ArrayList getStartingOrder() {
		return new ArrayList(Arrays.asList(startingOrder.toArray()));
	}

	/**
	 * @param order identities each followed by a comma, as in the world file
	 */
	public void setStartingOrder(String order) {
		startingOrder.clear();
		List ids= Configuration.split(order, ",");
		for (int i= 0; i < ids.size(); i++) {
			startingOrder.addElement(ids.get(i));
		}
		orderLoaded= true;
	}

	public void resetStartingOrder() {
		startingOrder.clear();
		updateOrder();
	}

	/**
	 * Drops the identities of karas no longer in the world and appends those of new karas in
	 * configured order.
	 */
	private void updateOrder() {
		KaraActor[] actors= Konfig.getKaraActors();
		for (int i= 0; i < actors.length; i++) {
			String id= actors[i].getName();
			if (world.getKara(id) == null) {
				startingOrder.removeElement(id);
			} else if (!startingOrder.contains(id)) {
				startingOrder.addElement(id);
			}
		}
	}

	private void moveSelected(int offset) {
		int index= karaList.getSelectedIndex();
		int target= index + offset;
		if (index < 0 || target < 0 || target >= startingOrder.size()) {
			return;
		}
		startingOrder.add(target, startingOrder.remove(index));
		karaList.setSelectedIndex(target);
		// the WorldEditor marks the world modified on the main panel's ancestorRemoved
		karaList.setVisible(false);
		karaList.setVisible(true);
	}

	private WorldListener worldListener= new WorldListener() {
		public void handleWorldEvent(WorldEvent e) {
			updateOrder();
		}
		public void handleKaraEvent(KaraEvent e) {
			updateOrder();
		}
		public void handleKaraMoveEvent(KaraMoveEvent e) {
		}
	};


	//#########################################################################
	//# Rotation (MultiKaraScheduler)
	//#########################################################################

	public void setClockPanel(ClockPanel clockPanel) {
		this.clockPanel= clockPanel;
	}

	/**
	 * @param actors indexed like Konfig.getKaraActors(), null for karas that do not start
	 */
	public void setActorsToControl(ActorInterface[] actors) {
		List started= Arrays.asList(actors);
		rotation= new ArrayList();
		for (int i= 0; i < startingOrder.size(); i++) {
			KaraActor actor= Konfig.getKaraActor((String)startingOrder.get(i));
			if (started.contains(actor)) {
				rotation.add(actor);
			}
		}
		current= 0;
	}

	public ActorInterface getFirstActor() {
		return (ActorInterface)rotation.get(0);
	}

	/**
	 * Returns the actor whose turn is next, or null when none is left. The clock advances each
	 * time a round is complete.
	 * @param keep false if the current actor leaves the rotation (it reached its stop state)
	 */
	public ActorInterface getNextActor(boolean keep) {
		if (keep) {
			current++;
		} else {
			rotation.remove(current);
		}
		if (current >= rotation.size()) {
			current= 0;
			clockPanel.incTime();
			world.setTime(clockPanel.getTime());
		}
		return rotation.isEmpty() ? null : (ActorInterface)rotation.get(current);
	}

	/**
	 * Resets the clock when a run starts and when it ends.
	 */
	public InterpreterListener getInterpreterListener() {
		return interpreterListener;
	}

	private InterpreterListener interpreterListener= new InterpreterListener() {
		public void interpreterStateChanged(RunnableInterface interpreter,
				RunnableInterface.State oldState, RunnableInterface.State newState) {
			if ((oldState == RunnableInterface.State.IDLE) != (newState == RunnableInterface.State.IDLE)) {
				clockPanel.reset();
				world.setTime(clockPanel.getTime());
			}
		}
		public void interpreterException(RunnableInterface interpreter, InterpreterException e) {
		}
	};
}
