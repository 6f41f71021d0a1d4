package app.editor;

import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * Places edit dialogs.
 */
final class DialogPositioner {
    private DialogPositioner() {
    }

    /**
     * Centres the dialog over the table the item is edited in.
     */
    static void position(OptionItem item, JTable table, JDialog dialog) {
        dialog.setLocationRelativeTo(table);
    }
}
