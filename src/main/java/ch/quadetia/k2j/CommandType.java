/*
 * Keeps a command type's name together with its icon, which is fetched once, in the constructor,
 * from the GUI factory under a key built from the name. A null name is rejected by the check
 * before anything else runs.
 */
package ch.quadetia.k2j;

import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import javax.swing.ImageIcon;

/** class representing a type of a command, with its name and icon.
  */
public class CommandType
implements CommandTypeInterface {
      
// ------------------------------ FIELDS ------------------------------
      
   private String name;
   private String iconName;
   private ImageIcon icon;
   
// --------------------------- CONSTRUCTORS ---------------------------
   
   public CommandType(String name) {
      Debug.check(name != null, "Command.constructor: name == null");
      this.name = name;
      // The key embeds the command name after the literal "$scheme" segment, so the command "move"
      // gives "schemes/$scheme//commands/move".
      this.iconName = "schemes/$scheme//commands/" + name;
      this.icon = GuiFactory.getInstance().createImageIcon(
         iconName);      
   }
   
// -------------------------- PUBLIC METHODS --------------------------
   
   public String getName() {
      return name;
   }
   
   public ImageIcon getIcon() {
      return icon;
   }

}
