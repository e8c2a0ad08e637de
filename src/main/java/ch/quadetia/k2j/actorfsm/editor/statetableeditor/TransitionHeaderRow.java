package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.util.GuiFactory;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header of the state table: one icon per sensor of the state above its value column, then the
 * labels of the command and next state columns.
 */
class TransitionHeaderRow extends JPanel {

	public TransitionHeaderRow(State state, StateEditorUiFactory factory) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(factory.getRowEmptyBorder());
		// above the delete buttons of the rows
		add(Box.createRigidArea(new Dimension(TransitionRowUi.DELETE_BUTTON_WIDTH, 0)));
		SensorTypeInterface[] sensors = state.getSensors();
		for (int i = 0; i < sensors.length; i++) {
			// TransitionRowUi gives each value column the icon width plus one pixel each side.
			JLabel icon = new JLabel(sensors[i].getIcon());
			// a created sensor has the learner's text, the others follow the language
			String key = (String) sensors[i].getAttribute("descPath");
			if (key != null) {
				GuiFactory.getInstance().addSetToolTipTextListener(icon, key);
			} else {
				icon.setToolTipText(sensors[i].getDescription());
			}
			add(Box.createRigidArea(new Dimension(1, 0)));
			add(icon);
			add(Box.createRigidArea(new Dimension(1, 0)));
		}
		add(factory.createCommandColumnLabel());
		add(Box.createHorizontalGlue());
		add(factory.createNextStateColumnLabel());
	}
}
