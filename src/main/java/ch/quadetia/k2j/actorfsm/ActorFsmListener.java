package ch.quadetia.k2j.actorfsm;

/** listener to the changes of a StateMachine, its states and transitions.
 * events are fired only for states that are in the machine.
 */
public interface ActorFsmListener {

   public void stateAdded(State state);

   public void stateRemoved(State state);

   public void setName(State state, String oldName);

   public void setDescription(State state);

   /** the sensors of the state have been set. */
   public void setSensors(State state);

   public void setFinalState(State state);

   public void setStartState(State oldStartState);

   public void transitionAdded(Transition transition);

   /** @param index the index the transition had in its state */
   public void transitionRemoved(Transition transition, int index);

   public void transitionToChanged(Transition transition, State oldTo);

   public void setSensorInput(Transition transition, SensorTypeInterface sensor);

   public void commandAdded(Transition transition, int index);

   public void commandRemoved(Transition transition, int index);

   /** empty implementation to be extended. */
   public static class Adapter implements ActorFsmListener {
      public void stateAdded(State state) {}
      public void stateRemoved(State state) {}
      public void setName(State state, String oldName) {}
      public void setDescription(State state) {}
      public void setSensors(State state) {}
      public void setFinalState(State state) {}
      public void setStartState(State oldStartState) {}
      public void transitionAdded(Transition transition) {}
      public void transitionRemoved(Transition transition, int index) {}
      public void transitionToChanged(Transition transition, State oldTo) {}
      public void setSensorInput(Transition transition, SensorTypeInterface sensor) {}
      public void commandAdded(Transition transition, int index) {}
      public void commandRemoved(Transition transition, int index) {}
   }
}
