package ch.quadetia.k2j.actorfsm.editor.statetableeditor;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.rieditor.DefaultRowUi;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * This is an UI item of a row in the state table.<p>
 * It is a JPanel with these possible parts:<br>
 *   <ul>
 *   <li>delete button: deletes this row.</li>
 *   <li>sensor values: when clicked: changes values of sensors.</li>
 *   <li>nextStateBox: combo box shown in footer: changes next state of the
 *   transition of this row.</li>
 *   </ul>
 */
class TransitionRowUi extends DefaultRowUi {

    // CONSTANTS

    /**
     * The width of the delete button.
     */
    public static final int DELETE_BUTTON_WIDTH = 14;

    /**
     * The border of the delete button.
     */
    private static final EmptyBorder DELETE_BUTTON_BORDER = new EmptyBorder(0, 2, 2, 3);


	// ------------------------------------------------------- instance variables

	/**
	 * All current state names.
	 */
	private Vector nextStateNames;
	
	/**
	 * The Combo Box to display and choose the next state.
	 */
	private JComboBox nextStateBox;

	/**
	 * The transition related with this row.
	 * This is copied from getRow ().getTransition (); to avoid casts all the time.
	 */
	Transition transition;
	
	/**
	 * The value labels of the sensors.
	 */
	private JLabel[] labels;
	
	/**
	 * This is the index of the highlighted command.<br>
	 * It is -1 if the whole row is highlighted.<br>
	 * A value of -2 means: the row is not highlighted.
	 */
	private int highlightedCommand;

	/**
	 * When updating, nextStateBox.setSelectedItem (...) fires an action
	 * event. To avoid a processing of that event, we set this to true ...
	 */
	private boolean updatingNextStateName;

	
	// ------------------------------------------------------- private listeners

	/**
	 * The listener for one sensor value label: sets the right sensor value when the
	 * label is clicked.
	 */
	private MouseAdapter sensorListener = new MouseAdapter()
	{
	    // The label that received the last press; mouseReleased acts on it.
	    private JLabel label;
	
	    public void mousePressed (MouseEvent e) 
	    {
	        label = (JLabel) e.getSource ();
	    }
	    
	    public void mouseReleased (MouseEvent e) 
	    {
	        // The value changes only when the button is released over the label that was pressed,
	        // so dragging off the label before releasing cancels the click.
	        if (label.contains (e.getPoint ()))
	        {
	            SensorTypeInterface sensor = (SensorTypeInterface) label.getClientProperty
	            		(TransitionRowUi.SENSOR_PROPERTY);
	            
	            // the sensor value will be changed ...
	            int value = transition.getSensorInput (sensor);
	
	            // Cycles the value 0 → 1 → 2 → 0, e.g. (2 + 4) % 3 = 0. In VALUE_ICONS order that
	            // is don't care → one → zero → don't care. The stored value must be in 0..2.
	            value = (value + 4) % 3 ;
	
	            // set new value ...
	            transition.setSensorInput (sensor, value);
	            
	            // and display it ...
	            label.setIcon (VALUE_ICONS [value]);
	        }
	        
	        // Cleared so each change needs a fresh press.
	        label = null;
	    }
	};
	
	/**
	 * The listener to the delete button: removes this row.
	 */
	private ActionListener deleteListener = new ActionListener ()
	{
	    public void actionPerformed (ActionEvent e) 
	    {
	        TransitionRowUi.this.getRow ().getRowItemModel ().removeRow 
	        		(TransitionRowUi.this.getRow ());
	    }
	};
	
		
	// ---------------------------------------------------------- static variables

    /**
     * The icons to display the sensor values (don't care, one, zero),
     * indexed by the sensor value.
     */
    static final ImageIcon[] VALUE_ICONS = 
            {
            	GuiFactory.getInstance ().createImageIcon ("icons/statetable/dontcare"),
				GuiFactory.getInstance ().createImageIcon ("icons/statetable/one"),
				GuiFactory.getInstance ().createImageIcon ("icons/statetable/zero")
            };

    // for special labels
    private static final String SENSOR_PROPERTY = "sensor property";
	

    // ---------------------------------------------------------------- methods

	
    
	/**
	 * A <code>TransitionRowUi</code> displays the nextStateName
	 * and the sensor values.
	 * It also has a delete button.
	 * 
	 * @param row the represented row of the table model.
	 * @param nextStateNames all currently available nextStateNames (if
	 * the user changes the name of a state, this has to be updated ...).
	 */
	public TransitionRowUi (TransitionRow row, Vector nextStateNames)
	{
		super (row);

		Debug.check (nextStateNames != null, "TransitionRowUi.constructor: nextStateNames == null");		
		this.nextStateNames = nextStateNames;
				
		// for highlighting
		highlightedCommand = -2;
	}

	
	/**
	 * The internal comboBox gets a new state name, if the state table
	 * editor changes the name of a state (or of the machine).
	 */
	public void updateNextStateName ()
	{
		// Raised before the model swap and lowered only after reselecting, so the events fired by
		// setSelectedItem are not treated as a user choice and never call transition.setTo.
		updatingNextStateName = true;
		// The new model is built on the shared name vector, so renamed states show up.
		// createFooterComponents must have created the combo box first.
		nextStateBox.setModel (new DefaultComboBoxModel (nextStateNames));
	
		// Reselects the current target, because the new model would otherwise keep its own default
		// selection.
		nextStateBox.setSelectedItem (transition.getTo ().getName());
		updatingNextStateName = false;
	}
	
	
	/**
	 * Updates the sensor value labels from the transition object.
	 */
	public void updateSensorValues ()
	{
		// Requires createHeaderComponents to have built the labels.
		for (int i=0; i<labels.length; i++)
		{
			SensorTypeInterface sensor = (SensorTypeInterface) labels[i].getClientProperty
					(SENSOR_PROPERTY);
			
			int value = transition.getSensorInput (sensor);
			// The sensor input indexes VALUE_ICONS, so it must be 0, 1 or 2.
			labels[i].setIcon (VALUE_ICONS [value]);
		}
	}
	
	
	/**
	 * Highlights one command (= one CommandLabel) or the whole transition.<br>
	 * index >= 0 means item 'index' has to be highlighted ...<br>
	 * index == -1 means the whole row has to be highlighted ...
	 */
	public void highlight (int index)
	{
		// Highlighting the index that is already highlighted does nothing.
		if (highlightedCommand != index)
		{
			// remove old highlighting of old item ...
			checkDehighlightCommand ();
			
			// Set new highlighting
			if (index >= 0)
			{
				// A command highlight also highlights the whole row behind it.
				JComponent c = (JComponent) getItemUi (index);
		
				c.setOpaque (true);
				c.setBackground (StateTableEditor.COMMAND_HIGHLIGHT_COLOR);
				
				// and highlight row ...
				this.setOpaque (true);
				this.setBackground (StateTableEditor.TRANSITION_HIGHLIGHT_COLOR);
			}
			else if (index == -1)
			{
				// the transition is highlighted ...
				this.setOpaque (true);
				this.setBackground (StateTableEditor.TRANSITION_HIGHLIGHT_COLOR);
			}
			else
			{
				Debug.check (false, "TransitionRowUi.highlight: invalid index " + index);
			}
			
			// Remembered so a later highlight or dehighlight can undo it.
			highlightedCommand = index;
		}
	}

	
	/**
	 * Dehighlights the highlighted command item, if any.
	 */
	private void checkDehighlightCommand ()
	{
		// Only a command item carries its own highlight; the row background is left for
		// dehighlight.
		if (highlightedCommand >= 0)
		{
			JComponent c = (JComponent) getItemUi (highlightedCommand);

			c.setOpaque (false);
			// Requires this row to sit in a parent container.
			c.setBackground (getParent ().getBackground ());
		}

		// -2 means not highlighted, even if the row was highlighted as a whole.
		highlightedCommand = -2;
	}
	
	
	/**
	 * Removes both the command highlight and the row highlight. Needs a parent container.
	 */
	public void dehighlight ()
	{
		checkDehighlightCommand ();
		
		// and the row itself as well ...
		this.setOpaque (false);
		this.setBackground (getParent ().getBackground ());
	}

	
	// ---------------------------------------------------------------- helper

	
	/**
	 * Creates the delete button (to the far left).
	 */
	private JComponent createDeleteButton ()
	{
	    JButton deleteButton = new JButton (Configuration.getInstance ().getImageIcon 
	            ("icons/rowdelete"));
	
	    deleteButton.addActionListener (deleteListener);
	    
	    deleteButton.setBorder (DELETE_BUTTON_BORDER);
	    // No button background is painted, so only the icon shows.
	    deleteButton.setContentAreaFilled (false);
	    deleteButton.setAlignmentY (JComponent.BOTTOM_ALIGNMENT);
	
	    return deleteButton;
	}
	
	
	// ---------------------------------------------------- overridden methods
    
    
	protected Component[] createHeaderComponents ()
	{
		// Cached here; the footer combo box and the listeners read this field, so it must be set
		// before they run.
		transition = ((TransitionRow) getRow ()).getTransition ();
		SensorTypeInterface[] sensors = transition.getFrom ().getSensors ();
	
		// One value label per sensor of the transition's source state.
		labels = new JLabel [sensors.length];
		
		// result = delete button + per sensor: spacing, value label, spacing
		Component[] result = new Component [1+sensors.length*3];
		
		// first element -> first column = delete button
		result[0] = createDeleteButton ();
		
		// create the sensor value labels ...
		for (int i=0; i<labels.length; i++)
		{
			labels[i] = new JLabel (VALUE_ICONS [transition.getSensorInput (sensors[i])]);
			labels[i].addMouseListener (sensorListener);

			// Links the label back to its sensor for the mouse listener and updateSensorValues.
			labels[i].putClientProperty (SENSOR_PROPERTY, sensors[i]);

			// spacing around the label so it is centered under the sensor icon
			int iconWidth = sensors[i].getIcon ().getIconWidth ();
			// All value icons are taken to share the width of the first.
			int labelWidth = VALUE_ICONS[0].getIconWidth ();
			
			// Centers the label under the sensor icon, with one extra pixel on each side; an odd
			// remainder goes to the right. Example: icon 20, label 13: left 1+3 = 4, right 4+1 =
			// 5, total 22.
			int leftWidth  = 1+(iconWidth-labelWidth)/2;
			int rightWidth = leftWidth + (iconWidth-labelWidth)%2;
			
			// Zero height, so the spacers only add width.
			Dimension leftSize = new Dimension (leftWidth, 0);
			Dimension rightSize = new Dimension (rightWidth, 0);

			result[1+3*i+0] = Box.createRigidArea (leftSize);
			result[1+3*i+1] = labels[i];
			result[1+3*i+2] = Box.createRigidArea (rightSize);
		}
		
		return result;
	}

	
	protected Component[] createFooterComponents ()
	{
		nextStateBox = new JComboBox (nextStateNames);

		// Selected before the listener is added, so this initial choice never calls setTo.
		nextStateBox.setSelectedItem (transition.getTo ().getName ());
		// Equal minimum, preferred and maximum sizes fix the combo box width.
		nextStateBox.setMinimumSize (StateTableEditor.MAX_NEXT_STATE_SIZE); 
		nextStateBox.setPreferredSize (StateTableEditor.MAX_NEXT_STATE_SIZE); 
		nextStateBox.setMaximumSize (StateTableEditor.MAX_NEXT_STATE_SIZE); 

		nextStateBox.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e) {
				// Ignores selections made by updateNextStateName.
				if (! TransitionRowUi.this.updatingNextStateName)
				{
					String nextStateName = (String) TransitionRowUi.this
							.nextStateBox.getSelectedItem ();
					
					// Null when nothing is selected, e.g. an empty name list; the target is then
					// left unchanged.
					if (nextStateName != null)
					{
						// set new next state ...
						TransitionRowUi.this.transition.setTo (
								TransitionRowUi.this.transition.getFrom ()
								.getStateMachine ().getState (nextStateName));
					}
				}
			}
		});
		
		return new Component[] { nextStateBox };
	}
}
