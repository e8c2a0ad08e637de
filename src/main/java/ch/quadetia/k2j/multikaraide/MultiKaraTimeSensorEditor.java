/*
 * Builds the panel for setting the alarm time of a time sensor: a clock with up and down arrow
 * buttons, framed by a titled border. The arrow buttons step the clock's time through `incTime`
 * and `decTime`. `getSensor` turns the time shown at the moment of the call into a sensor through
 * `MultiKaraSensorFactory`, and `reset` clears the clock.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.karaworld.editor.ClockPanel;
import ch.quadetia.util.GuiFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This class provides the Panel with the clock and the two buttons to specify the time for MultiKara's 
 * TimeSensor. 
 */
public class MultiKaraTimeSensorEditor extends JPanel {

	private ClockPanel clockPanel;

	
	/*===========================*
	  ====== INITIALISATION =====
	 *===========================*/

	/**
	 * The constructor.
	 */
	public MultiKaraTimeSensorEditor() {
		AbstractButton upButton = GuiFactory.getInstance().createImageIconButton("icons/uparrow");
		GuiFactory.getInstance().createButtonUI(upButton, 2, 2, 2, 2, false);
		// The listener reads the `clockPanel` field only when clicked, so it may be registered
		// before `clockPanel` is assigned further down.
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clockPanel.incTime();
			}
		});

		AbstractButton downButton = GuiFactory.getInstance().createImageIconButton("icons/downarrow");
		GuiFactory.getInstance().createButtonUI(downButton, 2, 2, 2, 2, false);
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clockPanel.decTime();
			}
		});

		clockPanel = new ClockPanel();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(upButton);
		buttonPanel.add(downButton);
		
		// It holds the clock and the arrow buttons inside the titled border.
		JPanel alarmPanel = new JPanel();
		alarmPanel.setBorder(BorderFactory.createCompoundBorder(
				GuiFactory.getInstance().createTitledBorder(MultiKaraKonstants.MULTIKARA_ALARMTIME_LABEL),
				BorderFactory.createEmptyBorder(5, 10, 10, 10)));
		
		// layout all components
		alarmPanel.add(Box.createVerticalGlue());
		alarmPanel.add(clockPanel);
		alarmPanel.add(buttonPanel);
		alarmPanel.add(Box.createVerticalGlue());
		
		this.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		this.add(alarmPanel);
	}

	public SensorTypeInterface getSensor(String name) {
		// The time is read at call time, so later clicks on the arrows do not change a sensor
		// already returned.
		return MultiKaraSensorFactory.getInstance().createTimeSensor(name,clockPanel.getTime());
	}

	public void reset() {
		clockPanel.reset();
	}
}
