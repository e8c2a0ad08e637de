/*
 * Builds a popup menu of radio items for choosing which binary symbols, and where allowed epsilon,
 * label a transition, then applies the choice through the editor operations. getPopup must run
 * before any click is handled. It stores the transition, reads the alphabet's zero and one into
 * fields, and rebuilds the shared menu. actionPerformed then matches the clicked item's text
 * against the same joined strings to pick the array of inputs passed to setTransitionInput.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.model.BinaryCharAlphabet;
import ch.ethz.fsmgui.model.CharAlphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.Transition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Brings Popup-Menu with options for editing a Transition label for a 
 * FSMView which mainly edits found Alphabet types which are binary with Characters.
 *
 */
public class BinaryCharTransitionPopup implements ActionListener {
  /**
   * Set by getPopup; actionPerformed ignores clicks while it is still null.
   */
  protected Transition concernedTrans;

  protected FSMEditorOperations editorOps;
  protected FSMView fascape;
  protected FSMModelInterface model;

  protected BinaryCharAlphabet alphabet;

  JPopupMenu menu;

	Character epsilon = CharAlphabet.EPSILON;
  /**
   * Filled from the alphabet in getPopup; actionPerformed reads them, so it depends on getPopup
   * having run first.
   */
  Character zero, one;

  public BinaryCharTransitionPopup(FSMControllerInterface controller) {
    editorOps = controller.getFSMEditorOperations();
    fascape = controller.getView();
    model = controller.getModel();
		if (model.getAlphabet() instanceof BinaryCharAlphabet) {
		} else {
			// Any alphabet that is not a BinaryCharAlphabet or a subclass ends the JVM with status
			// 1 here.
			System.out.println("BinaryCharTransitionPopup"+" not suited for Alphabet of current FSM-model "+model.getAlphabet().toString());
      System.exit(1);
		}
    // A single menu instance is reused for every transition; getPopup empties and refills it on
    // each call.
    menu = new JPopupMenu();
  }

  public JPopupMenu getPopup(Transition concernedTrans) {
    this.concernedTrans = concernedTrans;

		alphabet = (BinaryCharAlphabet)model.getAlphabet();

    Vector tLabels = new Vector();
    // Current labels come from the view's transition with the same endpoints. If the view has
    // none, the empty vector stays and no item starts selected.
    Transition fscapeTrans = fascape.getTransition(concernedTrans.from, concernedTrans.to);
    if (fscapeTrans != null)
      tLabels = fscapeTrans.label.getInputs();

    // epsilon options are only offered for transitions between two different states
    boolean offerEpsilon = alphabet.containsEpsilon() &&
			concernedTrans.to != concernedTrans.from;
		// A label with no inputs counts as new, and the Delete entry is left out for it.
		boolean transNew = (this.concernedTrans.label.number() < 1);

    // Needed because the menu is reused; without it, items from earlier popups would pile up.
    menu.removeAll();
    ButtonGroup bGroup = new ButtonGroup();


		zero = alphabet.getZero();
		one = alphabet.getOne();

		JRadioButtonMenuItem item0 = new JRadioButtonMenuItem(zero.toString());
    menu.add(item0);
    bGroup.add(item0);
    item0.addActionListener(this);
    // Preselection needs an exact set match: labels {0,1} select only the 0|1 item, not 0 or 1.
    item0.setSelected(tLabels.size() == 1 && tLabels.contains(zero));

		JRadioButtonMenuItem item1 = new JRadioButtonMenuItem(one.toString());
    menu.add(item1);
    bGroup.add(item1);
    item1.addActionListener(this);
    item1.setSelected(tLabels.size() == 1 && tLabels.contains(one));

		JRadioButtonMenuItem item2 = new JRadioButtonMenuItem(zero.toString()+"|"+one.toString());
    menu.add(item2);
    bGroup.add(item2);
    item2.addActionListener(this);
    item2.setSelected(tLabels.size() == 2 &&
			tLabels.contains(zero) && tLabels.contains(one));

    if (offerEpsilon) {
      menu.addSeparator();

      JRadioButtonMenuItem itemEps = new JRadioButtonMenuItem(epsilon.toString());
      menu.add(itemEps);
      bGroup.add(itemEps);
      itemEps.addActionListener(this);
      // This item is selected whenever epsilon is among the labels. Within the button group, a
      // later matching item then takes the selection over.
      itemEps.setSelected(tLabels.contains(epsilon));

      JRadioButtonMenuItem item0eps = new JRadioButtonMenuItem(zero.toString()+"|"+epsilon.toString());
      menu.add(item0eps);
      bGroup.add(item0eps);
      item0eps.addActionListener(this);
      item0eps.setSelected(tLabels.size() == 2 &&
				tLabels.contains(zero) && tLabels.contains(epsilon));
      JRadioButtonMenuItem item1eps = new JRadioButtonMenuItem(one.toString()+"|"+epsilon.toString());
      menu.add(item1eps);
      bGroup.add(item1eps);
      item1eps.addActionListener(this);
      item1eps.setSelected(tLabels.size() == 2 &&
				tLabels.contains(one) && tLabels.contains(epsilon));
      JRadioButtonMenuItem item0eps1 = new JRadioButtonMenuItem(zero.toString()+"|"+one.toString()+"|"+epsilon.toString());
      menu.add(item0eps1);
      bGroup.add(item0eps1);
      item0eps1.addActionListener(this);
      item0eps1.setSelected(tLabels.size() == 3 &&
				tLabels.contains(zero) && tLabels.contains(one) && tLabels.contains(epsilon));
    }

    // A separator and Delete entry follow only for transitions that already carry inputs.
    if (!transNew) {
      menu.addSeparator();
      JMenuItem itemDelete = new JMenuItem("Delete");
      menu.add(itemDelete);
      itemDelete.addActionListener(this);
    }

    return menu;
  }

  public void actionPerformed(ActionEvent e) {
    if (concernedTrans == null) {
      System.out.println("no transition selected");
      return;
    }
    String selectedItem = e.getActionCommand();
    // The cast holds because this listener is registered only on menu items built in getPopup.
    JMenuItem source = (JMenuItem) e.getSource();
    if (selectedItem == null)
      System.out.println("no item selected");
    else {
      if ("Delete".equals(selectedItem)) {
        // Delete is expressed as setting an empty input array on the transition.
        editorOps.setTransitionInput(concernedTrans, new Object[0]);
      } else if (source instanceof JRadioButtonMenuItem) {
				// The action command defaults to the item's text, so whole-string equality picks
				// the branch: "0" never matches "0|1". With a BinaryCharLetterAlphabet, the item
				// "a|b" matches the zero|one branch and yields {a, b}.
				if (epsilon.toString().equals(selectedItem)) {
          Character[] epsOnly = { epsilon };
          editorOps.setTransitionInput(concernedTrans, epsOnly);
				} else if (zero.toString().equals(selectedItem)) {
          Character[] z = { zero };
          editorOps.setTransitionInput(concernedTrans, z);
				} else if (one.toString().equals(selectedItem)) {
          Character[] o = { one };
          editorOps.setTransitionInput(concernedTrans, o);
				} else if ((zero.toString()+"|"+one.toString()).equals(selectedItem)) {
          Character[] t = { zero, one };
          editorOps.setTransitionInput(concernedTrans, t);
				} else if ((zero.toString()+"|"+epsilon.toString()).equals(selectedItem)) {
          Character[] t = { zero, epsilon };
          editorOps.setTransitionInput(concernedTrans, t);
				} else if ((one.toString()+"|"+epsilon.toString()).equals(selectedItem)) {
          Character[] t = { one, epsilon };
          editorOps.setTransitionInput(concernedTrans, t);
				} else if ((zero.toString()+"|"+one.toString()+"|"+epsilon.toString()).equals(selectedItem)) {
          Character[] t = { zero, one, epsilon };
          editorOps.setTransitionInput(concernedTrans, t);
        }
      }
    }
  }
}
