package app.editor;

/**
 * <p> Option item that stores its value as it is given. The value class tells editors which type
 * a text they read has to become.
 */
public class BaseOptionItem extends OptionItem {
    protected Object value;
    private Class valueClass;

    public BaseOptionItem(String name, Object value) {
        super(name);
        this.value = value;
        this.valueClass = value != null ? value.getClass() : Object.class;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public void setValueClass(Class valueClass) {
        this.valueClass = valueClass;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Stores the value and fires a "value" property change.
     */
    public void setValue(Object value) {
        Object old = this.value;
        this.value = value;
        firePropertyChange("value", old, value);
    }
}
