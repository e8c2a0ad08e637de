package ch.quadetia.k2j.karaworld;

import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.Konfig;

import java.util.Vector;

/**
 * The world of the karas: a grid of sizeX x sizeY fields that wraps at its edges. Each field holds
 * a set of object bits (1 wall, 2 leaf, 4 obstacle, 8 kara, 16 street); a leaf carries the actor
 * id of its painter (-1 neutral), a street its direction mask (bit 1 << direction).
 * Walls, obstacles and karas exclude each other on a field; leaves and streets go with anything.
 * Every change is reported to the WorldListeners.
 */
public class World {

	//#########################################################################
	//# Members
	//#########################################################################

	private int sizeX;
	private int sizeY;
	/** object bits per field, indexed [x][y] */
	private int[][] objects;
	private int[][] leafParams;
	private int[][] streetMasks;
	/** the karas in the order they were put */
	private Vector karas= new Vector();
	private Vector listeners= new Vector();
	/** the multikara clock, compared by Kara.timeSensor */
	private int time;

	/** the object types that exclude each other on one field */
	private static final int SOLID= 1 | 4 | 8;


	//#########################################################################
	//# Constructors
	//#########################################################################

	public World(int sizeX, int sizeY) {
		this.sizeX= sizeX;
		this.sizeY= sizeY;
		objects= new int[sizeX][sizeY];
		leafParams= new int[sizeX][sizeY];
		streetMasks= new int[sizeX][sizeY];
	}


	//#########################################################################
	//# Queries
	//#########################################################################

	public int getSizeX() {
		return sizeX;
	}

	public int getSizeY() {
		return sizeY;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time= time;
	}

	/**
	 * True if an object of the type (a single bit) lies on the field.
	 */
	public boolean isObjectAt(int type, int x, int y) {
		return (objects[x][y] & type) != 0;
	}

	/**
	 * Returns the object bits of the field, 0 for an empty field.
	 */
	public int getObjectsAt(int x, int y) {
		return objects[x][y];
	}

	/**
	 * Returns the painter of the leaf (type 2) or the direction mask of the street (type 16) on
	 * the field, -1 for any other type.
	 */
	public int getParam(int type, int x, int y) {
		if (type == 2) {
			return leafParams[x][y];
		}
		return (type == 16) ? streetMasks[x][y] : -1;
	}

	/**
	 * True if an object of the type can be put on the field: it is not there yet, walls,
	 * obstacles and karas exclude each other, and a kara needs a configured identity that is not
	 * yet in the world.
	 */
	public boolean canPutObjectAt(int type, int x, int y) {
		if (isObjectAt(type, x, y)) {
			return false;
		}
		if ((type & SOLID) != 0 && (objects[x][y] & SOLID) != 0) {
			return false;
		}
		return type != 8 || getFreeIdentity() != null;
	}

	/**
	 * Returns the kara on the field, or null.
	 */
	public Kara getKara(int x, int y) {
		for (int i= 0; i < karas.size(); i++) {
			Kara kara= (Kara)karas.get(i);
			if (kara.x == x && kara.y == y) {
				return kara;
			}
		}
		return null;
	}

	/**
	 * Returns the kara with the identity, or null.
	 */
	public Kara getKara(String identity) {
		for (int i= 0; i < karas.size(); i++) {
			Kara kara= (Kara)karas.get(i);
			if (kara.getIdentity().equals(identity)) {
				return kara;
			}
		}
		return null;
	}

	/**
	 * Returns the positions of all objects of the type, row by row, with the field's parameter.
	 */
	public KaraPoint[] getObjectPositions(int type) {
		Vector points= new Vector();
		for (int y= 0; y < sizeY; y++) {
			for (int x= 0; x < sizeX; x++) {
				if (isObjectAt(type, x, y)) {
					points.add(new KaraPoint(x, y, getParam(type, x, y)));
				}
			}
		}
		return (KaraPoint[])points.toArray(new KaraPoint[points.size()]);
	}

	/**
	 * Returns the streets, row by row, as {direction mask, x, y}.
	 */
	public int[][] getStreetPositions() {
		KaraPoint[] points= getObjectPositions(16);
		int[][] streets= new int[points.length][];
		for (int i= 0; i < points.length; i++) {
			streets[i]= new int[] {points[i].paramValue, points[i].x, points[i].y};
		}
		return streets;
	}


	//#########################################################################
	//# Changes
	//#########################################################################

	/**
	 * Puts the object on the field. A kara (type 8) gets the first configured identity not yet in
	 * the world. Throws KaraRuntimeException where canPutObjectAt refuses.
	 */
	public void putObjectAt(WorldField field, int x, int y) {
		if (!canPutObjectAt(field.type, x, y)) {
			throw new KaraRuntimeException("language/$language/kawomodel/karaexception/cannotput");
		}
		if (field.type == 8) {
			putKaraAt(new Kara(getFreeIdentity()), x, y);
			return;
		}
		objects[x][y] |= field.type;
		if (field.type == 2) {
			leafParams[x][y]= field.paramValue;
		}
		else if (field.type == 16) {
			streetMasks[x][y]= field.paramValue;
		}
		fireWorldEvent(new WorldEvent(this, WorldEvent.OBJECT_PUT));
	}

	/**
	 * Removes the object of the type from the field, if there is one.
	 */
	public void removeObjectAt(int type, int x, int y) {
		if (!isObjectAt(type, x, y)) {
			return;
		}
		if (type == 8) {
			Kara kara= getKara(x, y);
			karas.remove(kara);
			objects[x][y] &= ~8;
			kara.world= null;
			fireKaraEvent(new KaraEvent(this, kara, KaraEvent.KARA_REMOVED));
			return;
		}
		objects[x][y] &= ~type;
		fireWorldEvent(new WorldEvent(this, WorldEvent.OBJECT_REMOVED));
	}

	/**
	 * Puts the kara on the field and binds it to this world. Throws KaraRuntimeException if the
	 * field holds a wall, obstacle or kara, or a kara of that identity is in the world.
	 */
	public void putKaraAt(Kara kara, int x, int y) {
		if ((objects[x][y] & SOLID) != 0 || getKara(kara.getIdentity()) != null) {
			throw new KaraRuntimeException("language/$language/kawomodel/karaexception/cannotput");
		}
		kara.world= this;
		kara.x= x;
		kara.y= y;
		objects[x][y] |= 8;
		karas.add(kara);
		fireKaraEvent(new KaraEvent(this, kara, KaraEvent.KARA_PUT));
	}

	/**
	 * Removes all objects and karas.
	 */
	public void clearAll() {
		for (int i= 0; i < karas.size(); i++) {
			((Kara)karas.get(i)).world= null;
		}
		karas.clear();
		objects= new int[sizeX][sizeY];
		fireWorldEvent(new WorldEvent(this, WorldEvent.WORLD_CHANGED));
	}

	/**
	 * Moves the kara to the field (used by Kara.move, which has checked the field).
	 */
	void moveKara(Kara kara, int x, int y) {
		objects[kara.x][kara.y] &= ~8;
		kara.x= x;
		kara.y= y;
		objects[x][y] |= 8;
		fireKaraMoveEvent(new KaraMoveEvent(this, kara));
	}

	/**
	 * Wraps a coordinate around the edge: the field right of the last column is the first one.
	 */
	int wrapX(int x) {
		return (x % sizeX + sizeX) % sizeX;
	}

	int wrapY(int y) {
		return (y % sizeY + sizeY) % sizeY;
	}


	//#########################################################################
	//# Listeners
	//#########################################################################

	public void addWorldListener(WorldListener listener) {
		listeners.add(listener);
	}

	public void removeWorldListener(WorldListener listener) {
		listeners.remove(listener);
	}

	void fireWorldEvent(WorldEvent e) {
		Object[] l= listeners.toArray();
		for (int i= 0; i < l.length; i++) {
			((WorldListener)l[i]).handleWorldEvent(e);
		}
	}

	void fireKaraEvent(KaraEvent e) {
		Object[] l= listeners.toArray();
		for (int i= 0; i < l.length; i++) {
			((WorldListener)l[i]).handleKaraEvent(e);
		}
	}

	void fireKaraMoveEvent(KaraMoveEvent e) {
		Object[] l= listeners.toArray();
		for (int i= 0; i < l.length; i++) {
			((WorldListener)l[i]).handleKaraMoveEvent(e);
		}
	}


	//#########################################################################
	//# Private
	//#########################################################################

	/**
	 * Returns the first configured identity with no kara in the world, or null.
	 */
	private String getFreeIdentity() {
		KaraActor[] actors= Konfig.getKaraActors();
		for (int i= 0; i < actors.length; i++) {
			if (getKara(actors[i].getName()) == null) {
				return actors[i].getName();
			}
		}
		return null;
	}
}
