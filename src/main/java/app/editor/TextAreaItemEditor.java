package app.editor;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p> Text editor of several lines, in a scroll pane. The item's
 * {@link StringOptionItem#ROWS_KEY} attribute gives the visible rows, 4 without it.
 */
class TextAreaItemEditor extends TextFieldItemEditor {
    private final JScrollPane scrollPane;

    TextAreaItemEditor(OptionItem item, Map attributes, boolean editable) {
        super(item, attributes, new JTextArea(4, 24));
        Object rows = item.getAttribute(StringOptionItem.ROWS_KEY);
        if (rows instanceof Integer) {
            ((JTextArea) text).setRows(((Integer) rows).intValue());
        }
        text.setEditable(editable);
        scrollPane = new JScrollPane(text);
    }

    public JComponent getComponent() {
        return scrollPane;
    }
}
