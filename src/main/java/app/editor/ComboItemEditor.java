package app.editor;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * <p> Editor choosing the value of an {@link EnumOptionItem} from a combo box of its values.
 */
class ComboItemEditor extends ItemEditor {
    protected final JComboBox combo;

    ComboItemEditor(OptionItem item, EditorContext context) {
        super(item);
        combo = new JComboBox(((EnumOptionItem) item).getValues());
        itemChanged(item.getValue());
    }

    public JComponent getComponent() {
        return combo;
    }

    public Object getValue() {
        return combo.getSelectedItem();
    }

    protected void showValue(Object value) {
        combo.setSelectedItem(value);
    }
}
