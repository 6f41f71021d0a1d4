package app.editor;

/**
 * A row of an option table: an item, or a group of items.
 */
public interface TableRow {
    boolean isGroup();
}
