package app.editor;

/**
 * A table row that stands for one option item.
 */
public interface RowItem extends TableRow {
}
