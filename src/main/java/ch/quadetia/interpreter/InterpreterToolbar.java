/*
 * Builds a commands panel and a speed panel from the factory. Each button is wired to the
 * interpreter method of the same name through ExceptionActionListener. The slider position is
 * mapped to the interpreter's step delay. The toolbar registers as a listener and then enables the
 * buttons from the current state, so they follow every later state change.
 */
package ch.quadetia.interpreter;

import ch.quadetia.util.ExceptionActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Toolbar with the step, play, pause and stop buttons and the speed slider of
 * an interpreter. The buttons are enabled as the interpreter's state allows;
 * errors of a run are shown in a dialog.
 */
public class InterpreterToolbar extends JPanel implements InterpreterListener {

    /** milliseconds of delay per slider unit and at the fastest speed */
    private static final int DELAY_UNIT = 10;

    private RunnableInterface interpreter;
    private JButton stepButton, playButton, pauseButton, stopButton;
    private JSlider speedSlider;

    public InterpreterToolbar(DefaultToolbarUiFactory f, RunnableInterface interpreter) {
        this.interpreter = interpreter;

        stepButton = f.createStepButton();
        stepButton.addActionListener(new ExceptionActionListener(interpreter, "step"));
        playButton = f.createPlayButton();
        playButton.addActionListener(new ExceptionActionListener(interpreter, "play"));
        pauseButton = f.createPauseButton();
        pauseButton.addActionListener(new ExceptionActionListener(interpreter, "pause"));
        stopButton = f.createStopButton();
        stopButton.addActionListener(new ExceptionActionListener(interpreter, "stop"));

        JPanel buttons = new JPanel();
        buttons.setBorder(f.createButtonsBorder());
        buttons.add(stepButton);
        buttons.add(playButton);
        buttons.add(pauseButton);
        buttons.add(stopButton);

        speedSlider = f.createSpeedSlider();
        speedSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setDelay();
            }
        });
        // This initial call makes the interpreter's delay match the slider before the user moves
        // it.
        setDelay();

        JPanel speed = new JPanel();
        speed.setBorder(f.createSpeedSliderBorder());
        speed.add(f.createSlowerLabel());
        speed.add(speedSlider);
        speed.add(f.createFasterLabel());

        add(buttons);
        add(speed);

        interpreter.addInterpreterListener(this);
        // Registering adds no event for the present state, so the buttons are set from it directly
        // here.
        enableButtons(interpreter.getState());
    }

    public void interpreterStateChanged(RunnableInterface r,
                                        RunnableInterface.State oldState,
                                        RunnableInterface.State newState) {
        enableButtons(newState);
    }

    public void interpreterException(RunnableInterface r, InterpreterException e) {
        ExceptionActionListener.reportException(this, e.getMessage(), "");
    }

    /**
     * IDLE enables step and play. RUNNING enables only pause and stop. PAUSED enables step, play
     * and stop.
     */
    private void enableButtons(RunnableInterface.State state) {
        stepButton.setEnabled(state != RunnableInterface.State.RUNNING);
        playButton.setEnabled(state != RunnableInterface.State.RUNNING);
        pauseButton.setEnabled(state == RunnableInterface.State.RUNNING);
        stopButton.setEnabled(state != RunnableInterface.State.IDLE);
    }

    /** faster to the right: the delay shrinks as the slider value grows */
    private void setDelay() {
        // The +1 keeps the delay positive at the fastest end. With the default range 0 to 100 at
        // 50, the delay is 10 * 51 = 510 ms; at 100 it is 10 ms, and at 0 it is 1010 ms.
        interpreter.setDelay(DELAY_UNIT * (speedSlider.getMaximum() - speedSlider.getValue() + 1));
    }
}
