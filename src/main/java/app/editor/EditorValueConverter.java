package app.editor;

import app.util.Converters;
import app.util.TextConverter;

/**
 * <p> Writes the values of an item editor as text, through a text converter or the default one.
 */
class EditorValueConverter {
    private final TextConverter converter;

    EditorValueConverter(TextConverter converter) {
        this.converter = converter;
    }

    /**
     * Ties the converter to the editor whose values it writes. Subclasses read the editor's item
     * here.
     */
    public void install(ItemEditor itemEditor) {
    }

    String toText(Object value) {
        TextConverter c = converter != null ? converter : Converters.getDefault();
        String text = c.convertToString(value, value != null ? value.getClass() : Object.class);
        return text == null ? "" : text;
    }
}
