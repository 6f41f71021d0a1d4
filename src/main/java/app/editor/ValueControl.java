package app.editor;

/**
 * A control that brings its shown text up to date when its value moves.
 */
interface ValueControl {
    void update();
}
