package ch.ethz.fsmgui;

import ch.ethz.fsmgui.view.State;

/**
 * Listens to the selection in a FSMView.
 */
public interface FSMViewListener
{
    /**
     * @param state the newly selected state (may be null)
     */
    public void stateSelected( State state );
}
