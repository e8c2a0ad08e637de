/*
 * Lets the user add or remove one kind of world object by clicking and dragging over a
 * WorldEditor's world view. A left-button press turns the pixel position into a field position,
 * toggles the object there if allowed and remembers that field. Each drag into a different field
 * that can be toggled toggles it once, and release forgets the field so later drags do nothing.
 * Mouse movement switches between a custom cursor built from the icon and the default cursor, and
 * the custom cursor is rebuilt whenever the "scheme" configuration property changes.
 */
package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.util.Configuration;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.MouseInputAdapter;

public class ToggleObjectsMouseListener extends MouseInputAdapter {
	// field
	private ImageIcon cursorIcon;
	protected Cursor fieldCursor;
	protected WorldEditor worldEditor;
	/**
	 * Field of the last press or drag toggle; null while no left-button drag is active, which
	 * makes mouseDragged ignore events.
	 */
	private Point pressedOnWorldPoint;
	private JToggleButton dummyButton;
	private WorldField worldField;

	public ToggleObjectsMouseListener(WorldEditor worldEditor, WorldField worldField, ImageIcon cursorIcon, JToggleButton dummyButton) {
		this.worldEditor= worldEditor;
		this.dummyButton= dummyButton;
		this.worldField= worldField;
		this.pressedOnWorldPoint= null;
		this.cursorIcon= cursorIcon;

        // Builds fieldCursor before any mouse event, so updateCursor never installs a null cursor.
        setCursor();
		// The schemeChangeListener field initializer has already run before this constructor body,
		// so the listener passed here is not null.
		Configuration.getInstance().addPropertyChangeListener("scheme", schemeChangeListener, false);
	}

	
	public final void mouseMoved(MouseEvent e) {
		Point pt= e.getPoint();
		Point worldPt= worldEditor.getWorldView().getFieldPos(pt.x, pt.y);
		updateCursor(worldPt);
	}
	
	public void mousePressed(MouseEvent e) {
		int modifiers= e.getModifiers();
             
		Point pt= e.getPoint();
		Point worldPt= worldEditor.getWorldView().getFieldPos(pt.x, pt.y);

		if (worldPt != null) {
			// Only the left button toggles; other buttons on a field do nothing.
			if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
		    	if (canToggle(worldPt)) {
					toggle(worldPt);
				}
				// Remembered even when the press did not toggle, so a drag starting on a blocked
				// field can still toggle the fields it enters.
				pressedOnWorldPoint= new Point(worldPt);
		    }
		}
		else {
			worldEditor.getWorldView().requestFocus();
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (pressedOnWorldPoint != null) {
			Point pt= e.getPoint();
			Point worldPt= worldEditor.getWorldView().getFieldPos(pt.x, pt.y);
			updateCursor(worldPt);

			// Skipping the remembered field keeps small moves inside one field from flipping its
			// object back and forth.
			if ((worldPt != null) && !worldPt.equals(pressedOnWorldPoint)) {
				if (canToggle(worldPt)) {
					toggle(worldPt);
					// Updated only after a toggle, so dragging from toggled field A onto a blocked
					// field and back to A leaves A unchanged.
					pressedOnWorldPoint= new Point(worldPt);
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		pressedOnWorldPoint= null;
	}

    private PropertyChangeListener schemeChangeListener= new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            setCursor();
        }
    };
    
    private void setCursor() {
		// The icon is drawn at (2,2) on a 32x32 ABGR image, and the hotspot (14,14) is measured on
		// that image.
		BufferedImage buffImg= new BufferedImage(32, 32, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics buffImgGraphics= buffImg.getGraphics();
		buffImgGraphics.drawImage(cursorIcon.getImage(), 2, 2, null);
		
		fieldCursor= Toolkit.getDefaultToolkit().createCustomCursor(buffImg, new Point(14, 14), "");
    }
    
	private boolean canToggle(Point pt) {
		World world= worldEditor.getWorld();
		// A field can be toggled when the object can be placed there or is already there.
		return world.canPutObjectAt(worldField.type, pt.x, pt.y) ||
			   world.isObjectAt(worldField.type, pt.x, pt.y);
	}
	
	private void updateCursor(Point pt) {
		if ((pt != null) && canToggle(pt)) {
			worldEditor.getWorldView().setCursor(fieldCursor);
		}
		else {
			worldEditor.getWorldView().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void toggle(Point pt) {
		World world= worldEditor.getWorld();
		// Placing wins over removing; removal happens only where placing is not possible.
		if (world.canPutObjectAt(worldField.type, pt.x, pt.y)) {
			world.putObjectAt(worldField, pt.x, pt.y);
		}
		else {
			world.removeObjectAt(worldField.type, pt.x, pt.y);
		}
	}
}
