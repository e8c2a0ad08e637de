package ch.quadetia.k2j.actorfsm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/** a transition from one state to another: the sensor values it needs and
 * the commands it executes.
 * sensor input values: 0 don't care, 1 true, 2 false.
 */
public class Transition {

// ------------------------------ FIELDS ------------------------------

   private State from;
   private State to;

   /** sensor type -> Integer input value; a missing sensor is don't care */
   private Hashtable sensorInputs = new Hashtable();

   private ArrayList commands = new ArrayList();

// --------------------------- CONSTRUCTORS ---------------------------

   /** create a transition with all inputs don't care and no commands.
    */
   public Transition(State from, State to) {
      this.from = from;
      this.to = to;
   }

   /** create a transition with the inputs and commands of a template.
    */
   public Transition(State from, State to, Transition template) {
      this(from, to);
      sensorInputs.putAll(template.sensorInputs);
      retainSensors(from.getSensors());
      commands.addAll(template.commands);
   }

// -------------------------- PUBLIC METHODS --------------------------

   public State getFrom() {
      return from;
   }

   public State getTo() {
      return to;
   }

   public void setTo(State to) {
      State oldTo = this.to;
      this.to = to;
      from.getStateMachine().fireTransitionToChanged(this, oldTo);
   }

   /** @return 0 don't care, 1 true, 2 false */
   public int getSensorInput(SensorTypeInterface sensor) {
      Integer value = (Integer) sensorInputs.get(sensor);
      return value == null ? 0 : value.intValue();
   }

   public void setSensorInput(SensorTypeInterface sensor, int value) {
      sensorInputs.put(sensor, Integer.valueOf(value));
      from.getStateMachine().fireSetSensorInput(this, sensor);
   }

   public CommandTypeInterface[] getCommands() {
      return (CommandTypeInterface[]) commands.toArray(new CommandTypeInterface[commands.size()]);
   }

   public void addCommand(CommandTypeInterface command, int index) {
      commands.add(index, command);
      from.getStateMachine().fireCommandAdded(this, index);
   }

   public void removeCommand(int index) {
      commands.remove(index);
      from.getStateMachine().fireCommandRemoved(this, index);
   }

// -------------------------- OTHER METHODS --------------------------

   /** forget the inputs of sensors not in the given list. */
   void retainSensors(SensorTypeInterface[] sensors) {
      sensorInputs.keySet().retainAll(Arrays.asList(sensors));
   }
}
