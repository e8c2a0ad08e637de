package ch.quadetia.k2j.karaworld;

import java.util.EventObject;

/**
 * A kara was put into the world, removed from it, turned or moved. The source is the world.
 */
public class KaraEvent extends EventObject {

	public static final int KARA_PUT= 1;
	public static final int KARA_REMOVED= 2;
	public static final int KARA_TURNED= 3;
	public static final int KARA_MOVED= 4;

	private Kara kara;
	private int eventType;

	public KaraEvent(World source, Kara kara, int eventType) {
		super(source);
		this.kara= kara;
		this.eventType= eventType;
	}

	public Kara getKara() {
		return kara;
	}

	public int getEventType() {
		return eventType;
	}
}
