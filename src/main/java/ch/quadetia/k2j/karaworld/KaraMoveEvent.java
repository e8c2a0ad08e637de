package ch.quadetia.k2j.karaworld;

/**
 * A kara moved one field on.
 */
public class KaraMoveEvent extends KaraEvent {

	public KaraMoveEvent(World source, Kara kara) {
		super(source, kara, KARA_MOVED);
	}
}
