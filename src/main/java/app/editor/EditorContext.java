package app.editor;

import javax.swing.JButton;

/**
 * The texts and buttons editors show, by key.
 */
public interface EditorContext {
    /**
     * Returns the text of a key, or the key itself when it has none.
     */
    String getString(String key);

    JButton createButton(String key);
}
