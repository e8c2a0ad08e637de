package ch.ethz.fsmgui.view;

import static ch.quadetia.k2j.TestSetup.find;
import static org.junit.Assert.*;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.TestSetup;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.SingleActorFsmEditor;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Where the diagram of a program editor, built as the program builds it, puts its states: never
 * closer than its least state distance to another one.
 */
public class FSMViewTest {

	/** the diagram of a program with states at these centers, the last one the stop state */
	private static FSMView diagram(int[][] centers) {
		TestSetup.init("kara");
		ActorFsmEditor editor = new ActorFsmEditor(Konfig.getKaraActorType(), Konfig.getKaraActors(), false, null);
		SingleActorFsmEditor single = (SingleActorFsmEditor) find(editor, SingleActorFsmEditor.class).get(0);
		StateMachine sm = new StateMachine();
		Hashtable positions = new Hashtable();
		for (int i = 0; i < centers.length; i++) {
			ch.quadetia.k2j.actorfsm.State s = new ch.quadetia.k2j.actorfsm.State(sm, "q" + i, "", new SensorTypeInterface[0]);
			s.setFinalState(i == centers.length - 1);
			sm.addState(s);
			positions.put(s, new Point2D.Double(centers[i][0], centers[i][1]));
		}
		single.setStateMachine(sm, positions);
		return (FSMView) single.getFsmView();
	}

	/** the distance from (x, y) to the nearest state center of the view other than s */
	private static double nearest(FSMView view, State s, double x, double y) {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < view.getNofStates(); i++) {
			State other = view.getState(i);
			if (other != s) min = Math.min(min, Point2D.distance(x, y, other.getCenterX(), other.getCenterY()));
		}
		return min;
	}

	@Test
	public void gridAlignmentMovesStatesOnGridPointsApart() {
		FSMView view = diagram(new int[][] {{100, 100}, {150, 100}, {100, 300}});
		view.setMinStateDist(150);
		view.alignWithGrid(true);
		for (int i = 0; i < view.getNofStates(); i++) {
			State s = view.getState(i);
			assertEquals(0, (int) s.model.getX() % view.getGridWidth());
			assertEquals(0, (int) s.model.getY() % view.getGridWidth());
			assertTrue(nearest(view, s, s.model.getX(), s.model.getY()) >= view.getMinStateDist());
		}
	}

	@Test
	public void aFreePointIsFoundBeyondADenseCluster() {
		// 7 by 7 states 140 apart: every point among them is closer than 100 to one
		int[][] centers = new int[49][];
		for (int i = 0; i < 49; i++) centers[i] = new int[] {580 + 140 * (i % 7), 580 + 140 * (i / 7)};
		FSMView view = diagram(centers);
		Point p = view.getNearestFreePoint(null, 1000, 1000);
		assertTrue(nearest(view, null, p.x, p.y) >= view.getMinStateDist());
	}
}
