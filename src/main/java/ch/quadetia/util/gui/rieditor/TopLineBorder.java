/*
 * Draws a single horizontal line along the top edge of a component, while inheriting equal empty
 * insets on all four sides from EmptyBorder. The colour and a round-capped stroke of the given
 * width are fixed at construction.
 */
package ch.quadetia.util.gui.rieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.border.EmptyBorder;

public class TopLineBorder extends EmptyBorder {
    private Color color;
    private Insets insets;
    private Stroke lineStroke;
    private Line2D line;

    public TopLineBorder(Color color, int lineWidth, int inset) {
        super(inset, inset, inset, inset);
        this.color = color;
        lineStroke = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);
        line = new Line2D.Double();
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The line runs from x to x plus width on row y, and the stroke is centred on that row, so
        // half of a thick line lies above the border area.
        line.setLine(x, y, x + width, y);
        // A copy of the graphics takes the stroke and paint, so the children painted after the
        // border draw with their own.
        Graphics2D g2 = ((Graphics2D) g.create());
        g2.setPaint(color);
        g2.setStroke(lineStroke);
        g2.draw(line);
        g2.dispose();
    }
}
