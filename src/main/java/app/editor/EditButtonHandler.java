package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the edit dialog of a cell editor.
 */
class EditButtonHandler implements ActionListener {
    private final TableItemEditor editor;

    EditButtonHandler(TableItemEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.showEditDialog();
    }
}
