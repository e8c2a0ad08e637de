package ch.quadetia.k2j.karaworld;

import java.awt.Point;

/**
 * Position of an object in the world with its parameter (-1 for none), as returned by
 * World.getObjectPositions.
 */
public class KaraPoint extends Point {

	public int paramValue;

	KaraPoint(int x, int y, int paramValue) {
		super(x, y);
		this.paramValue= paramValue;
	}
}
