package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Popup for a right click on a state: delete, make start state, change label. The action
 * command of each item names its handler method, which is called by reflection.
 */
public class StatePopup extends ExceptionActionListener
{
    protected FSMControllerInterface controller;
    protected JPopupMenu menu = new JPopupMenu();
    protected FSMStateInterface state;

    protected JMenuItem deleteItem, changeItem;
    protected JCheckBoxMenuItem startItem;

    /**
     * @param parent unused (the popups need no owner frame)
     */
    public StatePopup( FSMControllerInterface controller, Frame parent )
    {
        this.controller = controller;

        deleteItem = new JMenuItem( "Delete" );
        deleteItem.setActionCommand( "delete" );
        startItem = new JCheckBoxMenuItem( "Start state" );
        startItem.setActionCommand( "start" );
        changeItem = new JMenuItem( "Change label" );
        changeItem.setActionCommand( "changeLabel" );
        JMenuItem[] items = { deleteItem, startItem, changeItem };
        for ( int i = 0; i < items.length; i++ )
        {
            items[ i ].addActionListener( this );
            menu.add( items[ i ] );
        }
    }

    public JPopupMenu getPopup( FSMStateInterface state )
    {
        this.state = state;
        deleteItem.setEnabled( !state.isStartState() );
        startItem.setState( state.isStartState() );
        return menu;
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

    public void changeLabel( ActionEvent e )
    {
        Object label = JOptionPane.showInputDialog( controller.getView(), null, state.getLabel() );
        if ( label != null ) state.setLabel( label );
    }
}
