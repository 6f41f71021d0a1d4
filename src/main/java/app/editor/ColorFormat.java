package app.editor;

import java.awt.Color;

/**
 * <p> Writes colours as text: a name for the standard colours, a code #RRGGBB for all.
 */
final class ColorFormat {
    private static final Color[] COLORS = {Color.BLACK, Color.BLUE, Color.CYAN, Color.DARK_GRAY,
            Color.GRAY, Color.GREEN, Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE, Color.PINK,
            Color.RED, Color.WHITE, Color.YELLOW};
    private static final String[] NAMES = {"black", "blue", "cyan", "dark gray", "gray", "green",
            "light gray", "magenta", "orange", "pink", "red", "white", "yellow"};

    private ColorFormat() {
    }

    /**
     * Returns the name, the code, or both as "name (#RRGGBB)". A colour without a name is written
     * as its code when names alone are asked for; null gives an empty text.
     */
    static String format(Color color, boolean showName, boolean showValue) {
        if (color == null) {
            return "";
        }
        String code = String.format("#%06X", Integer.valueOf(color.getRGB() & 0xFFFFFF));
        String name = null;
        for (int i = 0; showName && i < COLORS.length; i++) {
            if (COLORS[i].equals(color)) {
                name = NAMES[i];
            }
        }
        if (name == null) {
            return showName || showValue ? code : "";
        }
        return showValue ? name + " (" + code + ")" : name;
    }
}
