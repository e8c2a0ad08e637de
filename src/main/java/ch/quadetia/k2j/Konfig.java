/*
 * Holds, as a static singleton, the world objects, street objects and Kara actors configured for
 * the current Kara model. createInstance must run before any static getter; each getter guards
 * with Debug.check that the instance exists. The constructor builds world and street objects
 * first. createInstance then picks the actor type and sensor factory for the model before creating
 * the actors, because each actor is built with that type. Actors can be found by identity string
 * or by an integer id that is a power of two. The array getters return shallow clones, so callers
 * get new arrays holding the same objects.
 */
package ch.quadetia.k2j;

import ch.quadetia.k2j.actorfsm.SensorFactoryInterface;
import ch.quadetia.k2j.karaide.KaraSensorFactory;
import ch.quadetia.k2j.multikaraide.MultiKaraActorType;
import ch.quadetia.k2j.multikaraide.MultiKaraSensorFactory;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.Hashtable;
import java.util.List;

public final class Konfig {
	
	private static Konfig instance;

 	private StreetObject[] streetObjects;
 	private StreetObject[] allStreetObjects;
 	private WorldObject[] worldObjects;
 	private KaraActor[] karaActors;
 	private Hashtable karaActorIdentities;
 	private KaraActorType karaActorType; 
 	/**
 	 * Maps each actor's integer id, boxed as an Integer, to the actor; it is filled by
 	 * createKaraActors.
 	 */
 	private Hashtable karaActorHashtable = new Hashtable();
 	/**
 	 * The first actor gets id 1, and the id doubles for each further actor, so every actor gets a
 	 * distinct power of two.
 	 */
 	private int idCounter = 1;
 	
 	private SensorFactoryInterface sensorFactory;
 	
 	/**
 	 * Private Konstruktor, wird von createInstance aufgerufen.
 	 */
 	private Konfig() {
 		createWorldObjects();
 		createStreetObjects();
 	}

 	/**
 	 * Depends on karaActorType being set, which createInstance does before calling this. For the
 	 * identities "a,b,c", three actors are created with ids 1, 2 and 4. If an identity repeats,
 	 * the later actor replaces the earlier one in the identity table, while both stay in the array
 	 * and the id table.
 	 */
 	private void createKaraActors() {
 		karaActorIdentities = new Hashtable();
		List ids = Configuration.split(Configuration.getInstance().getString("karamodel/$karamodel/karaidentities"), ",");
		karaActors = new KaraActor[ids.size()];
		for(int i=0; i<karaActors.length; i++) {
			String id = (String)ids.get(i);
			karaActors[i] = new KaraActor(karaActorType, id, idCounter);
			karaActorIdentities.put(id, karaActors[i]);
			karaActorHashtable.put(new Integer(idCounter), karaActors[i]);
			idCounter *= 2;
 		}
 	}

 	private void createWorldObjects() {
 		List objects = Configuration.split(
 			Configuration.getInstance().getString("karamodel/$karamodel/worldobjects"), ",");
 		worldObjects = new WorldObject[objects.size()];
 		for (int i=0; i<worldObjects.length; ++i) {
 			// Each entry must parse as an integer; otherwise Integer.parseInt throws
 			// NumberFormatException and no instance is built.
 			int objectId = Integer.parseInt((String)objects.get(i));
 			worldObjects[i] = new WorldObject(objectId);
 		}
 	}

 	private void createStreetObjects() {
 		List objects = Configuration.split(
 			Configuration.getInstance().getString("karamodel/$karamodel/streetobjects"), ",");
 		streetObjects = new StreetObject[objects.size()];
        // Index 0 is left null and indices 1 to 15 are filled, so a number from 1 to 15 indexes
        // its object directly. These objects get 1 as their second constructor argument, while the
        // configured street objects below get 0.
        allStreetObjects = new StreetObject[16];
        for (int i = 1; i < 16; i++)
            allStreetObjects[i] = new StreetObject(i,1);
 		for (int i=0; i<streetObjects.length; ++i) {
 			int objectId = Integer.parseInt((String)objects.get(i));
 			streetObjects[i] = new StreetObject(objectId,0);
 		}
 	}
 	
 	public static KaraActorType getKaraActorType() {
 		Debug.check(instance != null, 
			"Konfig.getKaraActorType: instance has not been created");
		return instance.karaActorType;
 	}
 	
 	public static SensorFactoryInterface getSensorFactory() {
 		Debug.check(instance != null, 
			"Konfig.getSensorFactory: instance has not been created");
		return instance.sensorFactory;
	}
 	
 	public static KaraActor[] getKaraActors() {
 		Debug.check(instance != null, 
			"Konfig.getKaraActors: instance has not been created");
 		return instance.karaActors.clone();
 	}
 	
 	public static KaraActor getKaraActor(String identity) {
 		Debug.check(instance != null,
 			"Konfig.getKaraActor: instance has not been created");
 		return (KaraActor)instance.karaActorIdentities.get(identity);
 	}

 	public static WorldObject[] getWorldObjects() {
 		Debug.check(instance != null,
 			"Konfig.getWorldObjects: instance has not been created");
 		return instance.worldObjects.clone();
 	}

 	public static StreetObject[] getStreetObjects() {
 		Debug.check(instance != null,
 			"Konfig.getWorldObjects: instance has not been created");
 		return instance.streetObjects.clone();
 	}

 	public static StreetObject[] getAllStreetObjects() {
 		Debug.check(instance != null,
 			"Konfig.getWorldObjects: instance has not been created");
 		return instance.allStreetObjects.clone();
 	}

    public static StreetObject getStreetObject(int nr) {
        Debug.check(instance != null,
        "Konfig.getWorldObjects: instance has not been created");
        // nr 0 returns null, and a number outside 0 to 15 throws ArrayIndexOutOfBoundsException.
        return instance.allStreetObjects[nr];
    }

    public static KaraActor getActorByIntId(int id) {
        Debug.check(instance != null,
        "Konfig.getWorldObjects: instance has not been created");
        // Returns null for any id that was not assigned, such as 3 or a power of two past the last
        // actor.
        return (KaraActor) instance.karaActorHashtable.get(new Integer(id));
    }

 	public static void createInstance() {
		instance = new Konfig();
		// The model name is compared ignoring case. "multikara" uses the shared
		// MultiKaraSensorFactory instance; any other model gets a new KaraSensorFactory.
		if(Configuration.getInstance().getCurrentValue("karamodel").equalsIgnoreCase("multikara")) {
			instance.karaActorType = new MultiKaraActorType();
			instance.sensorFactory = MultiKaraSensorFactory.getInstance();
		} else {
			instance.karaActorType = new KaraActorType();
			instance.sensorFactory = new KaraSensorFactory();
		}
		instance.createKaraActors();
	}

}
