package app.editor;

/**
 * <p> Editor of an item of no known kind: the value as text, read back as the item's value class
 * by the default converter.
 */
class FallbackItemEditor extends TextFieldItemEditor {
    FallbackItemEditor(DefaultEditorFactory factory, OptionItem item) {
        super(item, null);
    }
}
