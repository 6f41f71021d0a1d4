package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Cancel of an edit dialog: closes it and ends editing without a change.
 */
class CancelActionHandler implements ActionListener {
    private final TableItemEditor editor;
    private final JDialog dialog;

    CancelActionHandler(TableItemEditor editor, JDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
        editor.cancelCellEditing();
        TableItemEditor.requestTableFocus(editor);
    }
}
