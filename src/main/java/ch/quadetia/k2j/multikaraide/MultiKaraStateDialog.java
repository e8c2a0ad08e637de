package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.KaraActorType;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * State dialog of MultiKara. New sensors are made in the sensor toolbox and mounted in the
 * library; a sensor dragged from the library to the trash is deleted unless a state uses it.
 */
public class MultiKaraStateDialog extends StateDialog {

  private MultiKaraProgramEditorFacade programEditorFacade;
  private MultiKaraSensorToolboxDialog toolboxDialog;

  public MultiKaraStateDialog(JFrame owner, String title, KaraActorType actorType,
                              MultiKaraProgramEditorFacade programEditorFacade) {
    super(owner, title, actorType);
    this.programEditorFacade = programEditorFacade;
    toolboxDialog = new MultiKaraSensorToolboxDialog(this);

    JButton createButton = new JButton();
    GuiFactory.getInstance().addSetTextListener(createButton,
      MultiKaraKonstants.MULTIKARA_CREATESENSOR);
    createButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        toolboxDialog.setLocationRelativeTo(MultiKaraStateDialog.this);
        toolboxDialog.show();
      }
    });
    libraryButtonPanel.add(createButton);
    libraryButtonPanel.add(new TrashLabel());
  }

  /**
   * Mounts the sensor in the actor type, so it is shown in the library and saved with the
   * program.
   */
  public void addSensor(SensorTypeInterface sensor) {
    actorType.addSensorTypeInterface(sensor);
    updateLibrary();
  }

  /**
   * Deletes the sensor from the library after asking; refused while a state of any program or
   * the state being edited reads it.
   */
  void deleteSensor(SensorTypeInterface sensor) {
    String title = Configuration.getInstance().getString(MultiKaraKonstants.MULTIKARA_DELETE_TITLE);
    if (isInUse(sensor)) {
      JOptionPane.showMessageDialog(this,
        Configuration.getInstance().getString(MultiKaraKonstants.MULTIKARA_DELETE_SENSOR_IN_USE),
        title, JOptionPane.WARNING_MESSAGE);
    } else if (JOptionPane.showConfirmDialog(this,
        Configuration.getInstance().getString(MultiKaraKonstants.MULTIKARA_SENSOR_DELETE),
        title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      actorType.removeSensorTypeInterface(sensor);
      updateLibrary();
    }
  }

  private boolean isInUse(SensorTypeInterface sensor) {
    if (Arrays.asList(getSelectedSensors()).contains(sensor)) {
      return true;
    }
    Iterator machines = ((Hashtable)programEditorFacade.getProgramEditor()
      .getContent()).values().iterator();
    while (machines.hasNext()) {
      State[] states = ((StateMachine)machines.next()).getStates();
      for (int i = 0; i < states.length; i++) {
        if (Arrays.asList(states[i].getSensors()).contains(sensor)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Takes a sensor dragged from the library and deletes it.
   */
  class TrashLabel extends JLabel implements LightweightDragDrop {

    TrashLabel() {
      super(GuiFactory.getInstance().createImageIcon("icons/trashcan"));
    }

    public BufferedImage getDragImage(Object transferObject) {
      return null;
    }
    public Object acceptsDrag(MouseEvent e) {
      return null;
    }
    public boolean acceptsDrop(MouseEvent e, Object transferObject) {
      return transferObject instanceof DragableLabel;
    }
    public void dropTransferObject(MouseEvent e, Object transferObject) {
      deleteSensor(((DragableLabel)transferObject).getSensor());
    }
    public void draggingFinished(MouseEvent e, Object transferObject, boolean accepted) {
    }
  }
}
