package ch.quadetia.k2j.karaworld;

import java.util.EventObject;

/**
 * An object was put into or removed from the world, or the whole world changed.
 * The source is the world.
 */
public class WorldEvent extends EventObject {

	public static final int OBJECT_PUT= 1;
	public static final int OBJECT_REMOVED= 2;
	/** the world was cleared or changed its size */
	public static final int WORLD_CHANGED= 3;

	private int eventType;

	public WorldEvent(World source, int eventType) {
		super(source);
		this.eventType= eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
