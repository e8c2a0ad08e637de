/*
 * Interpreter facade for several Karas, each run by its own state machine through a
 * MultiKaraScheduler. createInterpreter builds the scheduler and wraps it in a
 * StepableInterpreter. The scheduler field is set only there, so the mode listener and
 * createFsmStatisticsWindow need it to have run first. initialize adds the Karas setup panel's
 * interpreter listener after the inherited setup.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.k2j.ProgramEditorFacadeInterface;
import ch.quadetia.k2j.actorfsm.editor.FsmStatisticsWindow;
import ch.quadetia.k2j.karaide.KaraInterpreterFacade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Interpreterfacade handling MultiKaras and their repective
 * FSMs.
 * 
 */
public class MultiKaraInterpreterFacade extends KaraInterpreterFacade {

  protected ActionListener interpreterModeListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      // Deterministic mode is chosen only when the action command is exactly "deterministic"; any
      // other command turns it off.
      scheduler.setDeterministic(e.getActionCommand()
                                 .equals("deterministic"));
    }
  };

  private MultiKaraScheduler scheduler;


  public MultiKaraInterpreterFacade () {
    super();
  }

  public int initialize(JProgressBar progressBar, JLabel label, int progress) {
    progress = super.initialize(progressBar, label, progress);
    // The cast requires the world editor facade to be a MultiKaraWorldEditorFacade.
    getInterpreter().addInterpreterListener((
      (MultiKaraWorldEditorFacade) worldEditorFacade).getKarasSetupPanel()
                                           .getInterpreterListener());
    return progress;
  }

  protected ActionListener getInterpreterModeListener() {
    return interpreterModeListener;
  }


  protected FsmStatisticsWindow createFsmStatisticsWindow() {
    FsmStatisticsWindow fsmsw = new FsmStatisticsWindow();
    // The window receives both the scheduler's state changes and the interpreter's events.
    scheduler.addStateChangeListener(fsmsw.getStateChangeListener());
    interpreter.addInterpreterListener
      (fsmsw.getInterpreterListener());
    return fsmsw;
  }
  
  protected RunnableInterface createInterpreter() {
    scheduler = new MyScheduler(this,
    		(MultiKaraWorldEditorFacade)worldEditorFacade,
      programEditorFacade);
    return new StepableInterpreter(scheduler);
  }

  /** Runs the inherited check, bypassing any override. */
  private void superCheckProgramEditorWindow() throws InterpreterException {
    super.checkProgramEditorWindow();
  }

  /**
   * Scheduler that first runs the facade's inherited program editor check, so a failing check
   * throws InterpreterException before any Kara is prepared.
   */
  private static class MyScheduler
    extends MultiKaraScheduler {

    private final MultiKaraInterpreterFacade facade;
    
    public MyScheduler(MultiKaraInterpreterFacade facade,
                       MultiKaraWorldEditorFacade worldEditorFacade,
                        ProgramEditorFacadeInterface programEditorFacade) {
      super(worldEditorFacade, programEditorFacade);

      this.facade = facade;
    }

    public void getReadyImpl()
      throws InterpreterException {
      facade.superCheckProgramEditorWindow();
      super.getReadyImpl();
    }
  }
}
