package app.editor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JButton;

/**
 * Hands the focus a cell editor's panel gets on to its edit button.
 */
class EditorFocusHandler extends FocusAdapter {
    private final JButton button;

    EditorFocusHandler(TableItemEditor editor, JButton button) {
        this.button = button;
    }

    public void focusGained(FocusEvent e) {
        button.requestFocusInWindow();
    }
}
