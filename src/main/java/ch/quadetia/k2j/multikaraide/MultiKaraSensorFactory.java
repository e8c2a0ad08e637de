/*
 * Builds the icons and parameter data for MultiKara sensors and keeps them in line with the
 * current image scheme. A world sensor describes four cells as groups of four comma-separated
 * integers (column, row, object type, image index). createParameterAndFields turns such a string
 * into a params array and a 4x2 fields table, createWorldSensorParameter does the reverse, and
 * createImage paints a fields table from the cached bufferedWorldImages. A time sensor has a
 * single integer parameter, drawn as a two-digit clock. The single instance fills its image cache
 * when created; when the "scheme" setting changes it rebuilds the cache and repaints the icons of
 * the world sensors already on the Kara actor type.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.Konstants;
import ch.quadetia.k2j.SensorType;
import ch.quadetia.k2j.StreetObject;
import ch.quadetia.k2j.WorldObject;
import ch.quadetia.k2j.actorfsm.SensorFactoryInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Factory for creating the world sensors and time sensors of MultiKara.
 */
public class MultiKaraSensorFactory implements SensorFactoryInterface {

    /**
     * Clock digit icons for 0 to 9, filled by createDigitImages; getClockImage indexes them
     * directly by digit value and sizes the clock from the icon for 0.
     */
    private ImageIcon[] digitIcons = new ImageIcon[10];;
    /**
     * Bug image drawn at half scale with a 15,15 offset in scaled space, so it sits at about
     * 7.5,7.5 on its 28x28 canvas; createImage paints it over the actor's cell of every world
     * sensor icon.
     */
    public BufferedImage neutralActorImage;
    /**
     * Image cache indexed by object type and then by image variant, with length DONTCAREINDEX + 1.
     * Slot 0 is the empty field, 2 holds two leaf variants, 8 the actor, 16 the street images and
     * 17 the don't-care cross; slots no helper fills stay null.
     */
    public BufferedImage[][] bufferedWorldImages;

    /**
     * Object-type value for a cell that may hold anything; it marks such cells in the fields
     * table, is left out of parameter strings and is also the last slot of bufferedWorldImages.
     */
    public final int DONTCAREINDEX = 17;
    

    /**
     * Sensor name given by the two public world-sensor overloads; redrawAllSensors repaints only
     * sensors with this name.
     */
    private static final String WORLDSENSOR_METHOD_NAME = "extendedSensor";
    private static final String TIMESENSOR_METHOD_NAME = "timeSensor";
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MultiKaraSensorFactory instance;

    
    /**
     * Field initializers run before this body, so changeListener and digitIcons already exist when
     * the cache is built and the listener is registered.
     */
    private MultiKaraSensorFactory() {
        resetImages();
        Configuration.getInstance().addPropertyChangeListener("scheme", changeListener, false);
    }

    private PropertyChangeListener changeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            resetImages();
            // Repaints only after the cache is rebuilt, so icons are drawn from the new scheme's
            // images.
            redrawAllSensors();
            createNeutralActorImage();
        }
    };
    
    /**
     * Picks the sensor kind from the parameter count: a single value such as "12" is a countdown
     * and makes a time sensor; anything else, such as "0,0,2,1", is read as world-sensor groups.
     */
    public SensorTypeInterface createSensor(
            String identifier, String methodName, String description, String paramsAsString) {
        if (Configuration.split(paramsAsString, ",").size() == 1) {
            return createTimeSensor(identifier, methodName, description, paramsAsString);
        }
        return createWorldSensor(identifier, methodName, description, paramsAsString);
    }
    
    /**
     * Looks the description up in the configuration by path and keeps that path as the descPath
     * attribute; unlike the other overloads it sets no identifier.
     */
    public SensorTypeInterface createWorldSensor(String descriptionPath, String paramString) {
        Object[] params = new Object[4];
        int[][] fields = new int[4][2];
        String description = Configuration.getInstance().getString(descriptionPath);
        createParameterAndFields(paramString,params, fields);
        ImageIcon icon = new ImageIcon(createImage(fields));
        SensorType sensor = new SensorType(WORLDSENSOR_METHOD_NAME, description, icon);
        sensor.setAttribute("params", params);
        sensor.setAttribute("paramString", paramString);
        sensor.setAttribute("descPath", descriptionPath);
        return sensor;
    }
    
    /**
     * Turns an edited fields table into a parameter string and uses the current time in
     * milliseconds as the identifier.
     */
    public SensorTypeInterface createWorldSensor(int[][] fields, String description) {
        Object[] params= new Object[4];
        String paramStr = createWorldSensorParameter(params, fields);
        ImageIcon icon = new ImageIcon(createImage(fields));
        SensorType sensor = new SensorType(WORLDSENSOR_METHOD_NAME, description, icon);
        sensor.setAttribute("params", params);
        sensor.setAttribute("paramString", paramStr);
        sensor.setIdentifier("" + System.currentTimeMillis());
        return sensor;
    }

    
    /**
     * Delegates with a time-based identifier and the decimal form of countdown as the only
     * parameter.
     */
    public SensorTypeInterface createTimeSensor(String description, int countdown) {
        return createTimeSensor(
                "" + System.currentTimeMillis(),
                TIMESENSOR_METHOD_NAME,
                description,
                String.valueOf(countdown));
    }

    
    /**
     * Creates the image for the clock.
     */
    private BufferedImage getClockImage(String paramString) {
        // Tens and ones index digitIcons directly, so 42 draws the icons for 4 and 2, 7 draws 0
        // then 7, and a value outside 0 to 99 gives an index outside the array.
        int counter = Integer.parseInt(paramString);
        int counterTen = counter / 10;
        int counterOne = counter % 10;
        // Sized from the 0 icon alone: two of its widths by one height.
        BufferedImage image = new BufferedImage(
                digitIcons[0].getIconWidth()*2,
                digitIcons[0].getIconHeight(),
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = image.getGraphics();
        g.drawImage(digitIcons[counterTen].getImage(), 0, 0, null);
        g.drawImage(
                digitIcons[counterOne].getImage(),
                digitIcons[0].getIconWidth(),0, null);
        return image;
    }


// PRIVATE INITIALIZATION METHODS
    
    /**
     * Resets the field with images.
     */
    private void resetImages() {
        // The new array drops every cached image at once; each helper below then allocates and
        // fills its own slots.
        bufferedWorldImages = new BufferedImage[DONTCAREINDEX + 1][];
        createNeutralActorImage();
        createActorImage();
        createEmptyFieldImage();
        // Runs after createActorImage because it skips type 8, leaving the bug image placed there.
        createWorldImages();
        createStreetImages();
        createDigitImages();
        createDontCareImage();
    }
    
    /**
     * Redraws the icons of all world sensors with the current images.
     */
    private void redrawAllSensors() {
        // Repaints through setImage on each sensor's existing ImageIcon, so anything already
        // holding that icon shows the new image; time sensors keep their icons.
        SensorTypeInterface[] sensorList = Konfig.getKaraActorType().getSensors();
        for (int i = 0 ; i < sensorList.length; i++) {
            if (sensorList[i].getName().equals(WORLDSENSOR_METHOD_NAME)) {
                String paramString = (String)
                    sensorList[i].getAttribute("paramString");
                // params is filled only because createParameterAndFields requires it; just the
                // fields table is used here.
                Object[] params = new Object[4];
                int[][] fields = new int[4][2];
                createParameterAndFields(paramString, params, fields);
                BufferedImage image = createImage(fields);
                sensorList[i].getIcon().setImage(image);
            }
        }
        // System sensors of the actor type are repainted the same way as its user sensors.
        SensorTypeInterface[] systemSensors = Konfig.getKaraActorType().getSystemSensors();
        for (int i = 0 ; i < systemSensors.length; i++) {
            if (systemSensors[i].getName().equals(WORLDSENSOR_METHOD_NAME)) {
                String paramString = (String)
                systemSensors[i].getAttribute("paramString");
                Object[] params = new Object[4];
                int[][] fields = new int[4][2];
                createParameterAndFields(paramString, params, fields);
                BufferedImage image = createImage(fields);
                systemSensors[i].getIcon().setImage(image);
            }
        }
    }
    
    /**
     * Unlike the public overloads, the caller supplies both the identifier and the sensor name.
     */
    private SensorTypeInterface createWorldSensor(String identifier,
                String methodName, String description, String paramsAsString) {
        Object[] params = new Object[4];
        int[][] fields = new int[4][2];
        createParameterAndFields(paramsAsString, params, fields);
        ImageIcon icon = new ImageIcon(createImage(fields));
        SensorType sensor = new SensorType(methodName, description, icon);
        sensor.setAttribute("params", params);
        sensor.setAttribute("paramString", paramsAsString);
        sensor.setIdentifier(identifier);
        return sensor;
    }
    

    /**
     * Creates the images for the numbers 0-9
     */
    private void createDigitImages() {
        for (int i = 0; i < 10; i++) {
            digitIcons[i] = GuiFactory.getInstance().createImageIcon(Konstants.CLOCK_ICONS[i]);
        }
    }

    /**
     * Creates the image for the actor.
     */
    private void createActorImage() {
        // Slot 8 holds one image, the scheme's neutral bug copied onto a 28x28 canvas.
        bufferedWorldImages[ 8] = new BufferedImage[1];
        createImage(
                GuiFactory.getInstance().createImageIcon("schemes/$scheme/neutralbug"),
                8, 0);
    }

    /**
     * Creates the image for an empty field.
     */
    private void createEmptyFieldImage() {
        // A 30x30 canvas with a gray 29x29 outline; createImage skips type 0 cells and shows only
        // the grid there.
        BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics g = image.getGraphics();
        g.setColor(new Color(170, 170, 170));
        g.drawRect(0, 0, 29, 29);
        bufferedWorldImages[ 0]    = new BufferedImage[1];
        bufferedWorldImages[ 0][0] = image;
    }
        
    private void createDontCareImage() {
        // A 29x29 gray cross; createImage draws its own cross for don't-care cells rather than
        // using this image.
        BufferedImage image = new BufferedImage(29, 29, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) image.getGraphics();
        g2.setColor(new Color(170, 170, 170));
        g2.drawLine( 0, 0, 28, 28);
        g2.drawLine( 0, 28, 28, 0);
        bufferedWorldImages[DONTCAREINDEX] = new BufferedImage[1];
        bufferedWorldImages[DONTCAREINDEX][0] = image;
    }
       
    private void createNeutralActorImage() {
        neutralActorImage = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) neutralActorImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.scale(0.5, 0.5);
        g2.drawImage(
                Configuration.getInstance().getImage(
                        "schemes/$scheme/neutralbug"),
                        15,
                        15,
                        null);
    }
    
    private void createStreetImages() {
        StreetObject[] streetObjects = Konfig.getAllStreetObjects();
        // Room for streetObjects.length + 2 images, but only indices 1, 2, 4 and 8 are filled,
        // since index doubles four times; reading streetObjects[8] needs at least nine street
        // objects.
        bufferedWorldImages[16] = new BufferedImage[streetObjects.length + 2];
        int index = 1;
        for (int i = 0; i < 4; i++) {
            createImage(streetObjects[index].getIcon(), 16, index);
            index = index * 2;
        }
    }
    
 
    /**
     * Takes the images from the WorldObjects and converts them into BufferedImages.
     */
    private void createWorldImages() {
        WorldObject[] allObjects = Konfig.getWorldObjects();
        for (int i = 0; i < allObjects.length; i++) {
            WorldObject object = allObjects[i];
            // Type 2 gets two variants from the scheme, 0 the neutral leaf and 1 the own leaf,
            // picked by a field's image index; other types use the world object's icon as variant
            // 0.
            if (object.getType() == 2) {
                bufferedWorldImages[object.getType()] = new BufferedImage[2];
                createImage(GuiFactory.getInstance().createImageIcon("schemes/$scheme/neutralleaf"),
                        object.getType(), 0);
                createImage(GuiFactory.getInstance().createImageIcon("schemes/$scheme/ownleaf"),
                        object.getType(), 1);
            } else if (object.getType() != 8){
                bufferedWorldImages[object.getType()] = new BufferedImage[1];
                createImage(object.getIcon(), object.getType(), 0);
            }
        }
    }

    private void createImage(ImageIcon icon, int objectType, int imageIndex) {
        // Each cached image is 28x28 with the icon at its top-left at natural size, so a larger
        // icon is cropped.
        BufferedImage image = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
        image.getGraphics().drawImage(icon.getImage(), 0, 0, null);
        bufferedWorldImages[objectType][imageIndex] = image;
    }
    

    
    private SensorTypeInterface createTimeSensor(
            String identifier, String methodName, String description, String paramsAsString) {
        // Same 43x29 size as world sensor icons; the clock is scaled to 17x17 below the red
        // "alarm" label.
        BufferedImage image = new BufferedImage(43, 29, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) image.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.red);
        g2.drawString("alarm", 5, 10);
        g2.drawImage(
                Toolkit.getDefaultToolkit().createImage(
                        getClockImage(paramsAsString).getSource()),
                        13,13,17,17,
                        null);
        
        ImageIcon icon = new ImageIcon(image);
        Object[] params = new Object[1];
        // The countdown is kept as an Integer, the only entry of params.
        params[0] = new Integer(paramsAsString);
        SensorTypeInterface sensor = new SensorType(methodName, description, icon);
        sensor.setAttribute("params", params);
        sensor.setIdentifier(identifier);
        sensor.setAttribute("paramString", paramsAsString);
        return sensor;
    }

   
    /**
     * Creates the parameters and the parameter string from the given fields.
     */
    private String createWorldSensorParameter(Object[] params, int[][] fields) {
        String paramString = "";
        int[] currentField = new int[4];
        // Maps field index to column and row: 0, 1, 2 give columns -1, 0, 1 in row 0 and 3 gives
        // column 0 in row 1, so fields[1] = {2,1} becomes "0,0,2,1".
        for (int i = 0; i < 4; i++) {
            //Don't care?
            if (fields[i][0] != DONTCAREINDEX) {
                currentField    = new int[4];
                //The type of object at the field
                currentField[2] = fields[i][0];
                //The index of image
                currentField[3] = fields[i][1];
                //The index of the row 1=aktor 0=top
                currentField[1] = i / 3;
                //The index of the column
                currentField[0] = (i - 2 * (i/3)) - 1;
                params[i] = currentField;
                paramString =
                    paramString +
                    currentField[0] + "," +
                    currentField[1] + "," +
                    currentField[2] + "," +
                    currentField[3] + ",";
            } else {
                // A don't-care cell leaves null in params and adds nothing to the string.
                params[i] = null;
            }
        }
        // Drops the trailing comma; if every cell is don't-care the string stays empty.
        if (paramString.length() > 1) {
            paramString = paramString.substring(0, paramString.length()-1);
        }
        return paramString;
    }
 
    /**
     * Creates the parameterobject and the fieldobject from a String-parameter
     * representing the current state of the configured world.
     */
    private void createParameterAndFields(String paramString, Object[] params, int[][] fields) {
        // Starts from an all don't-care table so cells missing from the string stay don't-care.
        for (int i = 0; i < 4; i++) {
            fields[i][0] = DONTCAREINDEX;
            fields[i][1] = 0;
            params[i] = null;
        }
        List parts = Configuration.split(paramString, ",");
        Debug.check(parts.size() % 4 == 0,
            "MultiKaraSensorFactory.createParameterAndFields: paramString has wrong format:\n"
            + paramString);

        // Each group is column, row, type, image index. Row 1 goes to index 3; otherwise column
        // -1, 0 or 1 picks index 0, 1 or 2, so "1,0,5,0" sets fields[2] to {5,0}.
        for (int i = 0; i < parts.size(); i+=4) {
            int[] field = new int[4];
            for (int j = 0; j < 4; j++) {
                try {
                    // A value that fails to parse leaves its slot at 0 after the stack trace is
                    // printed.
                    field[j] = Integer.parseInt((String) parts.get(i + j));
                } catch (Exception e) {
                    e.printStackTrace();  
                }
            }
            int index;
            if (field[1] == 1) {
                //This is the actor
                index = 3;
            } else {
                //x coordinate
                index = 1 + field[0];
            }
            fields[index][0] = field[2];
            fields[index][1] = field[3];
            // params receives groups in string order, one entry per group, not at their field
            // index; entries after the last group stay null.
            params[i/4] = field;
        }
        
    }

    /**
     * Creates the sensor image for the given fields.
     */
    private BufferedImage createImage(int[][] fields) {
        BufferedImage image = new BufferedImage(43, 29, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Drawing runs at half scale, so the 86x58 logical area fits the 43x29 icon and each
        // 28-unit cell shows as 14 pixels.
        g2d.scale(0.5, 0.5);
        g2d.setColor(new Color(170,170,170));
        // Outlines the middle column across both rows and the bottom row of three cells.
        g2d.drawRect( 28, 0, 28, 56);
        g2d.drawRect( 0, 28, 84, 28);
        for (int i = 0; i < 4; i++) {
            // Fields 0, 1 and 2 land in the bottom row at x 0, 28 and 56; field 3 lands in the top
            // row above the middle cell.
            int row = 1 - i / 3;
            int column = i - 2*(i / 3);
            int xCor = column * 28;
            int yCor = row    * 28;
            if (fields[i][0] == DONTCAREINDEX) {
                g2d.setColor(new Color(170, 170, 170));
                g2d.drawLine( xCor + 1, yCor + 1, xCor + 1 + 28, yCor + 1 + 28);
                g2d.drawLine( xCor + 1, yCor + 1 + 28, xCor + 1 + 28, yCor);
            } else {
                // Type 0 shows only the grid; other types come from the cache, so a type or image
                // index with no cached image makes the drawing fail.
                if (fields[i][0] != 0) {
                    g2d.drawImage(
                    Toolkit.getDefaultToolkit().createImage(
                            bufferedWorldImages
                                [fields[i][0]]
                                 [fields[i][1]].getSource()),
                    xCor,
                    yCor,
                    null);
                }
            }
        }
        // The actor is painted last over the middle bottom cell, on top of whatever that field
        // holds.
        g2d.drawImage(
                Toolkit.getDefaultToolkit().createImage(
                        neutralActorImage.getSource()),
                28, 28, 28, 28,
                null);
        g2d.dispose();
        return image;
    }
    


    /**
     * Returns the singleton instance of this factory.
     */
    static public MultiKaraSensorFactory getInstance() {
        // The constructor also registers the scheme listener, so creating the instance only once
        // keeps that to a single registration.
        if (instance == null) {
            instance = new MultiKaraSensorFactory();
        }
        return instance;
    }
    
}
