/*
 * A two-digit Swing panel shows a counter that cycles from 0 to 11, with one label per digit.
 * incTime and decTime step the counter with wraparound, split it into tens and ones digits, and
 * swap the label icons to match. reset returns the counter and digits to 00. getImage draws the
 * current digits side by side into a new image.
 */
package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.Konstants;
import ch.quadetia.util.GuiFactory;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClockPanel extends JPanel {
    /**
     * Index i holds the icon for digit i, so Konstants.CLOCK_ICONS must supply at least ten
     * entries.
     */
    ImageIcon[] digitIcons = new ImageIcon[10];
    JLabel[] digitLabels = new JLabel[2];
    private int tensDigit = 0;
    private int onesDigit = 0;

    private int currentTime = 0;

    public ClockPanel() {
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        for (int i = 0; i < 10; i++) {
            digitIcons[i] =
                    GuiFactory.getInstance().createImageIcon(
                            Konstants.CLOCK_ICONS[i]);
        }

        digitLabels[0] = new JLabel(digitIcons[0]);
        digitLabels[1] = new JLabel(digitIcons[0]);

        this.add(digitLabels[0]);
        this.add(digitLabels[1]);
    }

    public BufferedImage getImage() {
        // The image is twice the zero icon's width, and the ones digit is drawn at that width as
        // its offset.
        BufferedImage image = new BufferedImage(
          2 * digitIcons[0].getIconWidth(),
          digitIcons[0].getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics graphics = image.getGraphics();
        graphics.drawImage(digitIcons[tensDigit].getImage(), 0, 0, null);
        graphics.drawImage(digitIcons[onesDigit].getImage(),
          digitIcons[0].getIconWidth(), 0, null);
        return image;
    }

    public int getTime() {
        return currentTime;
    }

    public void reset() {
        digitLabels[0].setIcon(digitIcons[0]);
        digitLabels[1].setIcon(digitIcons[0]);
        currentTime = 0;
        tensDigit = 0;
        onesDigit = 0;
        repaint();
    }

    public void incTime() {
        currentTime++;
        // This wraps 11 + 1 = 12 back to 0.
        currentTime %= 12;
        // Tens and ones digits index the icon array; 11 gives tensDigit 1, onesDigit 1.
        tensDigit = currentTime / 10;
        onesDigit = currentTime % 10;

        digitLabels[0].setIcon(digitIcons[tensDigit]);
        digitLabels[1].setIcon(digitIcons[onesDigit]);
        repaint();
    }

    public void decTime() {
        currentTime--;
        // Stepping down from 0 wraps to 11, and the modulo below then leaves 11 unchanged.
        if (currentTime < 0) {
            currentTime = 11;
        }
        currentTime %= 12;
        tensDigit = currentTime / 10;
        onesDigit = currentTime % 10;

        digitLabels[0].setIcon(digitIcons[tensDigit]);
        digitLabels[1].setIcon(digitIcons[onesDigit]);
        repaint();
    }

}
