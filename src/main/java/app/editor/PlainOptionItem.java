package app.editor;

/**
 * Item whose value is only shown as text.
 */
public class PlainOptionItem extends BaseOptionItem {
    public PlainOptionItem(String name, Object value) {
        super(name, value);
    }
}
