package app.editor;

import java.awt.Color;

/**
 * <p> Colour editor where the colour is typed as its code #RRGGBB. An empty text stands for no
 * colour; a text that is no code is refused.
 */
final class ColorTextEditor extends TextFieldItemEditor {
    private ColorTextEditor(ColorOptionItem item) {
        super(item, null);
    }

    static ColorTextEditor create(ColorOptionItem item, EditorContext context) {
        return new ColorTextEditor(item);
    }

    public Object getValue() {
        String code = text.getText().trim();
        // Color.decode fails with NumberFormatException, an IllegalArgumentException
        return code.isEmpty() ? null : Color.decode(code);
    }

    protected boolean accepts(Object value) {
        return value == null || value instanceof Color;
    }

    protected void showValue(Object value) {
        text.setText(ColorFormat.format((Color) value, false, true));
    }
}
