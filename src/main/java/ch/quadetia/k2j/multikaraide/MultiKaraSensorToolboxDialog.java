/*
 * Modal dialog, owned by a state dialog, in which the user builds one new sensor and hands it
 * back. Its two tabs, world sensor then time sensor, each hold a name field, an editor and OK and
 * cancel buttons; the tab positions match WORLDSENSORINDEX and TIMESENSORINDEX, which also index
 * descriptionText. On the world tab a sensor view sits beside an objects view inside a
 * drag-and-drop panel, with a trash label under the sensor view. OK asks that tab's editor for a
 * sensor with the typed name, adds it to the state dialog and hides; show clears both tabs before
 * each opening.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Dialog to create a new sensor for a state.
 * Shows one tab for world sensors and one tab for time sensors.
 */
public class MultiKaraSensorToolboxDialog extends JDialog {

// FIELDS
    
    private JTabbedPane tabbedPane;
    /**
     * Set by createWorldSensorCenterPanel, as timeSensorEditor is by createTimeSensorPanel; the
     * constructor builds both tabs, so show and the OK handlers find them set.
     */
    private MultiKaraSensorViewComponent sensorViewComponent;
    private MultiKaraTimeSensorEditor timeSensorEditor;
    /**
     * Name fields, one per tab, indexed by WORLDSENSORINDEX and TIMESENSORINDEX.
     */
    private JTextField[] descriptionText = new JTextField[2];
    private MultiKaraStateDialog stateDialog; 

    /**
     * These also equal the tab positions because the constructor adds the world tab first; the
     * language listener retitles tabs by these values.
     */
    private static final int WORLDSENSORINDEX = 0;
    private static final int TIMESENSORINDEX = 1;

    public MultiKaraSensorToolboxDialog(MultiKaraStateDialog stateDialog) {
        // Modal, so showing it blocks the caller until OK or cancel calls hide.
        super(stateDialog, true);

        setTitle(Configuration.getInstance().
            getString("language/$language/actorfsm/editor/sensordialog/sensortoolboxtitle"));
        setSize(310, 400);
        setResizable(false);
        
        this.stateDialog = stateDialog;
        
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab( 
            Configuration.getInstance().getString(MultiKaraKonstants.MULTIKARA_WORLDSENSOR_TITLE),
                createWorldSensorPanel());
        tabbedPane.addTab( 
                Configuration.getInstance().getString(MultiKaraKonstants.MULTIKARA_TIMESENSOR_TITLE),
                    createTimeSensorPanel());
        // Registered once the tabs exist, since the listener retitles them.
        Configuration.getInstance().addPropertyChangeListener("language", changeListener, false);
        GuiFactory.getInstance().addUiSwitchListener(this);
        getContentPane().add(tabbedPane);
    }
    
    
    /**
     * Each opening starts blank: both names and both editors are reset before the dialog becomes
     * visible.
     */
    public void show() {
        descriptionText[WORLDSENSORINDEX].setText("");
        descriptionText[TIMESENSORINDEX].setText("");
        timeSensorEditor.reset();
        sensorViewComponent.reset();
        super.show();
    }
    
    private PropertyChangeListener changeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            tabbedPane.setTitleAt(
                WORLDSENSORINDEX,
                Configuration.getInstance().getString(
                    MultiKaraKonstants.MULTIKARA_WORLDSENSOR_TITLE));
            tabbedPane.setTitleAt(
                TIMESENSORINDEX,
                Configuration.getInstance().getString(
                    MultiKaraKonstants.MULTIKARA_TIMESENSOR_TITLE));
            setTitle(Configuration.getInstance().
                getString("language/$language/actorfsm/editor/sensordialog/sensortoolboxtitle"));
        }
    };
    


    private JPanel createTimeSensorPanel() {
        timeSensorEditor = new MultiKaraTimeSensorEditor();
        ExceptionActionListener listener = new ExceptionActionListener() {
            public void action(ActionEvent e) throws Exception {
                doneTimeSensor();
            }
        };
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(10, 25));
        panel.add(createSensorNorthPanel(TIMESENSORINDEX), BorderLayout.NORTH);
        panel.add(timeSensorEditor, BorderLayout.CENTER);
        panel.add(createButtonPanel(listener), BorderLayout.SOUTH);
        return panel;
    }
    
    private JPanel createWorldSensorPanel() {
        ExceptionActionListener listener = new ExceptionActionListener() {
            public void action(ActionEvent e) throws Exception {
                doneWorldSensor();
            }
        };
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(10, 25));
        panel.add(createSensorNorthPanel(WORLDSENSORINDEX), BorderLayout.NORTH);
        panel.add(createWorldSensorCenterPanel(), BorderLayout.CENTER);
        panel.add(createButtonPanel(listener), BorderLayout.SOUTH);
        return panel;
    }
    
    private JPanel createSensorNorthPanel(int index) {
        JLabel descriptionLabel = new JLabel(
                Configuration.getInstance().getString(
                "language/$language/actorfsm/editor/sensordialog/sensornamelabel"));
        GuiFactory.getInstance().addSetTextListener(
                descriptionLabel,
                "language/$language/actorfsm/editor/sensordialog/sensornamelabel");
        // Stored by tab index so show and the OK handlers read the right field.
        descriptionText[index] = new JTextField(20);
        descriptionText[index].setBackground(Color.white);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
        panel.add(descriptionLabel);
        panel.add(Box.createHorizontalStrut(10));
        panel.add(descriptionText[index]);
        return panel;
    }

 private DndPanel createWorldSensorCenterPanel() {
    sensorViewComponent = new MultiKaraSensorViewComponent();
    // The trash checks this same sensor view to decide whether to accept a drop.
    JComponent trash = new TrashButton(this, sensorViewComponent);
    trash.setBorder(
        BorderFactory.createEmptyBorder(
            GuiFactory.BUTTON_MARGIN.top,
            GuiFactory.BUTTON_MARGIN.left,
            GuiFactory.BUTTON_MARGIN.bottom,
            GuiFactory.BUTTON_MARGIN.right));
    trash.setAlignmentX(Component.RIGHT_ALIGNMENT);
    JPanel sensor = new JPanel();
    sensor.setLayout(new BoxLayout(sensor, BoxLayout.Y_AXIS));
    sensor.setBorder(
        GuiFactory.getInstance().createTitledBorder(
            "language/$language/actorfsm/editor/sensordialog/sensor"));
    sensor.add(sensorViewComponent);
    sensor.add(Box.createVerticalGlue());
    sensor.add(trash);

    DndPanel panel = new DndPanel();    
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createRigidArea(new Dimension(20,1)));
    panel.add(sensor);
    panel.add(new MultiKaraObjectsViewComponent());
    panel.add(Box.createRigidArea(new Dimension(20,1)));
    // Called last, once the spacers, sensor box and objects view are all added.
    panel.addThisMouseInputListenerToChildren();
    return panel;
}

 
 /**
  * Serves only as a drop target: it never starts a drag, offers no drag image and takes no action
  * of its own on a drop.
  */
 private static class TrashButton extends JLabel implements LightweightDragDrop {
    
    private MultiKaraSensorViewComponent sensorComponent;
    private final MultiKaraSensorToolboxDialog owner;

    public TrashButton(
            MultiKaraSensorToolboxDialog owner,
            MultiKaraSensorViewComponent sensorComponent) {
        super(GuiFactory.getInstance().createImageIcon("icons/trashcan"));
        this.owner = owner;
        this.sensorComponent = sensorComponent;
    }
    
    public BufferedImage getDragImage(Object transferObject) {
        return null;
    }
    public Object acceptsDrag(MouseEvent e) {return null;};
    
    public boolean acceptsDrop(MouseEvent e, Object transferObject) {
        // Accepts a drop only while the sensor view reports a drag origin other than -1.
        return sensorComponent.getDragOrigin() != -1;
    }
    public void dropTransferObject(MouseEvent e, Object transferObject) {};
    public void draggingFinished(
        MouseEvent finishPoint, Object transferObject, boolean success) {};

}
 
    private JPanel createButtonPanel(ExceptionActionListener listener) {
        AbstractButton okButton = GuiFactory.getInstance().createImageIconButton("icons/ok");
        okButton.addActionListener(listener);
        
        AbstractButton cancelButton = GuiFactory.getInstance().createImageIconButton("icons/cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel only hides; nothing is added, and the next show clears the inputs.
                hide();
            }
        });
    
        JPanel panel = new JPanel();
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }
    
    private void doneWorldSensor() throws Exception {
        // getSensor runs before addSensor and hide, so if it throws nothing is added and the
        // dialog stays open.
        stateDialog.addSensor(sensorViewComponent.getSensor(descriptionText[WORLDSENSORINDEX].getText()));
        hide();
    }

    private void doneTimeSensor() throws Exception {
        // Same order as doneWorldSensor, with the time sensor editor supplying the sensor.
        stateDialog.addSensor(timeSensorEditor.getSensor(descriptionText[TIMESENSORINDEX].getText()));
        hide();
    }
}
