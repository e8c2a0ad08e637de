package ch.quadetia.k2j.actorfsm;

import java.util.ArrayList;

/** a finite state machine that controls an actor: states with unique names,
 * a start state and at least one final (stop) state.
 * the machine is the event hub for its states and transitions.
 */
public class StateMachine {

// ------------------------------ FIELDS ------------------------------

   private ArrayList states = new ArrayList();
   private State startState;
   private ArrayList listeners = new ArrayList();

// --------------------------- CONSTRUCTORS ---------------------------

   /** create an empty state machine. */
   public StateMachine() {
   }

   /** create a deep copy of a state machine, with the same state names.
    * listeners are not copied.
    */
   public StateMachine(StateMachine other) {
      State[] others = other.getStates();
      for (int i = 0; i < others.length; i++) {
         State s = new State(this, others[i].getName(), others[i].getDescription(),
            others[i].getSensors());
         s.setFinalState(others[i].isFinalState());
         states.add(s);
      }
      for (int i = 0; i < others.length; i++) {
         State s = getState(others[i].getName());
         Transition[] ts = others[i].getTransitions();
         for (int j = 0; j < ts.length; j++) {
            s.addTransition(new Transition(s, getState(ts[j].getTo().getName()), ts[j]));
         }
      }
      if (other.startState != null) {
         startState = getState(other.startState.getName());
      }
   }

// -------------------------- PUBLIC METHODS --------------------------

   public State[] getStates() {
      return (State[]) states.toArray(new State[states.size()]);
   }

   /** @return the state with the given name, null if there is none */
   public State getState(String name) {
      for (int i = 0; i < states.size(); i++) {
         if (((State) states.get(i)).getName().equals(name)) {
            return (State) states.get(i);
         }
      }
      return null;
   }

   public State getStartState() {
      return startState;
   }

   public void setStartState(State state) {
      State oldStartState = startState;
      startState = state;
      ActorFsmListener[] l = getListeners();
      for (int i = 0; i < l.length; i++) l[i].setStartState(oldStartState);
   }

   /** add a state. the first state that is not final becomes the start state
    * if there is none.
    */
   public void addState(State state) {
      states.add(state);
      if (startState == null && !state.isFinalState()) {
         startState = state;
      }
      ActorFsmListener[] l = getListeners();
      for (int i = 0; i < l.length; i++) l[i].stateAdded(state);
   }

   /** remove a state. transitions of other states to it are redirected to
    * newTo, or removed if newTo is null.
    */
   public void removeState(State state, State newTo) {
      for (int i = 0; i < states.size(); i++) {
         State s = (State) states.get(i);
         Transition[] ts = s.getTransitions();
         for (int j = 0; s != state && j < ts.length; j++) {
            if (ts[j].getTo() == state) {
               if (newTo != null) {
                  ts[j].setTo(newTo);
               } else {
                  s.removeTransition(ts[j]);
               }
            }
         }
      }
      states.remove(state);
      if (startState == state) {
         startState = null;
      }
      ActorFsmListener[] l = getListeners();
      for (int i = 0; i < l.length; i++) l[i].stateRemoved(state);
   }

   /** remove all states. */
   public void clear() {
      State[] removed = getStates();
      states.clear();
      startState = null;
      ActorFsmListener[] l = getListeners();
      for (int j = 0; j < removed.length; j++) {
         for (int i = 0; i < l.length; i++) l[i].stateRemoved(removed[j]);
      }
   }

   /** @return true if the machine holds no state but final states, i.e. no program */
   public boolean isEmpty() {
      for (int i = 0; i < states.size(); i++) {
         if (!((State) states.get(i)).isFinalState()) {
            return false;
         }
      }
      return true;
   }

   public void addActorFsmListener(ActorFsmListener l) {
      if (!listeners.contains(l)) {
         listeners.add(l);
      }
   }

   public void removeActorFsmListener(ActorFsmListener l) {
      listeners.remove(l);
   }

// -------------------------- OTHER METHODS --------------------------

   private ActorFsmListener[] getListeners() {
      return (ActorFsmListener[]) listeners.toArray(new ActorFsmListener[listeners.size()]);
   }

   /** @return the listeners to events of a state or its transitions: none
    * while the state is not in the machine
    */
   private ActorFsmListener[] getListeners(State s) {
      return states.contains(s) ? getListeners() : new ActorFsmListener[0];
   }

   void fireSetName(State s, String oldName) {
      ActorFsmListener[] l = getListeners(s);
      for (int i = 0; i < l.length; i++) l[i].setName(s, oldName);
   }

   void fireSetDescription(State s) {
      ActorFsmListener[] l = getListeners(s);
      for (int i = 0; i < l.length; i++) l[i].setDescription(s);
   }

   void fireSetSensors(State s) {
      ActorFsmListener[] l = getListeners(s);
      for (int i = 0; i < l.length; i++) l[i].setSensors(s);
   }

   void fireSetFinalState(State s) {
      ActorFsmListener[] l = getListeners(s);
      for (int i = 0; i < l.length; i++) l[i].setFinalState(s);
   }

   void fireTransitionAdded(Transition t) {
      ActorFsmListener[] l = getListeners(t.getFrom());
      for (int i = 0; i < l.length; i++) l[i].transitionAdded(t);
   }

   void fireTransitionRemoved(Transition t, int index) {
      ActorFsmListener[] l = getListeners(t.getFrom());
      for (int i = 0; i < l.length; i++) l[i].transitionRemoved(t, index);
   }

   void fireTransitionToChanged(Transition t, State oldTo) {
      ActorFsmListener[] l = getListeners(t.getFrom());
      for (int i = 0; i < l.length; i++) l[i].transitionToChanged(t, oldTo);
   }

   void fireSetSensorInput(Transition t, SensorTypeInterface sensor) {
      ActorFsmListener[] l = getListeners(t.getFrom());
      for (int i = 0; i < l.length; i++) l[i].setSensorInput(t, sensor);
   }

   void fireCommandAdded(Transition t, int index) {
      ActorFsmListener[] l = getListeners(t.getFrom());
      for (int i = 0; i < l.length; i++) l[i].commandAdded(t, index);
   }

   void fireCommandRemoved(Transition t, int index) {
      ActorFsmListener[] l = getListeners(t.getFrom());
      for (int i = 0; i < l.length; i++) l[i].commandRemoved(t, index);
   }
}
