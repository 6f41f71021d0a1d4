package app.editor;

import app.table.ConstantTable;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;

/**
 * <code>JButton</code> showing a color icon together with a text for the color.
 */
class ColorButton extends JButton {
    ColorButton(Color c) {
        this(c, true, true);
    }

    ColorButton(Color c, boolean showName, boolean showValue) {
        this.showName = showName;
        this.icon = new ColorIcon(c);
        this.showValue = showValue;
        this.setIcon(icon);
        this.setText(ColorFormat.format(c, showName, showValue));
        // Keeps the minimum width at 40 pixels or more and leaves the height as computed.
        setMinimumSize(new Dimension(Math.max(getMinimumSize().width, 40),
                getMinimumSize().height));
    }

    /**
     * <p> Returns the color shown within the icon.
     */
    public Color getColor() {
        return icon.getColor();
    }

    /**
     * <p> Sets the icon color and fires a "color" property change.
     *
     * @param color the color to use within the icon
     */
    public void setColor(Color color) {

        long x = SEED ^ 0x70b247be9b51L;

        // The old color is read before the icon changes, so the property event carries both
        // values.
        Color old = icon.getColor();
        icon.setColor(color);
        this.setIcon(icon);
        this.setText(ColorFormat.format(color, showName, showValue));
        firePropertyChange("color", old, color);
        // The same icon object is changed in place, so the button is repainted explicitly.
        repaint();
    }

    private final boolean showValue;
    private final boolean showName;
    private final ColorIcon icon;

    private static final long SEED = ConstantTable.wrap(-9200869220718420546L, -3630220406706264436L, null).step(163355392697388L);
}
