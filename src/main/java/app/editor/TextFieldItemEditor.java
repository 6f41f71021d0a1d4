package app.editor;

import app.util.Converters;
import app.util.TextConverter;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * <p> Editor that shows the value as text. The text is read back as the item's value class,
 * through the converter given under {@link StringBasedOptionItem#CONVERTER_ATTRIBUTE_KEY} or the
 * default converter.
 */
class TextFieldItemEditor extends ItemEditor {
    protected final JTextComponent text;
    private final TextConverter converter;
    private final Class valueClass;

    TextFieldItemEditor(OptionItem item, Map attributes) {
        this(item, attributes, new JTextField(16));
    }

    /**
     * @param text the component to edit in, e.g. a password field
     */
    TextFieldItemEditor(OptionItem item, Map attributes, JTextComponent text) {
        super(item);
        this.text = text;
        Object c = attributes != null ? attributes.get(StringBasedOptionItem.CONVERTER_ATTRIBUTE_KEY) : null;
        converter = c instanceof TextConverter ? (TextConverter) c : Converters.getDefault();
        valueClass = item instanceof BaseOptionItem ? ((BaseOptionItem) item).getValueClass() : Object.class;
        itemChanged(item.getValue());
    }

    /**
     * Sets the filter that decides which input the text takes.
     */
    void setInputFilter(DocumentFilter filter) {
        ((AbstractDocument) text.getDocument()).setDocumentFilter(filter);
    }

    public JComponent getComponent() {
        return text;
    }

    public Object getValue() {
        try {
            // read from the document, which also works for password fields
            return converter.convertToObject(text.getDocument().getText(0, text.getDocument().getLength()), valueClass);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void showValue(Object value) {
        String s = converter.convertToString(value, valueClass);
        text.setText(s == null ? "" : s);
    }
}
