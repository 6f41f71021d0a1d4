package app.editor;

/**
 * Item with a double value. Double bounds set as attributes choose the editor.
 */
public class DoubleOptionItem extends BaseOptionItem {
    public static final String MIN_VALUE_KEY = "DoubleOptionItem.minValue";
    public static final String MAX_VALUE_KEY = "DoubleOptionItem.maxValue";
    /** Attribute key for the Locale numbers are written in. */
    public static final String LOCALE_KEY = "DoubleOptionItem.locale";
    public static final String UNSIGNED_KEY = "DoubleOptionItem.unsigned";

    public DoubleOptionItem(String name, double value) {
        super(name, Double.valueOf(value));
        setValueClass(Double.TYPE);
    }
}
