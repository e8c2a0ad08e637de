package ch.quadetia.k2j.actorfsm;

import java.util.ArrayList;

/** a state of a state machine: its name, description, the sensors it reads
 * and its transitions in table order.
 * events are fired through the state machine, and only while the state is
 * in its machine.
 */
public class State {

// ------------------------------ FIELDS ------------------------------

   private StateMachine stateMachine;
   private String name;
   private String description;
   private SensorTypeInterface[] sensors;
   private boolean finalState;

   /** the transitions leaving this state, in table order */
   private ArrayList transitions = new ArrayList();

// --------------------------- CONSTRUCTORS ---------------------------

   /** create a state; it is not added to the state machine.
    */
   public State(StateMachine stateMachine, String name, String description,
      SensorTypeInterface[] sensors) {
      this.stateMachine = stateMachine;
      this.name = name;
      this.description = description;
      this.sensors = sensors.clone();
   }

// -------------------------- PUBLIC METHODS --------------------------

   public StateMachine getStateMachine() {
      return stateMachine;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      String oldName = this.name;
      this.name = name;
      stateMachine.fireSetName(this, oldName);
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
      stateMachine.fireSetDescription(this);
   }

   /** @return the sensors read in this state, in column order */
   public SensorTypeInterface[] getSensors() {
      return sensors.clone();
   }

   /** set the sensors; the transitions forget the values of sensors no longer read.
    */
   public void setSensors(SensorTypeInterface[] sensors) {
      this.sensors = sensors.clone();
      for (int i = 0; i < transitions.size(); i++) {
         ((Transition) transitions.get(i)).retainSensors(this.sensors);
      }
      stateMachine.fireSetSensors(this);
   }

   public boolean isFinalState() {
      return finalState;
   }

   public void setFinalState(boolean finalState) {
      this.finalState = finalState;
      stateMachine.fireSetFinalState(this);
   }

   /** @return a new array of the transitions, in table order */
   public Transition[] getTransitions() {
      return (Transition[]) transitions.toArray(new Transition[transitions.size()]);
   }

   public void addTransition(Transition t) {
      addTransition(t, transitions.size());
   }

   public void addTransition(Transition t, int index) {
      transitions.add(index, t);
      stateMachine.fireTransitionAdded(t);
   }

   public void removeTransition(Transition t) {
      int index = transitions.indexOf(t);
      if (index >= 0) {
         transitions.remove(index);
         stateMachine.fireTransitionRemoved(t, index);
      }
   }
}
