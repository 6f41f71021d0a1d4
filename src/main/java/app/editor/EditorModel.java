package app.editor;

/**
 * The rows a table editor makes cell editors for.
 */
public interface EditorModel {
    TableRow getRowAt(int row);
}
