package ch.quadetia.k2j.karaworld;

/**
 * Listener for changes of a world: its objects, its karas and their moves.
 */
public interface WorldListener {

	public void handleWorldEvent(WorldEvent e);

	public void handleKaraEvent(KaraEvent e);

	public void handleKaraMoveEvent(KaraMoveEvent e);
}
