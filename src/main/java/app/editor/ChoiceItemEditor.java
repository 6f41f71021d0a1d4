package app.editor;

/**
 * <p> Editor of a {@link ChoiceOptionItem}: a combo box of its values that also takes a typed
 * text.
 */
class ChoiceItemEditor extends ComboItemEditor {
    ChoiceItemEditor(ChoiceOptionItem item, EditorContext context) {
        super(item, context);
        combo.setEditable(true);
        combo.setSelectedItem(item.getValue());
    }

    /**
     * Returns the text being typed, or the value chosen while it is unchanged.
     */
    public Object getValue() {
        return combo.getEditor().getItem();
    }
}
