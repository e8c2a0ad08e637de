package ch.ethz.fsmgui.view;

/**
 * implements a very simple grid layout for an FSM
 * every state except the start state is snapped to the nearest point of a grid anchored at the start state
 */
public class GridLayouter {


    public boolean layout(FSMView view) {
        // Grid spacing is one more than the minimum state distance. The anchor is the start state,
        // or (0,0) if there is none.
        int dist = view.minStateDist + 1;
        double startX = 0;
        double startY = 0;
        if (null != view.getStartState()) {
            startX = view.getStartState().centerX;
            startY = view.getStartState().centerY;
        }
        // inspect all states
        State state;
        for (int i = 0; i < view.faStates.size(); i++) {
            state = (State) view.faStates.elementAt(i);
            if (state == view.getStartState()) {
                continue; //start state has to stay put
            }
            double x = state.centerX;
            double y = state.centerY;
            double dirX = 1;
            double dirY = 1;
            if (x < startX) {
                dirX = -1;
            }
            if (y < startY) {
                dirY = -1;
            }
            // Each axis snaps to the nearer grid line. Example: start (100,100), spacing 50, state
            // (170,30): the x offset 20 < 25 gives 150, and the y offset 20 on the negative side
            // gives 50. The int half rounds down, so spacing 51 splits at 25.
            double offsX = Math.abs((x - startX) % dist);
            double shiftX = x;
            if (offsX < dist / 2) {
                shiftX -= dirX * offsX;
            } else {
                shiftX += dirX * (dist - offsX);
            }
            double offsY = Math.abs((y - startY) % dist);
            double shiftY = y;
            if (offsY < dist / 2) {
                shiftY -= dirY * offsY;
            } else {
                shiftY += dirY * (dist - offsY);
            }
            state.model.setPosition(shiftX, shiftY);
        }
        return true;
    }
}
