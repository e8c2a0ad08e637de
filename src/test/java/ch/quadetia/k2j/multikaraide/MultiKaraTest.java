/*
 * Runs the multikara jobs end to end through the world editor, program editor and interpreter
 * facades, wired together as the program joins them. Karas are placed in a world, each gets a
 * state machine, and play runs them while a world listener records each move with the world time.
 * Sensors are made through the toolbox dialog of the state dialog, then checked for their values,
 * their library labels, deletion through the trash and a save and reload of the program. The
 * facades are built once on the event thread, and each test starts from a new, empty program.
 */
package ch.quadetia.k2j.multikaraide;

import static ch.quadetia.k2j.TestSetup.answerDialog;
import static ch.quadetia.k2j.TestSetup.edt;
import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.k2j.KaraActor;
import ch.quadetia.k2j.KaraActorType;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.k2j.karaworld.*;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The multikara jobs, through the facades as the program joins them. */
public class MultiKaraTest {

  /**
   * These are built once for all tests, so anything kept in them, such as sensors added to the
   * actor type, carries over from one test to the next.
   */
  private static MultiKaraWorldEditorFacade worldFacade;
  private static MultiKaraProgramEditorFacade programFacade;
  private static RunnableInterface interpreter;
  private static MultiKaraStateDialog dialog;
  private static KaraActorType type;
  /**
   * Sensor list for states that read no sensor.
   */
  private static final SensorTypeInterface[] NONE = new SensorTypeInterface[0];
  private World world;
  /**
   * Filled by the world listener while play runs, as identity@time for each move.
   */
  private List moves = new Vector();

  @BeforeClass
  public static void build() throws Exception {
    TestSetup.init("multikara");
    // Each initialize's return value is passed as the last argument of the next, so the world
    // editor is set up first, then the program editor, then the interpreter.
    edt(() -> {
      worldFacade = new MultiKaraWorldEditorFacade();
      worldFacade.setApplicationType(false);
      programFacade = new MultiKaraProgramEditorFacade();
      programFacade.setApplicationType(false);
      programFacade.setWorldEditorFacade(worldFacade);
      MultiKaraInterpreterFacade facade = new MultiKaraInterpreterFacade();
      facade.setEditorFacades(worldFacade, programFacade);
      JProgressBar bar = new JProgressBar();
      JLabel label = new JLabel();
      facade.initialize(bar, label, programFacade.initialize(bar, label,
        worldFacade.initialize(bar, label, 0)));
      worldFacade.getNorthPanel();
      programFacade.getProgramEditorGui().setVisible(true);
      interpreter = facade.getInterpreter();
    });
    // With no delay between steps, a run fits within the polling in play().
    interpreter.setDelay(0);
    dialog = (MultiKaraStateDialog)((ActorFsmEditor)programFacade.getProgramEditor()).getStateDialog();
    type = Konfig.getKaraActorType();
  }

  @Before
  public void newProgram() throws Exception {
    // Each test starts from an empty program, so state machines from earlier tests do not run.
    edt(() -> programFacade.getProgramEditor().newFile());
  }

  @Test
  public void playRunsKarasInTurnsOfTheSetupOrderUntilAllStopped() throws Exception {
    program(0, mover(2));
    program(1, mover(1));
    // Karas are placed in the order given, Kara1 on row 0 and Kara2 on row 1.
    world("Kara1", "Kara2");
    play();
    // Kara2 stops after one move and drops out; the clock ticks after each round
    assertEquals("[Kara1@0, Kara2@0, Kara1@1]", moves.toString());
    assertSame(RunnableInterface.State.IDLE, interpreter.getState());

    world("Kara1", "Kara2");
    // Selecting the second entry of the setup list and pressing the first button puts Kara2 first,
    // as the order of moves below shows.
    edt(() -> {
      ((JList)find(worldFacade.getKarasSetupPanel(), JList.class).get(0)).setSelectedIndex(1);
      ((AbstractButton)find(worldFacade.getKarasSetupPanel(), AbstractButton.class).get(0)).doClick();
    });
    play();
    assertEquals("[Kara2@0, Kara1@0, Kara1@1]", moves.toString());
  }

  @Test
  public void timeSensorFromToolboxIsTrueOnlyAtItsTime() throws Exception {
    Container box = toolbox();
    // Tab 1 makes a time sensor; two clicks on the toolbox's third button set the time at which it
    // turns true.
    SensorTypeInterface alarm = make(1, "two", () -> {
      ((AbstractButton)find(box, AbstractButton.class).get(2)).doClick();
      ((AbstractButton)find(box, AbstractButton.class).get(2)).doClick();
    });
    program(0, alarm(alarm));
    world("Kara1");
    play();
    // false at 0 and 1 (turned left twice), true at 2 (leaf put)
    assertEquals(1, world.getKara("Kara1").getDirection());
    // Kara1 only turned, so the leaf lies on its start field 0,0.
    assertTrue(world.isObjectAt(2, 0, 0));
  }

  @Test
  public void worldSensorFromToolboxMatchesWhateverTheHeading() throws Exception {
    Container view = (Container)find(toolbox(), MultiKaraSensorViewComponent.class).get(0);
    // cells in view order: front, left, own field, right
    SensorTypeInterface s = make(0, "wall ahead, left free", () -> {
      ((LightweightDragDrop)find(view, LightweightDragDrop.class).get(0)).dropTransferObject(null, new int[] {1, 0});
      ((LightweightDragDrop)find(view, LightweightDragDrop.class).get(1)).dropTransferObject(null, new int[] {0, 0});
    });
    KaraActor actor = Konfig.getKaraActor("Kara1");
    // Headings 0 to 3 are north, west, south, east, so (d + 1) % 4 gives the cell to the left of
    // heading d; for d = 3, east, the front is 3,2 and the left is 2,1.
    int[] dx = {0, -1, 0, 1}, dy = {-1, 0, 1, 0};
    for (int d = 0; d < 4; d++) {
      World w = new World(5, 5);
      Kara kara = new Kara("Kara1");
      kara.setDirection(d);
      w.putKaraAt(kara, 2, 2);
      actor.setKara(kara);
      // False with the front empty, true once a wall is ahead, false again once the left cell
      // holds an obstacle.
      assertFalse(actor.getValue(s));
      w.putObjectAt(new WorldField(1), 2 + dx[d], 2 + dy[d]);
      assertTrue(actor.getValue(s));
      w.putObjectAt(new WorldField(4), 2 + dx[(d + 1) % 4], 2 + dy[(d + 1) % 4]);
      assertFalse(actor.getValue(s));
    }

    // a cell whose own drag was refused takes an object dragged in from the objects, and a cell
    // whose object is moved away is drawn anew
    LightweightDragDrop front = (LightweightDragDrop)find(view, LightweightDragDrop.class).get(0);
    // The toolbox window must be showing so that repaints are recorded; the loop waits until it
    // is.
    Window box = SwingUtilities.getWindowAncestor(view);
    SwingUtilities.invokeLater(() -> box.setVisible(true));
    while (!view.isShowing()) Thread.sleep(20);
    edt(() -> {
      front.dropTransferObject(null, new int[] {1, 0});
      // Ends a drag from the front cell that was refused.
      front.draggingFinished(null, front.acceptsDrag(null), false);
    });
    // Asked off the event thread, before the refused drag has been drawn anew.
    boolean takesDrop = front.acceptsDrop(null, new int[] {4, 0});
    // An empty task on the event thread lets pending events run first.
    edt(() -> {});
    Rectangle[] dirty = new Rectangle[1];
    edt(() -> {
      front.draggingFinished(null, front.acceptsDrag(null), true);
      // After an accepted drag ends, the front cell must have a dirty region waiting to be
      // repainted.
      dirty[0] = RepaintManager.currentManager(view).getDirtyRegion((JComponent)view);
      box.setVisible(false);
    });
    assertTrue(takesDrop);
    assertFalse(dirty[0].isEmpty());
  }

  @Test
  public void createdSensorIsInLibraryUsableSavedAndNotDeletedWhileUsed() throws Exception {
    SensorTypeInterface used = make(1, "used", () -> {});
    SensorTypeInterface unused = make(1, "unused", () -> {});
    assertNotNull(libraryLabel(used));
    program(0, alarm(used));

    // Dropping a sensor that a state reads shows the in-use message, answered with OK, and the
    // sensor stays.
    assertEquals(Configuration.getInstance().getString(MultiKaraKonstants.MULTIKARA_DELETE_SENSOR_IN_USE),
      answerTrashDrop(used, JOptionPane.OK_OPTION));
    // Dropping an unused sensor asks for confirmation; YES removes it from the type and from the
    // library.
    assertEquals(Configuration.getInstance().getString(MultiKaraKonstants.MULTIKARA_SENSOR_DELETE),
      answerTrashDrop(unused, JOptionPane.YES_OPTION));
    assertTrue(Arrays.asList(type.getSensors()).contains(used));
    assertFalse(Arrays.asList(type.getSensors()).contains(unused));
    assertNull(libraryLabel(unused));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    programFacade.getProgramEditor().save(out);
    edt(() -> programFacade.getProgramEditor().newFile());
    edt(() -> programFacade.getProgramEditor().load(new ByteArrayInputStream(out.toByteArray())));
    // The loaded sensor is the first sensor of state A in Kara1's state machine.
    SensorTypeInterface loaded = ((StateMachine)((Hashtable)programFacade.getProgramEditor().getContent())
      .get(Konfig.getKaraActor("Kara1"))).getState("A").getSensors()[0];
    assertEquals(used.getIdentifier(), loaded.getIdentifier());
    assertEquals(used.getAttribute("paramString"), loaded.getAttribute("paramString"));
    assertTrue(Arrays.asList(type.getSensors()).contains(loaded));
  }

  @Test
  public void predefinedWorldSensorsAreInTheLibraryFromTheStart() {
    SensorTypeInterface[] system = type.getSystemSensors();
    List ids = new ArrayList();
    for (int i = 0; i < system.length; i++) {
      if (libraryLabel(system[i]) != null) ids.add(system[i].getIdentifier());
    }
    assertTrue(ids.containsAll(Arrays.asList("karafront", "emptyfront", "onownleaf")));
    // a program file names them by identifier
    type.removeAllSensors();
    assertTrue(type.addSystemSensor("emptyfront"));
    assertEquals("emptyfront", type.getSensors()[0].getIdentifier());
  }

  // ------------------------------------------------------------------ helpers

  private static Container toolbox() {
    // Finds the toolbox among the windows the state dialog owns, or null if it has none.
    Window[] owned = dialog.getOwnedWindows();
    for (int i = 0; i < owned.length; i++) {
      if (owned[i] instanceof MultiKaraSensorToolboxDialog) return ((JDialog)owned[i]).getContentPane();
    }
    return null;
  }

  /** names the sensor in the toolbox tab, edits it and clicks the tab's OK button */
  private SensorTypeInterface make(int tab, String name, Runnable edit) throws Exception {
    Container box = toolbox();
    edt(() -> {
      ((JTextField)find(box, JTextField.class).get(tab)).setText(name);
      edit.run();
      ((AbstractButton)find(box, AbstractButton.class).get(tab == 0 ? 0 : 4)).doClick();
    });
    SensorTypeInterface[] s = type.getSensors();
    // The new sensor is taken as the last one in the type's list.
    return s[s.length - 1];
  }

  private static JLabel libraryLabel(SensorTypeInterface s) {
    List labels = find(dialog.getContentPane(), JLabel.class);
    for (int i = 0; i < labels.size(); i++) {
      // Labels are matched by the very same icon object, not by an equal one.
      if (((JLabel)labels.get(i)).getIcon() == s.getIcon()) return (JLabel)labels.get(i);
    }
    return null;
  }

  /** drops the sensor's library label on the trash and answers the message shown */
  private String answerTrashDrop(SensorTypeInterface s, int answer) throws Exception {
    JLabel label = libraryLabel(s);
    // answerDialog answers the message box the trash drop opens, and the returned value is
    // compared with the expected message text.
    return answerDialog(() ->
      ((LightweightDragDrop)find(dialog.getContentPane(), MultiKaraStateDialog.TrashLabel.class).get(0))
        .dropTransferObject(null, label), answer);
  }

  private void world(String... ids) throws Exception {
    // Clears the moves of the last run, then builds a 6 by 4 world with every kara on column 0,
    // one row each, facing east (3).
    moves.clear();
    world = new World(6, 4);
    for (int i = 0; i < ids.length; i++) {
      Kara kara = new Kara(ids[i]);
      kara.setDirection(3);
      world.putKaraAt(kara, 0, i);
    }
    world.addWorldListener(new WorldListener() {
      public void handleWorldEvent(WorldEvent e) {}
      public void handleKaraEvent(KaraEvent e) {}
      public void handleKaraMoveEvent(KaraMoveEvent e) {
        // The time is read when the event arrives, so it shows the clock at the moment of the
        // move.
        moves.add(e.getKara().getIdentity() + "@" + world.getTime());
      }
    });
    // The world is handed to the editor on the event thread, as the interpreter takes its world
    // from there.
    edt(() -> worldFacade.getWorldEditor().setWorld(world));
  }

  private void program(int actor, StateMachine sm) throws Exception {
    // The actor index picks the n-th SingleActorFsmEditor found in the program editor.
    edt(() -> ((SingleActorFsmEditor)find((Container)programFacade.getProgramEditor(),
      SingleActorFsmEditor.class).get(actor)).setStateMachine(sm, null));
  }

  private void play() throws Exception {
    edt(() -> interpreter.play());
    // Waits at most 200 polls of 20 ms for the interpreter to become idle.
    for (int i = 0; i < 200 && interpreter.getState() != RunnableInterface.State.IDLE; i++) Thread.sleep(20);
    // An empty task on the event thread lets the last moves and repaints settle.
    edt(() -> {});
  }

  /** S0 -move-> S1 ... -move-> the stop state */
  private static StateMachine mover(int moves) {
    StateMachine sm = new StateMachine();
    // For example, mover(2) builds S0 -> S1 -> S2, with S2 final and one move on each transition.
    State[] s = new State[moves + 1];
    for (int i = 0; i <= moves; i++) {
      s[i] = new State(sm, "S" + i, "", NONE);
      s[i].setFinalState(i == moves);
      sm.addState(s[i]);
    }
    for (int i = 0; i < moves; i++) {
      Transition t = new Transition(s[i], s[i + 1]);
      t.addCommand(type.getCommand("move"), 0);
      s[i].addTransition(t);
    }
    return sm;
  }

  /** A reads the sensor: true puts a leaf and stops, false turns left and stays in A */
  private static StateMachine alarm(SensorTypeInterface sensor) {
    StateMachine sm = new StateMachine();
    State a = new State(sm, "A", "", new SensorTypeInterface[] {sensor});
    sm.addState(a);
    State stop = new State(sm, "Stop", "", NONE);
    stop.setFinalState(true);
    sm.addState(stop);
    Transition yes = new Transition(a, stop);
    // Input 1 is the sensor's true case and input 2 its false case.
    yes.setSensorInput(sensor, 1);
    yes.addCommand(type.getCommand("putLeaf"), 0);
    a.addTransition(yes);
    Transition no = new Transition(a, a);
    no.setSensorInput(sensor, 2);
    no.addCommand(type.getCommand("turnLeft"), 0);
    a.addTransition(no);
    return sm;
  }
}
