package app.util;

/**
 * Turns values into text and back.
 */
public interface TextConverter {
    /**
     * Returns the text of a value taken as the given type, or null for a null value.
     */
    String convertToString(Object value, Class type);

    /**
     * Returns the value of the given type that a text stands for. Throws IllegalArgumentException
     * for a text that stands for no such value.
     */
    Object convertToObject(String text, Class type);
}
