package ch.quadetia.interpreter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.border.Border;

/**
 * Creates the parts of an InterpreterToolbar. Subclasses give them icons and
 * localized texts.
 */
public class DefaultToolbarUiFactory {

    public JButton createStepButton() {
        return new JButton("Step");
    }

    public JButton createPlayButton() {
        return new JButton("Play");
    }

    public JButton createPauseButton() {
        return new JButton("Pause");
    }

    public JButton createStopButton() {
        return new JButton("Stop");
    }

    public JLabel createSlowerLabel() {
        return new JLabel("slower");
    }

    public JLabel createFasterLabel() {
        return new JLabel("faster");
    }

    /**
     * The speed slider: slower to the left, faster to the right.
     */
    public JSlider createSpeedSlider() {
        return new JSlider(0, 100, 50);
    }

    public Border createSpeedSliderBorder() {
        return BorderFactory.createTitledBorder("Speed");
    }

    public Border createButtonsBorder() {
        return BorderFactory.createTitledBorder("Commands");
    }
}
