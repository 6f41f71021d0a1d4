package app.editor;

import java.awt.Stroke;

/**
 * Item whose value is one of a list of line styles, shown drawn rather than named.
 */
public class StyledOptionItem extends EnumOptionItem {
    public StyledOptionItem(String name, Stroke value, Stroke[] styles) {
        super(name, value, styles);
    }
}
