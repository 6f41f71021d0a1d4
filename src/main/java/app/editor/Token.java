package app.editor;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * <p> Editor choosing the value of an {@link EnumOptionItem} by a row of toggle buttons, one per
 * value. The item's {@link #ALIGNMENT_KEY} attribute aligns the row.
 */
class Token extends ItemEditor {
    static final Object LEADING = Integer.valueOf(FlowLayout.LEADING);
    static final Object TRAILING = Integer.valueOf(FlowLayout.TRAILING);
    static final String ALIGNMENT_KEY = "Token.alignment";

    private final Object[] values;
    private final JToggleButton[] buttons;
    private final ButtonGroup group = new ButtonGroup();
    private final JPanel panel;

    Token(OptionItem item, EditorContext context) {
        super(item);
        Object alignment = item.getAttribute(ALIGNMENT_KEY);
        panel = new JPanel(new FlowLayout(alignment instanceof Integer
                ? ((Integer) alignment).intValue() : FlowLayout.CENTER, 2, 0));
        values = ((EnumOptionItem) item).getValues();
        buttons = new JToggleButton[values.length];
        for (int i = 0; i < values.length; i++) {
            buttons[i] = new JToggleButton(String.valueOf(values[i]));
            group.add(buttons[i]);
            panel.add(buttons[i]);
        }
        itemChanged(item.getValue());
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * Returns the value of the selected button, or null while none is selected.
     */
    public Object getValue() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return values[i];
            }
        }
        return null;
    }

    protected void showValue(Object value) {
        group.clearSelection();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                buttons[i].setSelected(true);
            }
        }
    }
}
