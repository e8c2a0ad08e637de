package ch.ethz.fsmgui.view;

import java.util.Vector;

/**
 * This class provides algorithms to auto-layout (-arrange) the States of a
 * FSM displayed in a FSM view. The main algorithm distributes the states 
 * automatically onto a circle. Note that this class accesses internals of the 
 * FSMView
 *
 */
public class CircleLayouter {

  /**
   * relayouts the States in the given FSMView <code>view</code>.
   */
  public static boolean layout(FSMView view) {
    double stateRadius = view.getStateDiameter()/2.0;
    double centerX = view.getWidth()/2;
    double centerY = view.getHeight()/2;
    // The radius is the larger of two values: 60% of the free space and the circumference needed
    // for the states. With 8 states and minStateDist 40, the second is 8*40*1.5/(2*pi), about
    // 76.4.
    double r = Math.max(stateRadius + (Math.min(centerX, centerY)-2*stateRadius)*0.6,
                        (view.getNofStates() * view.minStateDist * 1.5)*(1.0/(2.0*Math.PI)));
    int nofStates = view.getNofStates();
    Object[] states = view.getStates();
    int[] a = new int[nofStates];
    int[] result = new int[nofStates];
    for (int i=0; i<nofStates; i++) {
      a[i] = i;
      result[i] = i;
    }
    Vector permutations = new Vector();
    // Only up to 100 orderings are tried. Early positions are fixed first, so for 6 or more states
    // only the tail positions vary. With no states there are no orderings and nothing is placed.
    first100Permutations(permutations, 0, new int[nofStates], a);
    int min = (nofStates*nofStates)*(nofStates*nofStates);
    boolean alignedWithGrid = view.isGridAligned();
    // Trial placements run with grid alignment off. The previous setting is restored after the
    // final placement.
    view.alignWithGrid(false);
    for (int pIdx=0; pIdx<permutations.size(); pIdx++) {
      int[] perm = (int[])permutations.elementAt(pIdx);
      placeStates(view, states, perm, centerX, centerY, r);
      int nofInters = 0;
      for (int t1Idx=0; t1Idx<view.getNofTransitions()-1; t1Idx++) {
        Transition t1 = view.getTransition(t1Idx);
        for (int t2Idx=t1Idx+1; t2Idx<view.getNofTransitions(); t2Idx++) {
          Transition t2 = view.getTransition(t2Idx);
          // Coordinates must be recomputed because placeStates has just moved the states.
          view.calcTransitionCoords(t1);
          view.calcTransitionCoords(t2);
          if (intersect(t1, t2))
            nofInters++;
        }
      }
      if (nofInters < min) {
        min = nofInters;
        System.arraycopy(perm, 0, result, 0, perm.length);
      }
      if (min == 0) // perfect arrangement
        break;
    }

    // rotate so that the start state comes first
    int rotate = 0;
    // If no state is the start state, rotate stays 0.
    for (int i=0; i<nofStates; i++)
      if (((State)states[result[i]]).isStart()) {
        rotate = i;
        break;
      }

    view.faStates.clear();
    for (int i=0; i<nofStates; i++) {
      State st = (State)states[result[(i+rotate)%nofStates]];
      view.faStates.add(st);
      // The final layout starts at angle pi, so the first state (the start state, if there is one)
      // sits left of centre. This is a rotation of the trial layout, so the crossing count is
      // unchanged.
      st.model.setPosition(centerX + r * Math.cos(Math.PI + i*2*Math.PI/nofStates),
                           centerY + r * Math.sin(Math.PI + i*2*Math.PI/nofStates));
    }
    view.alignWithGrid(alignedWithGrid);
    view.fit();

    // True when the best ordering found has at most two crossings.
    if (min <= 2)
      return true;
    else
      return false;
  }

  /**
   * rearrange states on a circle with radius <code>r</code> and center (centerX,centerY)
   * while holding order (index in <code>perm</code>)
   */
  private static void placeStates(FSMView view, Object[] states, int[] perm, double centerX, double centerY, double r) {
    int nofStates = states.length;
    view.faStates.clear();
    for (int i=0; i<nofStates; i++) {
      State st = (State)states[perm[i]];
      view.faStates.add(st);
      view.moveState(st,(int)(centerX + r * Math.cos(i*2*Math.PI/nofStates)),
                     (int)(centerY + r * Math.sin(i*2*Math.PI/nofStates)));
    }
  }

  /**
   * finds intersection for visual line of the two parametrized visual transitions.
   */
  private static boolean intersect(Transition t1, Transition t2) {
    double x, y;
    // Each transition is treated as a line:
    //   t1: y = m*x + b
    //   t2: y = n*x + c
    // The lines meet at x = (c-b)/(m-n), y = m*x + b.
    // A vertical transition has an infinite slope and is handled separately.
    //
    // transition t1
    double m = ((t1.toY-t1.fromY)/(t1.toX-t1.fromX));
    double b = (t1.fromY-m*t1.fromX);
    // transition t2
    double n = ((t2.toY-t2.fromY)/(t2.toX-t2.fromX));
    double c = (t2.fromY-n*t2.fromX);
    if (Double.isInfinite(m) && Double.isInfinite(n))
      return false; // both vertical, no intersection counted
    if (Double.isInfinite(m)) { // t1 parallel y axis [and not t2]
      x = t1.fromX;
      y = n*x+c;
    } else if (Double.isInfinite(n)) { // t2 parallel y axis [and not t1]
      x = t2.fromX;
      y = m*x+b;
    } else {
      // Parallel lines give an infinite or NaN x, which fails the range checks below, so parallel
      // transitions never count as crossing.
      x = (c-b)/(m-n);
      y = m*x+b;
    }

    // the intersection point must lie within both segments
    if (   x >= Math.min(t1.fromX, t1.toX) && x <= Math.max(t1.fromX, t1.toX)
        && y >= Math.min(t1.fromY, t1.toY) && y <= Math.max(t1.fromY, t1.toY)
        && x >= Math.min(t2.fromX, t2.toX) && x <= Math.max(t2.fromX, t2.toX)
        && y >= Math.min(t2.fromY, t2.toY) && y <= Math.max(t2.fromY, t2.toY))
    {
      return true;
    }
    return false;
  }

  /**
   * Builds permutations of a in lexicographic order of positions, for example a={0,1,2} gives 012,
   * 021, 102, 120, 201, 210. Each branch works on its own prefix copy, so stored arrays are never
   * shared. Generation stops once 100 are collected.
   */
  private static Vector first100Permutations(Vector result, int pos, int[] prefix, int[] a) {
    if (a.length == 1) {
      prefix[pos] = a[0];
      result.add(prefix);
    } else {
      for (int i = 0; i < a.length && result.size() < 100; i++) {
        int[] newPrefix = new int[prefix.length];
        System.arraycopy(prefix, 0 , newPrefix, 0, prefix.length);
        int[] newA = new int[a.length-1];
        int skipped=0;
        for(int j=0; j<a.length; j++)
          if( i == j ) skipped=1;
          else newA[j-skipped] = a[j];
        newPrefix[pos] = a[i];
        first100Permutations(result, pos +1, newPrefix, newA);
      }
    }
    return result;
  }

}
