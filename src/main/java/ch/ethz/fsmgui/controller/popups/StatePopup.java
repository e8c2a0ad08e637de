package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Popup for a right click on a state: delete, make start state, change label. The action
 * command of each item names its handler method, which is called by reflection. Subclasses
 * create the items and the menu and supply getPopup and changeLabel.
 */
public class StatePopup extends ExceptionActionListener
{
    protected FSMControllerInterface controller;
    protected FSMStateInterface state;

    protected JMenuItem deleteItem, changeItem;
    protected JCheckBoxMenuItem startItem;

    /**
     * @param parent unused (the popups need no owner frame)
     */
    public StatePopup( FSMControllerInterface controller, Frame parent )
    {
        this.controller = controller;
    }

    // ---------------------------------------------------------------
    // --- Handlers
    // ---------------------------------------------------------------

    public void delete( ActionEvent e )
    {
        controller.getModel().removeState( state );
    }

    public void start( ActionEvent e )
    {
        controller.getModel().setStartState( state );
    }
}
