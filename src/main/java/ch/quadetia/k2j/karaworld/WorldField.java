package ch.quadetia.k2j.karaworld;

/**
 * An object of one type together with its parameter, as handed to World.putObjectAt.
 * Types are bit values: 1 wall, 2 leaf (painted field), 4 obstacle, 8 kara, 16 street.
 */
public class WorldField {

	/** the object type */
	public int type;

	/**
	 * For a leaf the actor id of its painter, for a street its direction mask
	 * (bit 1 << direction), -1 for none.
	 */
	public int paramValue;

	/**
	 * Creates a field object without parameter.
	 */
	public WorldField(int type) {
		this(type, -1);
	}

	public WorldField(int type, int paramValue) {
		this.type= type;
		this.paramValue= paramValue;
	}
}
