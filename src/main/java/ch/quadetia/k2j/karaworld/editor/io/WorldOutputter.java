/*
 * Does the reverse of WorldBuilder: copies a World into a fresh XmlWorld tree, then validates it
 * and marshals it to the stream. The tree holds the size, the version, the karas with an optional
 * starting order, the painted fields, obstacles, walls and streets. Each helper queries the world
 * by the same numeric object code WorldBuilder uses and sets the matching list on the XmlWorld.
 * The version string is fixed when the class loads, and WorldBuilder accepts only files whose
 * version matches it.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.KaraPoint;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.util.Configuration;

import java.io.OutputStream;
import java.util.ArrayList;

public class WorldOutputter {
	
	private static WorldOutputter outputter = null;
	
	/**
	 * Computed once at class load from Configuration's current "karamodel" value; a later change
	 * to that value does not alter what is written.
	 */
	public static String version = "KaraX 1.0 "+Configuration.getInstance().getCurrentValue("karamodel");
	
	public WorldOutputter() {
		
	}
	
	public static void outputWorld(World w,OutputStream os, ArrayList startingOrder) throws Exception {
		
	    XmlWorld tmpWorld = new XmlWorld();
	    tmpWorld.setSizex(w.getSizeX());
	    tmpWorld.setSizey(w.getSizeY());
		tmpWorld.setVersion(version);
	    
	    outputKaras(tmpWorld,w,startingOrder);
	     
	    outputPainted(tmpWorld,w);
	    outputObstacles(tmpWorld,w);
	    outputWalls(tmpWorld,w);
	    outputStreets(tmpWorld,w);
	
	    // Validation runs before marshal, so a validation failure is raised before anything is
	    // written to os.
	    tmpWorld.validate();
	    tmpWorld.marshal(os);
	}

	public static void outputWorld(World w,OutputStream os) throws Exception {
		// Passing null leaves the startingOrder attribute unset on the kara list.
		outputWorld(w,os,null);
	}


	private static void outputPainted(XmlWorld tmpWorld,World w) {
		// 2 = painted field
		KaraPoint[] painted = w.getObjectPositions(2);
		XmlPaintedfieldPoints points = new XmlPaintedfieldPoints();	
		for (int i=0;i<painted.length;i++) {
			XmlPoint fp = new XmlPoint();
			fp.setX(painted[i].x);
			fp.setY(painted[i].y);
			// A paramValue of -1 means the field has no parameter, so the type attribute is
			// omitted and WorldBuilder's hasType check takes the plain branch.
			if (painted[i].paramValue != -1) {
				fp.setType(painted[i].paramValue);
			}
			points.getXmlPoint().add(fp);
        }
	    tmpWorld.setXmlPaintedfieldPoints(points);
	}

	private static void outputObstacles(XmlWorld tmpWorld,World w) {
		// 4 = obstacle
		KaraPoint[] obstacles = w.getObjectPositions(4);
		// Obstacles and walls are written with coordinates only, never a type attribute.
		XmlObstaclePoints rop = new XmlObstaclePoints();
		for (int i=0;i<obstacles.length;i++) {
			XmlPoint op = new XmlPoint();
			op.setX(obstacles[i].x);
			op.setY(obstacles[i].y);
			rop.getXmlPoint().add(op);
		}
	    tmpWorld.setXmlObstaclePoints(rop);
	}

	private static void outputWalls(XmlWorld tmpWorld,World w) {
		// 1 = wall
		KaraPoint[] walls = w.getObjectPositions(1);
		XmlWallPoints rwp = new XmlWallPoints();
		for (int i=0;i<walls.length;i++) {
			XmlPoint wp = new XmlPoint();
			wp.setX(walls[i].x);
			wp.setY(walls[i].y);
			rwp.getXmlPoint().add(wp);
		}
	    tmpWorld.setXmlWallPoints(rwp);
	}
	
	private static void outputStreets(XmlWorld tmpWorld,World w) {
		// Each row holds type, x and y in that order, as read by the loop below.
		int[][] streets = w.getStreetPositions();
		XmlStreetList rsl = new XmlStreetList();
		for (int i=0;i<streets.length;i++) {
			XmlStreet rs = new XmlStreet();
			rs.setType(streets[i][0]);
			rs.setX(streets[i][1]);
			rs.setY(streets[i][2]);
			rsl.getXmlStreet().add(rs);
		}
	    tmpWorld.setXmlStreetList(rsl);
	}
	

	private static void outputKaras(XmlWorld tmpWorld,World w,ArrayList startingOrder) {
		// 8 = kara
		KaraPoint[] karaPoints = w.getObjectPositions(8);
		// Each code-8 position is looked up with getKara to get that kara's direction and
		// identity, and the identity is written as the name.
		XmlKaraList krl = new XmlKaraList();
		for (int i = 0;i<karaPoints.length; i++) {
			Kara k = w.getKara(karaPoints[i].x,karaPoints[i].y);
			XmlKara rk = new XmlKara();
			rk.setDirection(k.getDirection());
			rk.setName(k.getIdentity());
			rk.setX(karaPoints[i].x);
			rk.setY(karaPoints[i].y);
			krl.getXmlKara().add(rk);
		}
		if (startingOrder != null) {
			// The names are joined with a comma after each one, e.g. ["a","b"] gives "a,b,". An
			// empty list still sets an empty string.
			String order = "";
			for (int i=0; i<startingOrder.size();i++) {
				order += ((String)startingOrder.get(i))+",";
			}
			krl.setStartingOrder(order);
		}
		tmpWorld.setXmlKaraList(krl);
	}	


}
