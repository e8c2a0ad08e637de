/*
 * Program editor facade for multiple Karas; it differs from the inherited one only by creating a
 * MultiKaraStateDialog titled from configuration and bound to the configured Kara actor type and
 * to this facade.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.k2j.karaide.KaraProgramEditorFacade;
import ch.quadetia.util.Configuration;

import javax.swing.JFrame;

/**
 * The ProgramEditorFacade implementation for multiple Kara support.
 * 
 */
public class MultiKaraProgramEditorFacade extends KaraProgramEditorFacade {

  /**
   * Creates a StateDialog for StateMachineEditor.<BR>
   */
  protected StateDialog createStateDialog(JFrame owner) {
    return new MultiKaraStateDialog(owner,
      Configuration.getInstance().
      getString("language/$language/actorfsm/editor/sensordialog/titlenew"),
      Konfig.getKaraActorType(), this);
  }
}
