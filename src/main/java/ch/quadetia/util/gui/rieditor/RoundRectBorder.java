/*
 * Draws a rounded rectangle inside a component's border area, either as an outline or as a filled
 * shape, with equal empty insets on all sides. The rectangle is inset by half the inset on each
 * side, and the inset also serves as its corner arc size.
 */
package ch.quadetia.util.gui.rieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.EmptyBorder;

public class RoundRectBorder extends EmptyBorder {
    private Color color;
    private BasicStroke lineStroke;
    private RoundRectangle2D roundRect;
    private int inset;
    private int halfInset;
    private boolean fill;

    public RoundRectBorder(Color color, int lineWidth, int inset, boolean fill) {
        super(inset, inset, inset, inset);
        this.color = color;
        this.inset = inset;
        this.fill = fill;
        // Integer division, so an odd inset rounds down, e.g. 5 gives 2.
        halfInset = inset / 2;
        lineStroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);
        roundRect = new RoundRectangle2D.Double();
    }

    public boolean isBorderOpaque() {
        // Reports the border as opaque only in fill mode, where it paints a solid shape rather
        // than a thin outline.
        return fill;
    }

    public void paintBorder(
            Component c, Graphics g, int x, int y, int width, int height) {
        // The rectangle is shrunk by the full inset and shifted by half of it, so it is centred in
        // the inset band, e.g. x 0, y 0, width 100, height 40 and inset 6 give (3, 3, 93, 33) with
        // arcs of 6.
        roundRect.setRoundRect(x + halfInset, y + halfInset,
                width - 1 - inset, height - 1 - inset, inset, inset);
        // A copy of the graphics takes the stroke and paint, so the children painted after the
        // border draw with their own.
        Graphics2D g2 = ((Graphics2D) g.create());
        g2.setStroke(lineStroke);
        g2.setPaint(color);
        if (fill) {
            // Filling ignores the stroke, so the line width only matters in outline mode.
            g2.fill(roundRect);
        } else {
            g2.draw(roundRect);
        }
        g2.dispose();
    }
}
