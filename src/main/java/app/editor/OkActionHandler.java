package app.editor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * <p> OK of an edit dialog: the dialog editor's value becomes the cell's value and editing stops.
 * A value that cannot be read, or that the item's value filter refuses, keeps the dialog open.
 */
class OkActionHandler implements ActionListener {
    private final TableItemEditor editor;
    private final ItemEditor dialogEditor;
    private final JDialog dialog;

    OkActionHandler(TableItemEditor editor, ItemEditor dialogEditor, JDialog dialog) {
        this.editor = editor;
        this.dialogEditor = dialogEditor;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Object value = dialogEditor.getValue();
            if (editor.isValueAllowed(value)) {
                editor.setEditorValue(value);
                dialog.dispose();
                editor.stopCellEditing();
                return;
            }
        } catch (IllegalArgumentException refused) {
            // text that is no value of the item's type
        }
        Toolkit.getDefaultToolkit().beep();
    }
}
