package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.karaide.KaraWorldEditorFacade;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.editor.ClockPanel;
import ch.quadetia.k2j.karaworld.editor.KaraCommandsToolbar;
import ch.quadetia.k2j.karaworld.editor.KarasSetupPanel;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Builds the world editor for several karas: a north panel with the setup panel and a clock, plus
 * the editor and its toolbars. `initialize` creates the editor and then its toolbars, advancing a
 * progress bar after each step. Two listeners keep the command toolbar's controlled kara in step
 * with the world view: property events when a kara is put or removed, and mouse clicks on a field
 * holding a kara. `createWorldEditor` is what assigns `setupPanel`, so `getNorthPanel` and
 * `getKarasSetupPanel` depend on the editor having been created first.
 */
public class MultiKaraWorldEditorFacade extends KaraWorldEditorFacade {
	
	/*=======================*
	  ===== Member-Vars =====
	 *=======================*/

		private KarasSetupPanel setupPanel;

	/*=======================*
	  ===== Overwritten =====
	 *=======================*/

		public ClockPanel getClockPanel() {
			// Each call gives a new clock, so `getNorthPanel` keeps one instance and passes that
			// same one to both the setup panel and the layout.
			return new ClockPanel();
		}

		@Override
		public JComponent getNorthPanel() {
			ClockPanel clockPanel = getClockPanel();
			clockPanel.setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/worldsetuppanel/clocktitle"));
			setupPanel.setClockPanel(clockPanel);
			setupPanel.setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/worldsetuppanel/title"));
			
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.add(setupPanel, BorderLayout.CENTER);
			panel.add(clockPanel, BorderLayout.EAST);
			return panel;
		}

		public KarasSetupPanel getKarasSetupPanel() {
			return setupPanel;
		}

		/**
		 * Runs five steps, each adding one to `initCount`; for example, 3 going in returns 8. The
		 * editor is created first because each toolbar is built from it.
		 */
		public int initialize(JProgressBar progressBar, JLabel progressLabel, int initCount) {
			progressLabel.setText("creating world editor ...");
			worldEditor = createWorldEditor();
			
			// Both listeners are instance fields, already set when the object was constructed, so
			// they are non-null here.
			worldEditor.getWorldView().addPropertyChangeListener("kara put", actorActivationListener);
			worldEditor.getWorldView().addPropertyChangeListener("kara removed", actorActivationListener);
			worldEditor.getWorldView().addMouseListener(mouseActivationListener);
			progressBar.setValue(++initCount);
			
			progressLabel.setText("creating world editor io toolbar  ...");
			worldEditorIOToolbar = createWorldEditorIOToolbar(worldEditor);
			progressBar.setValue(++initCount);
			
			progressLabel.setText("creating kara toolbar  ...");
			karaCommandToolbar = createKaraCommandToolbar(worldEditor);
			progressBar.setValue(++initCount);
			
			progressLabel.setText("creating world toolbar ...");
			worldEditorToolbar = createWorldEditorToolbar(worldEditor);
			progressBar.setValue(++initCount);
			
			progressLabel.setText("creating zoom toolbar  ...");
			westPanel = createWestPanel(worldEditor);
			progressBar.setValue(++initCount);
			
			return initCount;
		}
		
		// selects the clicked kara as the one controlled by the command toolbar
		private MouseListener mouseActivationListener = new MouseAdapter(){

			// Set on press and cleared on release, so a release without a recorded press is
			// ignored.
			private Point start;
			// Pixel tolerance: a press at (10,10) and release at (12,11) lie about 2.24 apart,
			// which is under 3, so the release is handled as a click.
			private int clickDistance = 3;

			@Override
			public void mouseClicked(MouseEvent e) {
				Point p = e.getPoint();
				// `pos` is null when the point maps to no field, which the check below covers.
				Point pos = worldEditor.getWorldView().getFieldPos(p.x,p.y);
				// 8 is the object type of a kara
				if (pos != null && worldEditor.getWorld().isObjectAt(8, pos.x,pos.y)){
					// The clicked kara's identity becomes the actor the command toolbar controls.
					Kara kara = worldEditor.getWorld().getKara(pos.x,pos.y);
					karaCommandToolbar.setActorToControl(kara.getIdentity());
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				start = e.getPoint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (start != null && start.distance(e.getPoint()) < clickDistance) {
					this.mouseClicked(e);
				}
				start = null;
			}

		};
	
		/**
		 * Only "kara put" and "kara removed" are registered, so any name other than "kara removed"
		 * is treated as a put; the new value is taken as the kara's identity string.
		 */
		private PropertyChangeListener actorActivationListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String propertyName = evt.getPropertyName();
				 
				if (propertyName.equals("kara removed")) {
					karaCommandToolbar.resetActorToControl((String)evt.getNewValue());
				} else {
					karaCommandToolbar.setActorToControl((String)evt.getNewValue());
				}
			}
		};
	
		@Override
		protected KarasSetupPanel createSetupPanel() {
			return new KarasSetupPanel();
		}
		
		@Override
		protected WorldEditor createWorldEditor() {
			// Storing the panel here ties the setup panel shown in the north panel to the one the
			// editor was built with.
			setupPanel = createSetupPanel();
			return new WorldEditor(setupPanel);
		}

		@Override
		protected KaraCommandsToolbar createKaraCommandToolbar(WorldEditor worldEditor) {
			return new KaraCommandsToolbar(worldEditor,true);
		}
}
