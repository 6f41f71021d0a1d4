package app.util;

/**
 * The converter used where none is configured.
 */
public final class Converters {
    private Converters() {
    }

    /**
     * Returns the default converter: any value becomes its string form, and texts convert back
     * into strings, numbers and booleans.
     */
    public static TextConverter getDefault() {
        return DEFAULT;
    }

    private static final TextConverter DEFAULT = new TextConverter() {
        public String convertToString(Object value, Class type) {
            return value == null ? null : value.toString();
        }

        public Object convertToObject(String text, Class type) {
            if (type == String.class || type == Object.class) {
                return text;
            }
            // NumberFormatException is an IllegalArgumentException, as the contract asks.
            if (type == Integer.class || type == Integer.TYPE) {
                return Integer.valueOf(text.trim());
            }
            if (type == Double.class || type == Double.TYPE) {
                return Double.valueOf(text.trim());
            }
            if (type == Boolean.class || type == Boolean.TYPE) {
                return Boolean.valueOf(text.trim());
            }
            throw new IllegalArgumentException("no conversion to " + type.getName());
        }
    };
}
