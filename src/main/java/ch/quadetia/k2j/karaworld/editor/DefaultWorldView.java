package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.WorldObject;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.KaraEvent;
import ch.quadetia.k2j.karaworld.KaraMoveEvent;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldEvent;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.WorldListener;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows a world as a grid of fields, drawn from the top left corner: streets, leaves in the image
 * of their painter, walls, obstacles and the karas by their direction. The view can be zoomed.
 * <p>
 * It fires the property changes "kara put" and "kara removed" with the kara's identity as new
 * value, and takes the objects dragged from the multikara object palette ({type, parameter}):
 * 0 clears the field, a street adds its direction to the field's street, an own leaf (2, 1) is
 * painted by the kara on the field.
 */
public class DefaultWorldView extends JComponent implements LightweightDragDrop {

	//#########################################################################
	//# Members
	//#########################################################################

	private static final Color GRID_COLOR= new Color(170, 170, 170);
	private static final int MIN_FIELD_SIZE= 15;
	private static final int MAX_FIELD_SIZE= 71;
	private static final int ZOOM_STEP= 8;

	private World world;
	/** width and height of a field in pixels, grid line included */
	private int fieldSize= 31;
	/** false while a program runs: drops are refused */
	private boolean editable= true;

	private WorldListener worldListener= new WorldListener() {
		public void handleWorldEvent(WorldEvent e) {
			repaint();
		}
		public void handleKaraEvent(KaraEvent e) {
			repaint();
			if (e.getEventType() == KaraEvent.KARA_PUT) {
				firePropertyChange("kara put", null, e.getKara().getIdentity());
			}
			else if (e.getEventType() == KaraEvent.KARA_REMOVED) {
				firePropertyChange("kara removed", null, e.getKara().getIdentity());
			}
		}
		public void handleKaraMoveEvent(KaraMoveEvent e) {
			repaint();
		}
	};


	//#########################################################################
	//# Constructors
	//#########################################################################

	public DefaultWorldView(World world) {
		setWorld(world);
	}


	//#########################################################################
	//# Public Methods
	//#########################################################################

	/**
	 * Shows the world and follows its changes instead of those of the previous one.
	 */
	public void setWorld(World world) {
		if (this.world != null) {
			this.world.removeWorldListener(worldListener);
		}
		this.world= world;
		world.addWorldListener(worldListener);
		revalidate();
		repaint();
	}

	public void setEditable(boolean editable) {
		this.editable= editable;
	}

	public void zoomIn() {
		setFieldSize(Math.min(MAX_FIELD_SIZE, fieldSize + ZOOM_STEP));
	}

	public void zoomOut() {
		setFieldSize(Math.max(MIN_FIELD_SIZE, fieldSize - ZOOM_STEP));
	}

	/**
	 * Returns the field under the pixel, or null outside the grid.
	 */
	public Point getFieldPos(int px, int py) {
		if (px < 0 || py < 0) {
			return null;
		}
		int x= px / fieldSize;
		int y= py / fieldSize;
		if (x >= world.getSizeX() || y >= world.getSizeY()) {
			return null;
		}
		return new Point(x, y);
	}

	public Dimension getPreferredSize() {
		return new Dimension(world.getSizeX() * fieldSize + 1, world.getSizeY() * fieldSize + 1);
	}


	//#########################################################################
	//# Painting
	//#########################################################################

	protected void paintComponent(Graphics g) {
		Image wall= getObjectImage(1);
		Image obstacle= getObjectImage(4);
		int size= fieldSize - 1;
		for (int y= 0; y < world.getSizeY(); y++) {
			for (int x= 0; x < world.getSizeX(); x++) {
				int px= x * fieldSize;
				int py= y * fieldSize;
				g.setColor(Color.white);
				g.fillRect(px, py, fieldSize, fieldSize);
				g.setColor(GRID_COLOR);
				g.drawRect(px, py, fieldSize, fieldSize);
				px++;
				py++;
				if (world.isObjectAt(16, x, y)) {
					g.drawImage(Konfig.getStreetObject(world.getParam(16, x, y)).getIcon().getImage(),
								px, py, size, size, this);
				}
				if (world.isObjectAt(2, x, y)) {
					g.drawImage(getLeafImage(world.getParam(2, x, y)), px, py, size, size, this);
				}
				if (world.isObjectAt(1, x, y)) {
					g.drawImage(wall, px, py, size, size, this);
				}
				if (world.isObjectAt(4, x, y)) {
					g.drawImage(obstacle, px, py, size, size, this);
				}
				Kara kara= world.getKara(x, y);
				if (kara != null) {
					Image image= Konfig.getKaraActor(kara.getIdentity()).getKaraImages()[kara.getDirection()];
					g.drawImage(image, px, py, size, size, this);
				}
			}
		}
	}

	/**
	 * A neutral leaf (-1) or a painter unknown to this model shows the neutral leaf.
	 */
	private Image getLeafImage(int painter) {
		KaraActor actor= Konfig.getActorByIntId(painter);
		if (actor == null) {
			return Configuration.getInstance().getImage("schemes/$scheme/neutralleaf");
		}
		return actor.getPaintedImage();
	}

	private Image getObjectImage(int type) {
		WorldObject[] objects= Konfig.getWorldObjects();
		for (int i= 0; i < objects.length; i++) {
			if (objects[i].getType() == type) {
				return objects[i].getIcon().getImage();
			}
		}
		return null;
	}

	private void setFieldSize(int fieldSize) {
		this.fieldSize= fieldSize;
		revalidate();
		repaint();
	}


	//#########################################################################
	//# Interface LightweightDragDrop
	//#########################################################################

	/**
	 * Nothing is dragged out of the world.
	 */
	public Object acceptsDrag(MouseEvent event) {
		return null;
	}

	public BufferedImage getDragImage(Object transferObject) {
		return null;
	}

	public void draggingFinished(MouseEvent event, Object transferObject, boolean success) {
	}

	/**
	 * Accepts {type, parameter} on a field where it can be put.
	 */
	public boolean acceptsDrop(MouseEvent event, Object transferObject) {
		Point pos= getFieldPos(event.getX(), event.getY());
		if (!editable || pos == null || !(transferObject instanceof int[])) {
			return false;
		}
		int[] object= (int[])transferObject;
		if (object[0] == 0 || object[0] == 16) {
			return true;
		}
		if (object[0] == 2) {
			return object[1] == 0 || world.getKara(pos.x, pos.y) != null;
		}
		return world.canPutObjectAt(object[0], pos.x, pos.y);
	}

	public void dropTransferObject(MouseEvent event, Object transferObject) {
		Point pos= getFieldPos(event.getX(), event.getY());
		int[] object= (int[])transferObject;
		if (object[0] == 0) {
			for (int type= 1; type <= 16; type*= 2) {
				world.removeObjectAt(type, pos.x, pos.y);
			}
		}
		else if (object[0] == 16) {
			int directions= object[1];
			if (world.isObjectAt(16, pos.x, pos.y)) {
				directions|= world.getParam(16, pos.x, pos.y);
				world.removeObjectAt(16, pos.x, pos.y);
			}
			world.putObjectAt(new WorldField(16, directions), pos.x, pos.y);
		}
		else if (object[0] == 2) {
			int painter= -1;
			if (object[1] == 1) {
				Kara kara= world.getKara(pos.x, pos.y);
				painter= Konfig.getKaraActor(kara.getIdentity()).getActorIntegerIdentifier();
			}
			world.removeObjectAt(2, pos.x, pos.y);
			world.putObjectAt(new WorldField(2, painter), pos.x, pos.y);
		}
		else {
			world.putObjectAt(new WorldField(object[0]), pos.x, pos.y);
		}
	}
}
