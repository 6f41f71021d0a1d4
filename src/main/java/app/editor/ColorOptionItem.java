package app.editor;

import java.awt.Color;

/**
 * Item with a Color value; null stands for no colour.
 */
public class ColorOptionItem extends BaseOptionItem {
    public ColorOptionItem(String name, Color value) {
        super(name, value);
        setValueClass(Color.class);
    }
}
