package app.editor;

import javax.swing.JComponent;

/**
 * <p> Swing editor of one option item. The editor holds the value its component shows;
 * {@link #setValue(Object)} hands a value on to the item.
 */
public abstract class ItemEditor {
    private final OptionItem item;

    protected ItemEditor(OptionItem item) {
        this.item = item;
    }

    public OptionItem getOptionItem() {
        return item;
    }

    public abstract JComponent getComponent();

    /**
     * Returns the value the component shows. Throws IllegalArgumentException when the component
     * holds no value of the item's type.
     */
    public abstract Object getValue();

    /**
     * Shows a value in the component.
     */
    protected abstract void showValue(Object value);

    /**
     * Returns whether the editor can show the value. Editors with a range refuse numbers outside.
     */
    protected boolean accepts(Object value) {
        return true;
    }

    /**
     * Shows the value and sets it on the item. A value the editor refuses changes nothing; a value
     * the item refuses leaves the item as it was, and the editor shows the item's value again.
     */
    public void setValue(Object value) {
        if (!accepts(value)) {
            return;
        }
        showValue(value);
        try {
            item.setValue(getValue());
        } catch (IllegalArgumentException refused) {
            showValue(item.getValue());
        }
    }

    // called by the item for each new value
    void itemChanged(Object value) {
        if (accepts(value)) {
            showValue(value);
        }
    }
}
