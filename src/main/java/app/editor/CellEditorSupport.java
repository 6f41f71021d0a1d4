package app.editor;

/**
 * A table cell editor that edits through an item editor.
 */
interface CellEditorSupport {
    ItemEditor getItemEditor();

    void setItemEditor(ItemEditor itemEditor);
}
