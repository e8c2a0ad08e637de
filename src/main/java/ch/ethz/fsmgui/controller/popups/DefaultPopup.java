package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.view.CircleLayouter;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.OrganicLayouter;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup for a right click on an empty area of a FSMView: add state, layout and style.
 * The action command of each item names its handler method, which is called by reflection.
 * Subclasses create the items, put them in menu and supply getPopup; getLayoutMenu and
 * getStyleMenu fill the menus from the current fields.
 */
public class DefaultPopup extends ExceptionActionListener
{
    protected FSMControllerInterface controller;
    protected JPopupMenu menu = new JPopupMenu();
    /**
     * pixel coordinates of the click that opened the popup
     */
    protected int lastClickX, lastClickY;

    protected JMenuItem addStateItem, clearItem, fitItem, organicItem, circleItem;
    protected JCheckBoxMenuItem alignItem;
    protected JMenu layoutMenu, styleMenu;
    protected ButtonGroup styleGroup;
    protected JRadioButtonMenuItem style3D, styleContrast, styleDiode;

    /**
     * @param parent unused (the popups need no owner frame)
     */
    public DefaultPopup( FSMControllerInterface controller, Frame parent )
    {
        this.controller = controller;

        // the check marks follow the view
        menu.addPopupMenuListener( new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible( PopupMenuEvent e )
            {
                FSMView view = DefaultPopup.this.controller.getView();
                String key = view.getChosenRendererKey();
                alignItem.setSelected( view.isGridAligned() );
                style3D.setSelected( "3D".equals( key ) );
                styleContrast.setSelected( "Contrast".equals( key ) );
                styleDiode.setSelected( "Diode".equals( key ) );
            }

            public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
            {
            }

            public void popupMenuCanceled( PopupMenuEvent e )
            {
            }
        } );
    }

    public JMenu getLayoutMenu()
    {
        layoutMenu.removeAll();
        layoutMenu.add( fitItem );
        layoutMenu.add( organicItem );
        layoutMenu.add( circleItem );
        layoutMenu.addSeparator();
        layoutMenu.add( alignItem );
        return layoutMenu;
    }

    public JMenu getStyleMenu()
    {
        styleMenu.removeAll();
        styleMenu.add( style3D );
        styleMenu.add( styleContrast );
        styleMenu.add( styleDiode );
        return styleMenu;
    }

    // ---------------------------------------------------------------
    // --- Handlers
    // ---------------------------------------------------------------

    public void addState( ActionEvent e )
    {
        Point2D p = controller.getView().getModelCoords( new Point2D.Double(), lastClickX, lastClickY );
        controller.addState( p.getX(), p.getY() );
    }

    public void layoutFit( ActionEvent e )
    {
        controller.getView().fit();
    }

    public void layoutOrganic( ActionEvent e )
    {
        OrganicLayouter.layout( controller.getView() );
    }

    public void layoutCircle( ActionEvent e )
    {
        CircleLayouter.layout( controller.getView() );
    }

    public void layoutAlign( ActionEvent e )
    {
        controller.getView().alignWithGrid( alignItem.isSelected() );
    }

    public void style3D( ActionEvent e )
    {
        chooseRenderer( "3D" );
    }

    public void styleContrast( ActionEvent e )
    {
        chooseRenderer( "Contrast" );
    }

    public void styleDiode( ActionEvent e )
    {
        chooseRenderer( "Diode" );
    }

    private void chooseRenderer( String key )
    {
        controller.getView().chooseRenderer( key );
        controller.getView().updateView( true );
    }
}
