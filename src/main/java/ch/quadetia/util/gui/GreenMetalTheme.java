/*
 * Green variant of the Metal theme: it replaces the name and the six palette colors of
 * DefaultMetalTheme and leaves everything else to the default. GuiFactory.switchTheme installs it
 * when the configuration's "color" is "green".
 */
package ch.quadetia.util.gui;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in shades of green.
 */
public class GreenMetalTheme extends DefaultMetalTheme {

	/**
	 * Each primary shade raises every channel by 51 over the one before it: (51,102,51),
	 * (102,153,102), (153,204,153). The secondary shades are grayer and lighten from SECONDARY1 to
	 * SECONDARY3.
	 */
	private static final ColorUIResource PRIMARY1 = new ColorUIResource(51, 102, 51);
	private static final ColorUIResource PRIMARY2 = new ColorUIResource(102, 153, 102);
	private static final ColorUIResource PRIMARY3 = new ColorUIResource(153, 204, 153);
	private static final ColorUIResource SECONDARY1 = new ColorUIResource(102, 128, 102);
	private static final ColorUIResource SECONDARY2 = new ColorUIResource(163, 189, 163);
	private static final ColorUIResource SECONDARY3 = new ColorUIResource(210, 228, 210);

	public String getName() {
		return "Green";
	}

	protected ColorUIResource getPrimary1() {
		return PRIMARY1;
	}

	protected ColorUIResource getPrimary2() {
		return PRIMARY2;
	}

	protected ColorUIResource getPrimary3() {
		return PRIMARY3;
	}

	protected ColorUIResource getSecondary1() {
		return SECONDARY1;
	}

	protected ColorUIResource getSecondary2() {
		return SECONDARY2;
	}

	protected ColorUIResource getSecondary3() {
		return SECONDARY3;
	}
}
