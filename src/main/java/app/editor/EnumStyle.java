package app.editor;

/**
 * Editor styles of enum items.
 */
enum EnumStyle {
    COMBO, TOKEN
}
