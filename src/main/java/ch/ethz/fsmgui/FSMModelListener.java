package ch.ethz.fsmgui;

/**
 * Listens to the changes of a FSMModelInterface; called synchronously for every change.
 */
public interface FSMModelListener
{
    public void notify( FSMEvent e );
}
