/*
 * Reads an XML world description with XmlWorld.unmarshal and checks its version string against
 * WorldOutputter.version. It then builds a World of the stored size and fills it with karas,
 * obstacles, painted fields, walls and streets, in that order. If a setup panel is given, the
 * saved starting order is passed to it. Any exception along the way is rethrown as a plain
 * Exception whose message is the localized error template filled with the original message. The
 * numeric WorldField codes match those WorldOutputter reads back.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.KaraException;
import ch.quadetia.k2j.karaworld.KaraRuntimeException;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.editor.KarasSetupPanel;
import ch.quadetia.util.Configuration;

import com.sun.xml.sp.ParseException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

public class WorldBuilder {

	private static WorldBuilder builder = null;
	
	private WorldBuilder() {

	}
	
	public static World buildWorld(InputStream is) throws Exception {
		return buildWorld(is,null);
	}

	/**
	 * The setup panel may be null, in which case the starting order stored in the file is ignored.
	 */
	public static World buildWorld(InputStream is,KarasSetupPanel setup) throws Exception {
		try{
			if (builder == null) builder = new WorldBuilder();
			XmlWorld xmlWorld = XmlWorld.unmarshal(is);

			String version = xmlWorld.getVersion();
			// The comparison ignores case but includes the configured karamodel suffix of
			// WorldOutputter.version, so a file written under another model is rejected here.
			if (!version.equalsIgnoreCase(WorldOutputter.version)) {
				// Thrown inside the try, so the caller only sees it after the catch block below
				// has wrapped its message.
				throw new KaraException("language/$language/iomessages/wrongversion",new String[] {version,WorldOutputter.version});
			}
			
			World nworld = new World(xmlWorld.getSizex(),xmlWorld.getSizey());
	
			// A kara with an unknown actor name aborts the whole load through buildWorld's catch,
			// and the partly filled world is dropped.
			addKaras(nworld,xmlWorld.getXmlKaraList().getXmlKara());
				
			// object types: 4 = obstacle, 2 = painted field, 1 = wall
			addObjects(nworld,xmlWorld.getXmlObstaclePoints().getXmlPoint(),4);
			addObjects(nworld,xmlWorld.getXmlPaintedfieldPoints().getXmlPoint(),2);
			addObjects(nworld,xmlWorld.getXmlWallPoints().getXmlPoint(),1);
			addStreets(nworld,xmlWorld.getXmlStreetList().getXmlStreet());
			
			String startingOrder = xmlWorld.getXmlKaraList().getStartingOrder();
			setStartingOrder(nworld,startingOrder,setup);
			return nworld;
		}catch (Exception e) {
			String msg = e.getMessage();
			// A parser error whose message ends with this marker is reported with the configured
			// "oldversion" text instead of the raw parser message.
			if (e instanceof com.sun.xml.sp.ParseException && msg != null && msg.endsWith("0xac")) {
				msg = Configuration.getInstance().getString("language/$language/iomessages/oldversion");
			}
			// A null message becomes empty, so the error template's placeholder is filled with
			// nothing instead of the word null.
			if (msg == null) msg = "";
			msg = MessageFormat.format(Configuration.getInstance().getString("language/$language/iomessages/error"),new String[] {msg});
			// Only the formatted message is carried on; the original exception is not attached as
			// a cause.
			throw new Exception(msg);
		}
	}
	
	/**
	 * The string is handed over as stored, e.g. "a,b," with the trailing comma that WorldOutputter
	 * writes.
	 */
	protected static void setStartingOrder(World nworld,String startingOrder,KarasSetupPanel setup) {
		if (startingOrder != null && setup != null) {
			setup.setStartingOrder(startingOrder);	
		}
	}

	/**
	 * A point that carries the optional type attribute gets it as the WorldField's second
	 * argument; otherwise the field is built from the object code alone.
	 */
	protected static void addObjects(World nworld,List list,int type) {
		Konfig.getWorldObjects(); // result unused; called for its side effect
		for (int i=0;i<list.size();i++) {
			XmlPoint rp = (XmlPoint)list.get(i);
			if (rp.hasType()) {
			    nworld.putObjectAt(new WorldField(type,rp.getType()),rp.getX(),rp.getY());
            } else {
            	nworld.putObjectAt(new WorldField(type),rp.getX(),rp.getY());
            }
		
		}
	}

	protected static void addKaras(World nworld,List karas) {
		for (int i=0;i<karas.size();i++) {
			XmlKara rk = (XmlKara)karas.get(i);

			if (Konfig.getKaraActor(rk.getName()) == null) {
				throw new KaraRuntimeException("language/$language/iomessages/invalidactorname");
			}
			Kara kara = new Kara(rk.getName());
			// getDirection, getX and getY throw NoValueException when the attribute was absent in
			// the file.
			kara.setDirection(rk.getDirection());
			nworld.putKaraAt(kara,rk.getX(),rk.getY());	
		}
	}
	
	protected static void addStreets(World nworld, List streets) {
		for (int i=0; i<streets.size();i++) {
			XmlStreet st = (XmlStreet)streets.get(i);
			// 16 = street
			nworld.putObjectAt(new WorldField(16,st.getType()),st.getX(),st.getY());
		}
	}
	

}
