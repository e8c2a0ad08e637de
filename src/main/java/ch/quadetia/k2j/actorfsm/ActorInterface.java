package ch.quadetia.k2j.actorfsm;

import javax.swing.ImageIcon;

/** an actor that is controlled by a state machine: it executes commands and
 * reads sensors.
 */
public interface ActorInterface {

   public ActorTypeInterface getActorType();

   /** execute a command.
    * @throws CommandException if the actor could not execute it
    */
   public void execute(CommandTypeInterface cti) throws CommandException;

   /** @return the current value of a sensor */
   public boolean getValue(SensorTypeInterface sti);

   public ImageIcon getIcon();

   public String getName();
}
