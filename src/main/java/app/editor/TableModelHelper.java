package app.editor;

/**
 * Marker type of the table model's own constructor of {@link RowUpdateListener}.
 */
final class TableModelHelper {
    private TableModelHelper() {
    }
}
