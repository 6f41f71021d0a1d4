package app.editor;

/**
 * String item edited in a text field, or in a text area when it asks for more than one row.
 */
public class StringOptionItem extends StringBasedOptionItem {
    /** Attribute key for the number of visible rows (Integer). */
    public static final String ROWS_KEY = "StringOptionItem.rows";
    /** Attribute key for the number of visible rows in an edit dialog (Integer). */
    public static final String DIALOG_ROWS_KEY = "StringOptionItem.dialogRows";

    public StringOptionItem(String name, String value) {
        super(name, value);
    }
}
