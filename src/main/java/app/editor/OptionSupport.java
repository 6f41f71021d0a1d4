package app.editor;

/**
 * Helpers shared by the option items and editors.
 */
final class OptionSupport {
    private OptionSupport() {
    }

    /**
     * Returns the key of the text an item is labelled with: its name.
     */
    static String getLabelKey(OptionItem item) {
        return item.getName();
    }

    /**
     * Returns whether two values differ; two nulls do not.
     */
    static boolean hasChanged(Object oldValue, Object newValue) {
        return oldValue == null ? newValue != null : !oldValue.equals(newValue);
    }
}
