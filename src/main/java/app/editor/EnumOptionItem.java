package app.editor;

/**
 * Item whose value is one of a fixed list of values.
 */
public class EnumOptionItem extends BaseOptionItem {
    private final Object[] values;

    public EnumOptionItem(String name, Object value, Object[] values) {
        super(name, value);
        this.values = values;
    }

    public Object[] getValues() {
        return values;
    }
}
