/*
 * Supplies the Kara interpreter toolbar's buttons, speed labels and titled borders by delegating
 * each one to the shared GuiFactory instance. Every button pairs an icon path under
 * icons/interpretertoolbar with a text key under language/$language/interpreter/toolbar that has
 * the same final name, as the step, play, pause and stop methods show.
 */
package ch.quadetia.k2j;

import ch.quadetia.interpreter.DefaultToolbarUiFactory;
import ch.quadetia.util.GuiFactory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * @noinspection HardCodedStringLiteral
 */
public class KaraInterpreterUiFactory extends DefaultToolbarUiFactory {

	/**
	 * Single place that turns an icon path and a text key into a button through
	 * GuiFactory.getInstance().createImageIconButton.
	 */
	private JButton createButton(String iconName, String key) {
 		return GuiFactory.getInstance().createImageIconButton(iconName, key);	
 	} 
 
	public JButton createStepButton() {
		return createButton("icons/interpretertoolbar/stepbutton", "language/$language/interpreter/toolbar/stepbutton");
	}

	public JButton createPlayButton() {
		return createButton("icons/interpretertoolbar/playbutton", "language/$language/interpreter/toolbar/playbutton");
	}

	public JButton createPauseButton() {
		return createButton("icons/interpretertoolbar/pausebutton", "language/$language/interpreter/toolbar/pausebutton");
	}

	public JButton createStopButton() {
		return createButton("icons/interpretertoolbar/stopbutton", "language/$language/interpreter/toolbar/stopbutton");
	}

	/**
	 * The two speed labels and the two borders use text keys only, without icons.
	 */
	public JLabel createSlowerLabel() {
		return GuiFactory.getInstance().createLabel("language/$language/interpreter/toolbar/slowerlabel");
	}

	public JLabel createFasterLabel() {
		return GuiFactory.getInstance().createLabel("language/$language/interpreter/toolbar/fasterlabel");
	}

	public Border createSpeedSliderBorder() {
		return GuiFactory.getInstance().createTitledBorder("language/$language/interpreter/toolbar/speedtitle");
	}

	public Border createButtonsBorder() {
		return GuiFactory.getInstance().createTitledBorder("language/$language/interpreter/toolbar/commandstitle");
	}
	
}
