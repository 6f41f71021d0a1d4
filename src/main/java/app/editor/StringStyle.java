package app.editor;

/**
 * Editor styles of string items: a text area, or a single-line field.
 */
enum StringStyle {
    TEXT, TABLE
}
