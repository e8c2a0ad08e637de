package ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Modal dialog to create or edit a state: its name, its description and the sensors it reads.
 * The sensors are chosen from the library of the actor type by a double click or by dragging
 * them to the state's sensors; dragging them back to the library removes them.
 */
public class StateDialog extends JDialog {

	private static final String KEY = "language/$language/actorfsm/editor/statedialog/";

	/**
	 * 0 = OK, 2 = cancel. Also set by StateDialogKeyAdapter and StateDialogWindowAdapter.
	 */
	int returnValue = 2;

	/**
	 * The sensors the state reads; StateDialogLibraryMouseAdapter adds to it.
	 */
	SelectedSensorView selectedSensorView;

	protected ActorTypeInterface actorType;

	/**
	 * Empty panel below the library, for buttons of subclasses.
	 */
	protected JPanel libraryButtonPanel;

	private LibraryView libraryView;
	private JTextField nameField, descriptionField;
	private JLabel errorLabel;
	private JButton okButton;

	/** machine that must not hold another state of the chosen name */
	private StateMachine stateMachine;
	/** the state being edited, null for a new one */
	private State state;


	public StateDialog(Frame owner, String title, ActorTypeInterface actorType) {
		super(owner, title, true);
		this.actorType = actorType;

		DndPanel content = new DndPanel();
		content.setLayout(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(content);

		okButton = GuiFactory.getInstance().createImageIconButton("icons/ok", KEY + "ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		JButton cancelButton = GuiFactory.getInstance().createImageIconButton("icons/cancel", KEY + "cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				returnValue = 2;
				setVisible(false);
			}
		});

		// name and description
		nameField = new JTextField(20);
		descriptionField = new JTextField(20);
		nameField.addKeyListener(new StateDialogKeyAdapter(this, okButton));
		descriptionField.addKeyListener(new StateDialogKeyAdapter(this, okButton));
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(GuiFactory.getInstance().createLabel(KEY + "name"));
		fields.add(nameField);
		fields.add(GuiFactory.getInstance().createLabel(KEY + "description"));
		fields.add(descriptionField);
		content.add(fields, BorderLayout.NORTH);

		// library and selected sensors
		libraryView = new LibraryView(this);
		selectedSensorView = new SelectedSensorView();
		libraryButtonPanel = new JPanel(new FlowLayout());
		JPanel library = new JPanel(new BorderLayout());
		library.setBorder(GuiFactory.getInstance().createTitledBorder(KEY + "library"));
		library.add(new JScrollPane(libraryView), BorderLayout.CENTER);
		library.add(libraryButtonPanel, BorderLayout.SOUTH);
		JPanel selected = new JPanel(new BorderLayout());
		selected.setBorder(GuiFactory.getInstance().createTitledBorder(KEY + "selected"));
		selected.add(new JScrollPane(selectedSensorView), BorderLayout.CENTER);
		JPanel sensors = new JPanel(new GridLayout(1, 2, 5, 5));
		sensors.add(library);
		sensors.add(selected);
		sensors.setPreferredSize(new Dimension(420, 260));
		content.add(sensors, BorderLayout.CENTER);

		// error text and buttons
		errorLabel = new JLabel(" ");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(errorLabel, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.EAST);
		content.add(south, BorderLayout.SOUTH);

		addWindowListener(new StateDialogWindowAdapter(this));
		updateLibrary();
		content.addThisMouseInputListenerToChildren();
		GuiFactory.getInstance().addUiSwitchListener(this);
		pack();
	}

	/**
	 * Shows the dialog to edit the given state; returns when it is closed.
	 */
	public void show(State state) {
		open(state.getStateMachine(), state, state.getName(), state.getDescription(), state.getSensors());
	}

	/**
	 * Shows the dialog to create a new state in the given machine; returns when it is closed.
	 */
	public void show(StateMachine stateMachine) {
		open(stateMachine, null, "", "", new SensorTypeInterface[0]);
	}

	/**
	 * @return 0 if closed with OK, 2 if cancelled
	 */
	public int getValue() {
		return returnValue;
	}

	public String getStateName() {
		return nameField.getText().trim();
	}

	public String getDescription() {
		return descriptionField.getText();
	}

	public SensorTypeInterface[] getSelectedSensors() {
		return selectedSensorView.getSensors();
	}

	/**
	 * Rebuilds the library from the sensors the actor type has mounted now.
	 */
	protected void updateLibrary() {
		libraryView.removeAll();
		SensorTypeInterface[] sensors = actorType.getSensors();
		for (int i = 0; i < sensors.length; i++) {
			DragableLabel label = new DragableLabel(sensors[i]);
			label.addMouseListener(new StateDialogLibraryMouseAdapter(libraryView));
			libraryView.add(label);
		}
		libraryView.revalidate();
		libraryView.repaint();
	}


	private void open(StateMachine stateMachine, State state, String name, String description,
			SensorTypeInterface[] sensors) {
		this.stateMachine = stateMachine;
		this.state = state;
		nameField.setText(name);
		descriptionField.setText(description);
		selectedSensorView.removeAll();
		for (int i = 0; i < sensors.length; i++) {
			selectedSensorView.addSensor(sensors[i]);
		}
		errorLabel.setText(" ");
		updateLibrary();
		returnValue = 2;
		nameField.requestFocus();
		setVisible(true);
	}

	/**
	 * Closes with OK unless the name is empty or belongs to another state of the machine.
	 */
	private void ok() {
		String name = getStateName();
		State other = stateMachine.getState(name);
		if (name.length() == 0) {
			errorLabel.setText(Configuration.getInstance().getString(KEY + "emptyname"));
		} else if (other != null && other != state) {
			errorLabel.setText(Configuration.getInstance().getString(KEY + "duplicatename"));
		} else {
			returnValue = 0;
			setVisible(false);
		}
	}


	/* nested classes ******************************************************************************/

	/**
	 * Shows one sensor with its icon and description.
	 */
	protected static class DragableLabel extends JLabel {
		private SensorTypeInterface sensor;

		DragableLabel(SensorTypeInterface sensor) {
			super(sensor.getDescription(), sensor.getIcon(), JLabel.LEFT);
			this.sensor = sensor;
		}

		public SensorTypeInterface getSensor() {
			return sensor;
		}
	}

	/**
	 * Column of sensor labels; drags its labels and accepts labels of the other column.
	 */
	abstract static class SensorView extends JPanel implements LightweightDragDrop {
		SensorView() {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		}

		public BufferedImage getDragImage(Object o) {
			return DndPanel.createBufferedImage((JComponent) o);
		}

		public Object acceptsDrag(MouseEvent me) {
			Component c = findComponentAt(me.getPoint());
			return (c instanceof DragableLabel) ? c : null;
		}

		public boolean acceptsDrop(MouseEvent me, Object o) {
			return o instanceof DragableLabel && ((Component) o).getParent() != this;
		}

		public void draggingFinished(MouseEvent me, Object o, boolean b) {
		}
	}

	/**
	 * The library; a sensor dropped on it is removed from the state's sensors.
	 */
	static class LibraryView extends SensorView {
		StateDialog dialog;

		LibraryView(StateDialog dialog) {
			this.dialog = dialog;
		}

		public void dropTransferObject(MouseEvent me, Object o) {
			dialog.selectedSensorView.removeSensor(((DragableLabel) o).getSensor());
		}
	}

	/**
	 * The sensors of the state, in column order; a sensor dropped on it is added.
	 */
	static class SelectedSensorView extends SensorView {

		void addSensor(SensorTypeInterface sensor) {
			if (!getSensorList().contains(sensor)) {
				add(new DragableLabel(sensor));
				revalidate();
				repaint();
			}
		}

		void removeSensor(SensorTypeInterface sensor) {
			int i = getSensorList().indexOf(sensor);
			if (i >= 0) {
				remove(i);
				revalidate();
				repaint();
			}
		}

		SensorTypeInterface[] getSensors() {
			return (SensorTypeInterface[]) getSensorList().toArray(new SensorTypeInterface[0]);
		}

		public void dropTransferObject(MouseEvent me, Object o) {
			addSensor(((DragableLabel) o).getSensor());
		}

		private Vector getSensorList() {
			Vector result = new Vector();
			for (int i = 0; i < getComponentCount(); i++) {
				result.add(((DragableLabel) getComponent(i)).getSensor());
			}
			return result;
		}
	}
}
