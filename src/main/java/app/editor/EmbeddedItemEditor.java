package app.editor;

import javax.swing.JComponent;

/**
 * <p> Editor of an {@link EmbeddedOptionItem}: the item's component itself.
 */
class EmbeddedItemEditor extends ItemEditor {
    EmbeddedItemEditor(OptionItem item) {
        super(item);
    }

    public JComponent getComponent() {
        return (JComponent) getOptionItem().getValue();
    }

    public Object getValue() {
        return getOptionItem().getValue();
    }

    /**
     * The component shows itself; nothing else is shown.
     */
    protected void showValue(Object value) {
    }
}
