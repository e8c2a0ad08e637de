package ch.quadetia.k2j.karaworld;

import ch.quadetia.k2j.Konfig;

/**
 * A kara in the world. Its commands and sensors are called by name through KaraActor, so every
 * configured command is a public method without arguments and every sensor a public method
 * returning boolean. A command that cannot be carried out throws a KaraException and leaves the
 * world as it was.
 * <p>
 * Directions: 0 north, 1 west, 2 south, 3 east (counter-clockwise, the order of the kara images).
 */
public class Kara {

	//#########################################################################
	//# Members
	//#########################################################################

	private static final String ERROR= "language/$language/kawomodel/karaexception/";
	/** field offsets of the directions north, west, south, east */
	private static final int[] DX= {0, -1, 0, 1};
	private static final int[] DY= {-1, 0, 1, 0};

	private String identity;
	private int direction= 3;

	/** set by World while the kara is in it */
	World world;
	int x;
	int y;


	//#########################################################################
	//# Constructors
	//#########################################################################

	public Kara(String identity) {
		this.identity= identity;
	}


	//#########################################################################
	//# Properties
	//#########################################################################

	public String getIdentity() {
		return identity;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction= direction;
	}


	//#########################################################################
	//# Commands
	//#########################################################################

	/**
	 * Moves one field on, pushing an obstacle ahead one field further. A kara on a street moves
	 * only in a direction of the street.
	 */
	public void move() throws KaraException {
		if (world.isObjectAt(16, x, y) && (world.getParam(16, x, y) & (1 << direction)) == 0) {
			throw new KaraException(ERROR + "street");
		}
		int nx= world.wrapX(x + DX[direction]);
		int ny= world.wrapY(y + DY[direction]);
		if (world.isObjectAt(1, nx, ny)) {
			throw new KaraException(ERROR + "wallfront");
		}
		if (world.isObjectAt(8, nx, ny)) {
			throw new KaraException(ERROR + "karafront");
		}
		if (world.isObjectAt(4, nx, ny)) {
			int bx= world.wrapX(nx + DX[direction]);
			int by= world.wrapY(ny + DY[direction]);
			if (!world.canPutObjectAt(4, bx, by)) {
				throw new KaraException(ERROR + "obstacleblocked");
			}
			world.removeObjectAt(4, nx, ny);
			world.putObjectAt(new WorldField(4), bx, by);
		}
		world.moveKara(this, nx, ny);
	}

	public void turnLeft() {
		turn(1);
	}

	public void turnRight() {
		turn(3);
	}

	/**
	 * Puts a leaf painted by this kara on its field.
	 */
	public void putLeaf() throws KaraException {
		if (world.isObjectAt(2, x, y)) {
			throw new KaraException(ERROR + "leafpresent");
		}
		world.putObjectAt(new WorldField(2, getActorId()), x, y);
	}

	public void removeLeaf() throws KaraException {
		if (!world.isObjectAt(2, x, y)) {
			throw new KaraException(ERROR + "noleaf");
		}
		world.removeObjectAt(2, x, y);
	}


	//#########################################################################
	//# Sensors
	//#########################################################################

	public boolean wallFront() {
		return isObjectAt(1, 0, 1);
	}

	public boolean wallLeft() {
		return isObjectAt(1, -1, 0);
	}

	public boolean wallRight() {
		return isObjectAt(1, 1, 0);
	}

	public boolean obstacleFront() {
		return isObjectAt(4, 0, 1);
	}

	public boolean onLeaf() {
		return world.isObjectAt(2, x, y);
	}

	/**
	 * True if every given cell matches. Each of the four parameters is null (don't care) or
	 * int[] {col, row, type, image}, with the cell relative to the kara: (-1,0) left, (0,0) own
	 * field, (1,0) right, (0,1) in front. Type 0 is an empty field (the kara itself aside);
	 * for a leaf (2) image 1 asks for a leaf painted by this kara, 0 for any leaf; for a street
	 * (16) image is a direction bit seen from the kara (bit 0 ahead), turned with the kara.
	 */
	public boolean extendedSensor(Object[] params) {
		for (int i= 0; i < params.length; i++) {
			int[] cell= (int[])params[i];
			if (cell == null) {
				continue;
			}
			int cx= cellX(cell[0], cell[1]);
			int cy= cellY(cell[0], cell[1]);
			int objects= world.getObjectsAt(cx, cy);
			if (cx == x && cy == y) {
				objects &= ~8;
			}
			boolean match;
			if (cell[2] == 0) {
				match= objects == 0;
			}
			else if (cell[2] == 2 && cell[3] == 1) {
				match= (objects & 2) != 0 && world.getParam(2, cx, cy) == getActorId();
			}
			else if (cell[2] == 16) {
				int bit= Integer.numberOfTrailingZeros(cell[3]);
				match= (objects & 16) != 0
					&& (world.getParam(16, cx, cy) & (1 << ((bit + direction) % 4))) != 0;
			}
			else {
				match= (objects & cell[2]) != 0;
			}
			if (!match) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True if the world's clock shows the alarm time params[0] (an Integer).
	 */
	public boolean timeSensor(Object[] params) {
		return ((Integer)params[0]).intValue() == world.getTime();
	}


	//#########################################################################
	//# Private
	//#########################################################################

	private void turn(int quarters) {
		direction= (direction + quarters) % 4;
		world.fireKaraEvent(new KaraEvent(world, this, KaraEvent.KARA_TURNED));
	}

	private int getActorId() {
		return Konfig.getKaraActor(identity).getActorIntegerIdentifier();
	}

	/**
	 * Field of a cell seen from the kara: col -1 left, 1 right (direction + 3), row 1 ahead.
	 */
	private int cellX(int col, int row) {
		return world.wrapX(x + row * DX[direction] + col * DX[(direction + 3) % 4]);
	}

	private int cellY(int col, int row) {
		return world.wrapY(y + row * DY[direction] + col * DY[(direction + 3) % 4]);
	}

	private boolean isObjectAt(int type, int col, int row) {
		return world.isObjectAt(type, cellX(col, row), cellY(col, row));
	}
}
