package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JPanel showing the sensor settings of the Multi-Kara-Implementation.
 * Allows interaction with drag and drop to specify the sensor.
 *
 */
public class MultiKaraSensorViewComponent extends JPanel {

	// instance variables
	private int[][] fields 				= new int[4][2];	//holds the fields of the actorview (as int[2], where 0 = object type, 1 = color
	private int dragOrigin 				= -1;			//the dragable labels associated field-index. if > -1, we have an ongoing drag with specified dragOrigin, if -1, we have dropped somewhere and need to start draging again
	private DragableLabel[] labels;						//the four dragable labels
	private BufferedImage[] gridImages;					//the images painted on the labels;
	
	
	/**
	 * The constructor. 
	 */
	public MultiKaraSensorViewComponent(){
		//init fields with neutral objects (type 17, color 0)
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new int[2];
			fields[i][0] = MultiKaraSensorFactory.getInstance().DONTCAREINDEX;
			fields[i][1] = 0;
		}
		// createGUI paints into gridImages and wraps them in icons, so the images must exist
		// before it runs.
		createGridImages();
		createGUI();
	}

	/**
	 * Creates the images that show the gridpoints of the actorview. To be used as Icons for the dragable labels.
	 */
	private void createGridImages(){
		//the three dimension-subcases
		gridImages = new BufferedImage[4];
		gridImages[0] = new BufferedImage(28,29,BufferedImage.TYPE_4BYTE_ABGR);
		gridImages[1] = new BufferedImage(29,29,BufferedImage.TYPE_4BYTE_ABGR);
		gridImages[2] = new BufferedImage(28,29,BufferedImage.TYPE_4BYTE_ABGR);
		gridImages[3] = new BufferedImage(29,28,BufferedImage.TYPE_4BYTE_ABGR);
	}
	
	/**
	 * Creates the GUI, that is the arrangement of the labels 
	 */
	private void createGUI(){
		labels = new DragableLabel[4];
		for (int i = 0; i < labels.length; i++) {
			createIconImage(i,MultiKaraSensorFactory.getInstance().DONTCAREINDEX,0);
			labels[i] = new DragableLabel(this,new ImageIcon(gridImages[i]),i);
		}
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		//layout it like an L:
		this.add(Box.createVerticalGlue());
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row,BoxLayout.X_AXIS));
		row.add(Box.createHorizontalGlue());
		// Cell 3 sits alone and centred on the top row, above the row of cells 0, 1 and 2, which
		// places it over the middle cell 1.
		row.add(labels[3]);
		row.add(Box.createHorizontalGlue());
		this.add(row);
		row = new JPanel();
		row.setLayout(new BoxLayout(row,BoxLayout.X_AXIS));
		row.add(labels[0]);
		row.add(labels[1]);
		row.add(labels[2]);
		this.add(row);
		this.add(Box.createVerticalGlue());
	}
	
	/**
	 * writes the image specified by type and color into the cell i
	 * @param i the cell
	 * @param objectType the type of object to be painted
	 * @param objectColor the color of the object
	 */
	private void createIconImage(int i, int objectType, int objectColor){
		Graphics g = gridImages[i].getGraphics();
		g.setColor(this.getBackground());
		// The images are reused on every drop and reset, so the old object is painted over first;
		// 29 by 29 covers the largest image.
		g.fillRect(0,0,29,29);
		
		//the line part
		g.setColor(new Color(170,170,170));
		// Each image is one pixel narrower or shorter than the 29-pixel rectangle, so the border
		// on that side is clipped and neighbouring cells share one line instead of doubling it.
		// Cell 2 is also shifted left by one, which drops the line it would share with cell 1.
		if (i == 1) {
			g.drawRect(0 , 0 , 29, 29);
			g.drawImage(MultiKaraSensorFactory.getInstance().bufferedWorldImages[objectType][objectColor],0,0,null);
			// Only the middle cell gets the actor drawn over its object.
			g.drawImage(MultiKaraSensorFactory.getInstance().neutralActorImage,0,0,null);
		} else if (i == 2) {
			g.drawRect(-1 , 0 , 29, 29);
			g.drawImage(MultiKaraSensorFactory.getInstance().bufferedWorldImages[objectType][objectColor],-1,0,null);
		} else {
			g.drawRect(0 , 0 , 29, 29);
			g.drawImage(MultiKaraSensorFactory.getInstance().bufferedWorldImages[objectType][objectColor],0,0,null);
		}
		// The label shows the image, but only a repaint tells it that the image changed.
		repaint();
	}

	/**
	 * sets the field to all neutral
	 */
	public void reset() {
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new int[2];
			fields[i][0] = MultiKaraSensorFactory.getInstance().DONTCAREINDEX;
			fields[i][1] = 0;
			createIconImage(i,MultiKaraSensorFactory.getInstance().DONTCAREINDEX,0);
		}
	}
	
	/**
	 * returns the dragOrigin.
	 * @return the dragOrigin if there is one being executed (i.e. user currently drags around), else -1
	 */
	public int getDragOrigin(){
		return dragOrigin;
	}
	
	/**
	 * returns the sensor specified by this view
	 * @param name the name of the sensor
	 * @return the specified sensor
	 */
	public SensorTypeInterface getSensor(String name){
		return MultiKaraSensorFactory.getInstance().createWorldSensor(fields,name);
	}
	
	private static class DragableLabel extends JLabel implements LightweightDragDrop{

		// instance variables
		private int[] dragObject;
		private int fieldIndex;
		private final MultiKaraSensorViewComponent component;

		/**
		 * The constructor. sets the associated int[] to dragObject.
		 * @param component the view this label belongs to
		 * @param icon the icon shown on the label
		 * @param index the index of the associated field
		 */
		public DragableLabel(MultiKaraSensorViewComponent component, ImageIcon icon, int index){
			super(icon);
			this.component	= component;
			this.fieldIndex	= index;
			// dragObject is the same array as this cell's row in fields, not a copy, so the
			// transfer object carries the cell's current type and colour.
			this.dragObject = component.fields[index];
		}

		// methods
		public BufferedImage getDragImage (Object transferObject) {
			return MultiKaraSensorFactory.getInstance().bufferedWorldImages[component.fields[fieldIndex][0]][component.fields[fieldIndex][1]];
		}

		public void draggingFinished (MouseEvent e, Object transferObject, boolean transferDone) {
			if (transferDone){
				// A finished transfer clears the source cell to neutral, so an object is moved
				// rather than copied.
				component.fields[fieldIndex][0] = MultiKaraSensorFactory.getInstance().DONTCAREINDEX;
				component.fields[fieldIndex][1] = 0;
				component.createIconImage(fieldIndex,component.fields[fieldIndex][0],component.fields[fieldIndex][1]);
				dragObject = component.fields[fieldIndex];
			}
			// The drag origin ends with every drag, done or refused.
			component.dragOrigin = -1;
		}
		public void dropTransferObject (MouseEvent e, Object transferObject) {
			component.fields[fieldIndex][0] = ((int[])transferObject)[0];
			component.fields[fieldIndex][1] = ((int[])transferObject)[1];
			component.createIconImage(fieldIndex,component.fields[fieldIndex][0],component.fields[fieldIndex][1]);
			dragObject = component.fields[fieldIndex];
		}

		public Object acceptsDrag (MouseEvent e) {
			// A neutral cell (type 17) has nothing to drag, so no drag origin is recorded and null
			// is returned.
			if (component.fields[fieldIndex][0] != MultiKaraSensorFactory.getInstance().DONTCAREINDEX){
				component.dragOrigin = fieldIndex;
				return dragObject;
			} 
			else return null;
		}
		
		public boolean acceptsDrop (MouseEvent e, Object transferObject) {
			int objectType = ((int[])transferObject)[0];
			// A cell never accepts a drop that started on itself, and the middle cell 1 only takes
			// types 0, 2, or 16 and above.
			if (fieldIndex != component.dragOrigin && (objectType >= 16 || fieldIndex != 1 || objectType == 2 || objectType == 0)){
				return true;
			} else return false;
		}
		
	}
	
}
