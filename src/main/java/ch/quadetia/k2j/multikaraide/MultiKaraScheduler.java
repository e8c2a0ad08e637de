/*
 * Runs several Karas in turn, each driven by its own state machine through a
 * SingleActorFsmInterpreter stepper kept per actor. getReadyImpl rebuilds the steppers from the
 * program editor's table of state machines keyed by Kara. It then hands the prepared actors to the
 * Karas setup panel, which picks the first actor and each next one. stepImpl advances only the
 * current actor's stepper. On each state change the listener asks the panel for the next actor and
 * notifies the registered listeners; it then either switches currentActor or clears running.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.Scheduler;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.ProgramEditorFacadeInterface;
import ch.quadetia.k2j.actorfsm.ActorInterface;
import ch.quadetia.k2j.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.k2j.actorfsm.SingleActorFsmListener;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Schedules actors, with every actor controlling their Kara by a fsm.
 * 
 */

public class MultiKaraScheduler
  extends Scheduler {

  protected ActorInterface currentActor;

  private MultiKaraWorldEditorFacade worldEditorFacade;
  private ProgramEditorFacadeInterface programEditorFacade;
  /**
   * Defaults to true and is copied onto every stepper configured later, so the chosen mode
   * survives getReadyImpl.
   */
  private boolean deterministic = true;
  /**
   * Cleared once the setup panel has no next actor; getReadyImpl sets it true again.
   */
  private boolean running = true;
  private ArrayList fsmListeners;
  /**
   * A single listener instance, added to every stepper this class creates.
   */
  private StateChangedListener stateChangedListener =
    new StateChangedListener();

  public MultiKaraScheduler(MultiKaraWorldEditorFacade worldEditorFacade,
                            ProgramEditorFacadeInterface programEditorFacade) {

    this.worldEditorFacade = worldEditorFacade;
    this.programEditorFacade = programEditorFacade;
    fsmListeners = new ArrayList();

    initSteppers();
  }

  public void setDeterministic(boolean value) {
    deterministic = value;
    // The new mode applies to existing steppers at once; steppers configured later pick it up in
    // setActorStepper.
    Iterator it = steppers.values().iterator();
    while (it.hasNext()) {
      SingleActorFsmInterpreter aStepper = (SingleActorFsmInterpreter)it.next();
      aStepper.setDeterministic(value);
    }
  }

  public void addStateChangeListener(SingleActorFsmListener l) {
    // A duplicate is ignored, so each listener is notified once per event.
    if (!fsmListeners.contains(l)) {
      fsmListeners.add(l);
    }
  }

  public void removeStateChangeListener(SingleActorFsmListener l) {
    if (fsmListeners.contains(l)) {
      fsmListeners.remove(l);
    }
  }

  public void getReadyImpl() throws InterpreterException {
    StateMachine stateMachine = null;
    Hashtable programs =
      (Hashtable)programEditorFacade.getProgramEditor().getContent();
    Debug.check(programs != null,
      "MultiKaraScheduler.getReadyImpl: programs == null");

    // Slots follow the karas index and stay null for each Kara that is not started.
    ActorInterface[] allActors = new ActorInterface[programs.size()];
    KaraActor[] karas = Konfig.getKaraActors();
    World world = (World)worldEditorFacade.getWorldEditor().getContent();
    // reset all steppers
    initSteppers();

    boolean hasStartedKara = false;
    for (int i = 0; i < karas.length; i++) {
      karas[i].resetKara();
      // Needs an entry for every Kara, since the result is used without a null check.
      stateMachine = (StateMachine)programs.get(karas[i]);
      // A Kara starts only if its program is non-empty and the world holds a Kara of its name;
      // with two Karas of which only one is placed, only that one gets a stepper.
      if (!stateMachine.isEmpty()
          && null != world.getKara(karas[i].getName())) {
        karas[i].setKara(world.getKara(karas[i].getName()));
        setActorStepper(stateMachine, karas[i]);
        ((SingleActorFsmInterpreter)getStepper(karas[i]))
          .getReadyImpl();
        allActors[i] = karas[i];
        hasStartedKara = true;
      }
    }
    // Fails with the configured no-program message when no Kara qualified.
    if (!hasStartedKara) {
      throw new InterpreterException(
        Configuration.getInstance().getString(
            MultiKaraKonstants.MULTIKARA_NOPROGRAM_ERROR));
    }
    worldEditorFacade.getKarasSetupPanel().setActorsToControl(allActors);
    // getCurrentStepper returns null while this is null.
    currentActor = worldEditorFacade.getKarasSetupPanel().getFirstActor();
    running = true;
  }

  public synchronized StepperInterface getCurrentStepper() {
    if (currentActor == null) {
      return null;
    }
    Debug.check(steppers.containsKey(currentActor),
      "MultiKaraScheduler.getCurrentStepper: no stepper for current actor");
    return getStepper(currentActor);
  }

  public boolean getDeterministic() {
    return deterministic;
  }

  /**
   * running is read only after the current stepper has stepped, so a change made by the state
   * listener in that step is what gets returned.
   */
  public boolean stepImpl()
    throws InterpreterException {
    ((SingleActorFsmInterpreter)getStepper(currentActor)).stepImpl();
    return running;
  }

  /** Configures the stepper of the given actor, creating it if needed. */
  private void setActorStepper(StateMachine sm, ActorInterface actor) {
    Debug.check(sm != null,
                "MultiKaraScheduler.setActorStepper: stateMachine == null");
    Debug.check(actor != null,
                "MultiKaraScheduler.setActorStepper: actor == null");

    SingleActorFsmInterpreter stepper = 
      (SingleActorFsmInterpreter)getStepper(actor);
    // An existing stepper is reused; only a new one gets the shared listener, so the listener is
    // never registered twice on one stepper.
    if (stepper == null) {
      stepper = new SingleActorFsmInterpreter();
      stepper.addStateChangeListener(stateChangedListener);
    }
    stepper.setStateMachine(sm);
    stepper.setActor(actor);
    stepper.setDeterministic(deterministic);
    setStepper(stepper, actor);
  }

  private void fireStateChangedEvent(ActorInterface actor,
                                     int endState, 
                                     boolean earlySucceed) {
    for (int i = 0; i < fsmListeners.size(); i++) {
      ((SingleActorFsmListener)fsmListeners.get(i)).
        stateChanged(actor, endState, earlySucceed);
    }
  }

  private class StateChangedListener
    implements SingleActorFsmListener {

    public void stateChanged(ActorInterface actor, int endState, boolean earlySucceed) {
      // The next actor is fetched with the negation of earlySucceed, and this happens before the
      // listeners are notified.
      ActorInterface nextActor = worldEditorFacade.getKarasSetupPanel()
        .getNextActor(!earlySucceed);

      fireStateChangedEvent(actor, endState, earlySucceed);
      if (nextActor != null) {
        currentActor = nextActor;
      } else {
        // With no next actor the run ends: stepImpl then returns false and currentActor stays on
        // the last actor.
        running = false;
      }
    }
  }

}
