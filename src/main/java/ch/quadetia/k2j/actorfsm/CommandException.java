package ch.quadetia.k2j.actorfsm;

/** thrown if an actor cannot execute a command. the message is the message
 * of the cause.
 */
public class CommandException extends Exception {

   private CommandTypeInterface command;

   public CommandException(CommandTypeInterface command, Exception cause) {
      super(cause.getMessage(), cause);
      this.command = command;
   }

   public CommandTypeInterface getCommand() {
      return command;
   }
}
