package ch.ethz.fsmgui;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMModelInterface;

import javax.swing.JComponent;

/**
 * Gives access to the model, view and controller of one automaton.
 */
public interface MVCFactory
{
    public FSMModelInterface getModel();

    public JComponent getView();

    public FSMControllerInterface getController();
}
