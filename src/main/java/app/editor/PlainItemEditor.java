package app.editor;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * <p> Editor that only shows the value of a {@link PlainOptionItem} as text.
 */
class PlainItemEditor extends ItemEditor {
    private final JLabel label = new JLabel();
    private Object value;

    PlainItemEditor(PlainOptionItem item) {
        super(item);
        showValue(item.getValue());
    }

    public JComponent getComponent() {
        return label;
    }

    public Object getValue() {
        return value;
    }

    protected void showValue(Object value) {
        this.value = value;
        label.setText(value != null ? value.toString() : "");
    }
}
