package ch.quadetia.k2j.actorfsm;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Random;

/** runs the state machine of one actor, one thing per step: choose the
 * transition and run its first command, run the next command, and after the
 * last command (at once for a transition without commands) change the state.
 */
public class SingleActorFsmInterpreter
implements StepperInterface {

// ------------------------------ FIELDS ------------------------------

   private StateMachine stateMachine;
   private ActorInterface actor;
   private boolean deterministic = true;
   private ArrayList listeners = new ArrayList();
   private Random random = new Random();

   private State currentState;
   /** the transition chosen in the current state, null if none is chosen */
   private Transition currentTransition;
   /** index of the command run last in the current transition, -1 if none */
   private int currentCommandIndex = -1;

// -------------------------- PUBLIC METHODS --------------------------

   public void setStateMachine(StateMachine stateMachine) {
      this.stateMachine = stateMachine;
   }

   public StateMachine getStateMachine() {
      return stateMachine;
   }

   public void setActor(ActorInterface actor) {
      this.actor = actor;
   }

   /** in nondeterministic mode one of several matching transitions is chosen
    * at random, in deterministic mode they are an error.
    */
   public void setDeterministic(boolean deterministic) {
      this.deterministic = deterministic;
   }

   public void addStateChangeListener(SingleActorFsmListener l) {
      if (!listeners.contains(l)) {
         listeners.add(l);
      }
   }

   public State getCurrentState() {
      return currentState;
   }

   public Transition getCurrentTransition() {
      return currentTransition;
   }

   public int getCurrentCommandIndex() {
      return currentCommandIndex;
   }

   /** start at the start state. */
   public void getReadyImpl() throws InterpreterException {
      Debug.check(stateMachine != null,
         "SingleActorFsmInterpreter.getReadyImpl: stateMachine == null");
      Debug.check(actor != null, "SingleActorFsmInterpreter.getReadyImpl: actor == null");
      if (stateMachine.getStartState() == null) {
         throw new InterpreterException(Configuration.getInstance().getString(
            "language/$language/interpreter/nostartstate"));
      }
      currentState = stateMachine.getStartState();
      currentTransition = null;
      currentCommandIndex = -1;
   }

   /** @return false if the stop state is reached */
   public boolean stepImpl() throws InterpreterException {
      if (currentState.isFinalState()) {
         return false;
      }
      if (currentTransition == null) {
         currentTransition = chooseTransition();
         currentCommandIndex = -1;
      }
      CommandTypeInterface[] commands = currentTransition.getCommands();
      if (commands.length > 0) {
         currentCommandIndex++;
         try {
            actor.execute(commands[currentCommandIndex]);
         } catch (CommandException e) {
            throw new InterpreterException(e.getMessage());
         }
         if (currentCommandIndex < commands.length - 1) {
            return true;
         }
      }
      currentState = currentTransition.getTo();
      currentTransition = null;
      currentCommandIndex = -1;
      boolean end = currentState.isFinalState();
      for (int i = 0; i < listeners.size(); i++) {
         ((SingleActorFsmListener) listeners.get(i)).stateChanged(actor, end ? 1 : 0, end);
      }
      return !end;
   }

// -------------------------- OTHER METHODS --------------------------

   /** read the sensors of the current state and choose the transition that
    * matches them (input 0 don't care, 1 true, 2 false).
    */
   private Transition chooseTransition() throws InterpreterException {
      SensorTypeInterface[] sensors = currentState.getSensors();
      boolean[] values = new boolean[sensors.length];
      for (int i = 0; i < sensors.length; i++) {
         values[i] = actor.getValue(sensors[i]);
      }
      ArrayList matching = new ArrayList();
      Transition[] transitions = currentState.getTransitions();
      for (int t = 0; t < transitions.length; t++) {
         boolean matches = true;
         for (int i = 0; i < sensors.length; i++) {
            int input = transitions[t].getSensorInput(sensors[i]);
            if ((input == 1 && !values[i]) || (input == 2 && values[i])) {
               matches = false;
            }
         }
         if (matches) {
            matching.add(transitions[t]);
         }
      }
      String[] stateName = { currentState.getName() };
      if (matching.isEmpty()) {
         throw new InterpreterException(Configuration.getInstance().getFormatString(
            "language/$language/interpreter/notransition", stateName));
      }
      if (matching.size() > 1 && deterministic) {
         throw new InterpreterException(Configuration.getInstance().getFormatString(
            "language/$language/interpreter/ambiguoustransition", stateName));
      }
      return (Transition) matching.get(random.nextInt(matching.size()));
   }
}
