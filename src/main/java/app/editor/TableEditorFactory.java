package app.editor;

/**
 * Makes the table editor of an option table and installs it.
 */
public interface TableEditorFactory {
    SegmentSorter createTableEditor(OptionTable table);
}
