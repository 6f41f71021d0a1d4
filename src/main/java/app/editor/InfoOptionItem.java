package app.editor;

/**
 * String item that is only shown, in a text area that cannot be edited.
 */
public class InfoOptionItem extends StringBasedOptionItem {
    public InfoOptionItem(String name, String value) {
        super(name, value);
    }
}
