/*
 * Builds a palette of draggable world objects, stacked vertically in four rows: the empty field,
 * the leaves, Kara with the other world objects, and the streets. Each entry is a DragableLabel
 * that offers an int pair of object type and parameter as its drag data. The label paints its drag
 * image from the sensor factory's image table, indexed by that same type and parameter. Each
 * tooltip is read from configuration and its key is also passed to
 * GuiFactory.addSetToolTipTextListener.
 */
package ch.quadetia.k2j.multikaraide;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.Konstants;
import ch.quadetia.k2j.StreetObject;
import ch.quadetia.k2j.WorldObject;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel shows the world objects that can be dragged in the
 * world.
 * 
 */

public class MultiKaraObjectsViewComponent extends JPanel {

  public MultiKaraObjectsViewComponent() {
    // This spacer goes before each entry; being 34 pixels high, it keeps every row at least that
    // tall.
    Dimension rigidArea = new Dimension(3, 34);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(GuiFactory.getInstance().createTitledBorder(
    
    "language/$language/worldeditor/worldcontroller/bordertitle"));

    // Rows are added top to bottom in this order, and the vertical glue after the last row takes
    // any spare height.
    add(getEmptyFieldPanel(rigidArea));

    add(getPaintedObjectsPanel(rigidArea));

    add(getWorldObjectsPanel(rigidArea));

    add(getStreetObjectsPanel(rigidArea));

    add(Box.createVerticalGlue());
  }

  /**
   * Creates the emptyField panel
   * 
   * @param rigidArea the rigid area
   * 
   * @return a panel with the emptyField
   */
  private JPanel getEmptyFieldPanel(Dimension rigidArea) {
    // Image [0][0] of the factory's table is also what the label returns as its drag image for
    // type 0 with parameter 0.
    ImageIcon defaultIcon = new ImageIcon(MultiKaraSensorFactory.getInstance().bufferedWorldImages[0][0]);
    // Type 0 with parameter 0 is the drag data for the empty field.
    JLabel emptyField =  new DragableLabel(this,defaultIcon,0);
    emptyField.setToolTipText(
      Configuration.getInstance().getString(
      "language/$language/kawomodel/objectdescriptions/emptyfield"));
    GuiFactory.getInstance().addSetToolTipTextListener(
      emptyField,
      "language/$language/kawomodel/objectdescriptions/emptyfield");
    JPanel emptyFieldPanel = new JPanel();
    emptyFieldPanel.setLayout(new BoxLayout(emptyFieldPanel, BoxLayout.X_AXIS));
    // Spacers go on both sides of the single label, and the horizontal glue then pushes the row to
    // the left.
    emptyFieldPanel.add(Box.createRigidArea(rigidArea));
    emptyFieldPanel.add(emptyField);    
    emptyFieldPanel.add(Box.createRigidArea(rigidArea));
    emptyFieldPanel.add(Box.createHorizontalGlue());
    return emptyFieldPanel;
  }

  /**
   * Creates a panel with all street objects.
   * 
   * @param rigidArea the rigid area
   * 
   * @return a panel with all street objects
   */
  private JPanel getStreetObjectsPanel(Dimension rigidArea) {
    JPanel streetPanel = new JPanel();
    streetPanel.setLayout(new BoxLayout(streetPanel, BoxLayout.X_AXIS));
    StreetObject streetObjects[] = Konfig.getStreetObjects();
    for (int i = 0; i < streetObjects.length; i++) {
      // Each street label carries type 16 with the street object's own type as its parameter, so
      // its drag image comes from row 16 of the image table.
      JLabel street = new DragableLabel(this,
                                       streetObjects[i].getIcon(),
                                       16,
                                       streetObjects[i].getType());
      street.setToolTipText(
        Configuration.getInstance().getString(
        "language/$language/kawomodel/objectdescriptions/street"));
      GuiFactory.getInstance().addSetToolTipTextListener(
        street,
        "language/$language/kawomodel/objectdescriptions/street");
      streetPanel.add(Box.createRigidArea(rigidArea));
      streetPanel.add(street);
    }
    streetPanel.add(Box.createHorizontalGlue());
    return streetPanel;
  }

  /**
   * Creates a panel with Kara and all world objects except leaves.
   * 
   * @param rigidArea the rigid area
   * 
   * @return a panel with Kara and the world objects
   */
  private JPanel getWorldObjectsPanel(Dimension rigidArea) {
    JPanel worldPanel = new JPanel();
    worldPanel.setLayout(new BoxLayout(worldPanel, BoxLayout.X_AXIS));

    worldPanel.add(Box.createRigidArea(rigidArea));
    
    ImageIcon kara = GuiFactory.getInstance().createImageIcon(
      "schemes/$scheme/neutralbug");
    // Kara is offered as type 8 with parameter 0.
    JComponent karaLabel = new DragableLabel(this,
                                             kara,
                                             8);
    karaLabel.setToolTipText(Configuration.getInstance().
      getString("language/$language/kawomodel/objectdescriptions/kara"));
    GuiFactory.getInstance().addSetToolTipTextListener(
      karaLabel, 
      "language/$language/kawomodel/objectdescriptions/kara");
    worldPanel.add(karaLabel);

    WorldObject worldObjects[] = Konfig.getWorldObjects();
    for (int i = 0; i < worldObjects.length; i++) {
      // Kara (8) and leaves (2) have their own labels
      if (worldObjects[i].getType() != 8 &&
        worldObjects[i].getType() != 2 ) {
        worldPanel.add(Box.createRigidArea(rigidArea));
        JLabel worldObjectLabel = new DragableLabel(this,
                                                    worldObjects[i].getIcon(),
                                                    worldObjects[i].getType());
        worldObjectLabel.setToolTipText(
          Configuration.getInstance().getString(
            Konstants.WORLDOBJECT_DESCRIPTIONS[worldObjects[i].getType()]));
        GuiFactory.getInstance().addSetToolTipTextListener(
          worldObjectLabel, Konstants.WORLDOBJECT_DESCRIPTIONS[worldObjects[i].getType()]);
        worldPanel.add(worldObjectLabel);
      }
    }
    worldPanel.add(Box.createHorizontalGlue());
    return worldPanel;
  }

  /**
   * Creates a panel with all painted objects.
   * 
   * @param rigidArea the rigid area
   * 
   * @return a panel with all painted objects
   */
  private JPanel getPaintedObjectsPanel(Dimension rigidArea) {
    JPanel worldPanel = new JPanel();
    worldPanel.setLayout(new BoxLayout(worldPanel, BoxLayout.X_AXIS));

    worldPanel.add(Box.createRigidArea(rigidArea));
    // The neutral leaf is type 2 with parameter 0, while the own leaf below is type 2 with
    // parameter 1, so the two take different images from the table.
    JLabel anyLeaf = 	new DragableLabel(this,
    GuiFactory.getInstance().createImageIcon("schemes/$scheme/neutralleaf"),
    		2);
    anyLeaf.setToolTipText(
      Configuration.getInstance().getString(
        "language/$language/kawomodel/objectdescriptions/anyleaf"));
    worldPanel.add(anyLeaf);
    GuiFactory.getInstance().addSetToolTipTextListener(
      anyLeaf, "language/$language/kawomodel/objectdescriptions/anyleaf");
    worldPanel.add(Box.createRigidArea(rigidArea));

    JLabel ownLeaf = new DragableLabel(this,
    GuiFactory.getInstance().createImageIcon("schemes/$scheme/ownleaf"),
    2,1);
    ownLeaf.setToolTipText(Configuration.getInstance().
      getString("language/$language/kawomodel/objectdescriptions/ownleaf"));
    GuiFactory.getInstance().addSetToolTipTextListener(
      ownLeaf, "language/$language/kawomodel/objectdescriptions/ownleaf");
    worldPanel.add(ownLeaf);
    worldPanel.add(Box.createHorizontalGlue());
    return worldPanel;
  }
  
  /**
   * Label that acts only as a drag source: acceptsDrag hands out the same two-element array every
   * time, acceptsDrop always refuses, and the finish and drop callbacks do nothing.
   */
  private static class DragableLabel extends JLabel implements LightweightDragDrop {

	/** object type at index 0, parameter at index 1 */
	private int[] dragObject;
	/**
	 * type and paramValue pick the row and column of the drag image; they match the two entries of
	 * dragObject.
	 */
	private int type;
	private int paramValue = 0;	
	private final MultiKaraObjectsViewComponent owner;
	
	public DragableLabel(MultiKaraObjectsViewComponent owner,ImageIcon image,int type) {
		super(image);
		this.owner=owner;
		this.paramValue=0;
		this.type=type;
		dragObject=new int[2];
		dragObject[0]=type;
		dragObject[1]=0;
	}
	
	public DragableLabel(MultiKaraObjectsViewComponent owner,ImageIcon image,int type, int param) {
		super(image);
		this.owner=owner;
		this.paramValue=0;
		this.type=type;
		this.paramValue=param;
		dragObject=new int[2];
		dragObject[0]=type;
		dragObject[1]=paramValue;
	}
	
	public BufferedImage getDragImage(Object data){
		// The data argument is ignored; a type or parameter outside the table's bounds throws
		// ArrayIndexOutOfBoundsException.
		return (MultiKaraSensorFactory.getInstance()).bufferedWorldImages[this.type][this.paramValue];
	};
	
	public void draggingFinished(MouseEvent event, Object data, boolean success){};
	public void dropTransferObject(MouseEvent event, Object data){};
	public Object acceptsDrag(MouseEvent event){return dragObject;};
	public boolean acceptsDrop(MouseEvent event, Object data){return false;};
	
  }
}
