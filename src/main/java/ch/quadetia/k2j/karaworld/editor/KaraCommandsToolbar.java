package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.KaraException;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One button per command of the kara type; a click lets the controlled kara of the edited world
 * carry out the command once, a failure is shown in an error dialog. The single kara model
 * controls the first configured kara; with multi the kara chosen last, whose icon is shown on top.
 */
public class KaraCommandsToolbar extends JPanel {

	//#########################################################################
	//# Members
	//#########################################################################

	private WorldEditor worldEditor;
	/** identity of the controlled kara, or null */
	private String actorToControl;
	/** shows the controlled kara (multi only) */
	private JLabel actorLabel;


	//#########################################################################
	//# Constructors
	//#########################################################################

	public KaraCommandsToolbar(WorldEditor worldEditor, boolean multi) {
		this.worldEditor= worldEditor;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/commandstitle"));
		if (multi) {
			actorLabel= new JLabel();
			add(actorLabel);
		}
		else {
			actorToControl= Konfig.getKaraActors()[0].getName();
		}
		CommandTypeInterface[] commands= Konfig.getKaraActorType().getCommands();
		for (int i= 0; i < commands.length; i++) {
			final CommandTypeInterface command= commands[i];
			JButton button= new JButton(command.getIcon());
			button.setMargin(GuiFactory.BUTTON_MARGIN);
			GuiFactory.getInstance().addSetToolTipTextListener(button,
				"language/$language/worldeditor/commands/" + command.getName());
			button.addActionListener(new ExceptionActionListener() {
				public void action(ActionEvent e) throws Exception {
					execute(command);
				}
			});
			add(button);
		}
	}


	//#########################################################################
	//# Public Methods
	//#########################################################################

	public void setActorToControl(String identity) {
		actorToControl= identity;
		if (actorLabel != null) {
			actorLabel.setIcon(Konfig.getKaraActor(identity).getIcon());
		}
	}

	/**
	 * Stops controlling the kara if it is the controlled one (it was removed).
	 */
	public void resetActorToControl(String identity) {
		if (identity.equals(actorToControl)) {
			actorToControl= null;
			if (actorLabel != null) {
				actorLabel.setIcon(null);
			}
		}
	}

	/**
	 * Enables or disables the command buttons.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Component[] components= getComponents();
		for (int i= 0; i < components.length; i++) {
			components[i].setEnabled(enabled);
		}
	}


	//#########################################################################
	//# Private Methods
	//#########################################################################

	private void execute(CommandTypeInterface command) throws Exception {
		Kara kara= worldEditor.getWorld().getKara(actorToControl);
		if (kara == null) {
			throw new KaraException("language/$language/kawomodel/karaexception/nokarainworld");
		}
		KaraActor actor= Konfig.getKaraActor(actorToControl);
		actor.setKara(kara);
		actor.execute(command);
	}
}
