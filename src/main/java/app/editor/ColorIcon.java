/*
 * Paints a fixed 16 by 12 colour swatch as a Swing icon; the colour is read at each paint, so
 * setColor changes later paints, and null leaves only the gray frame.
 */
package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * <p> Icon showing a colour in a framed box; an empty frame for no colour.
 */
class ColorIcon implements Icon {
    private Color color;

    ColorIcon(Color color) {
        this.color = color;
    }

    Color getColor() {
        return color;
    }

    void setColor(Color color) {
        this.color = color;
    }

    public int getIconWidth() {
        return 16;
    }

    public int getIconHeight() {
        return 12;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (color != null) {
            g.setColor(color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
        }
        g.setColor(Color.GRAY);
        // drawRect covers width plus one pixels, so subtracting one keeps the frame inside the 16
        // by 12 area.
        g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
    }
}
