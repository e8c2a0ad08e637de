package ch.quadetia.k2j.actorfsm;

import javax.swing.ImageIcon;

/** type of a command an actor can execute.
 */
public interface CommandTypeInterface {

   /** @return the name of the actor method that executes this command */
   public String getName();

   public ImageIcon getIcon();
}
