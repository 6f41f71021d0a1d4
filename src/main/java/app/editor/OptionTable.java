package app.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * <p> Table of option items: one row per item with its name and value. The value cells are
 * edited through the table editor that an editor factory installs.
 */
public class OptionTable extends JTable {
    private static final DefaultEditorContext DEFAULT_CONTEXT = new DefaultEditorContext();

    static {
        DEFAULT_CONTEXT.setUseDefaults(true);
    }

    private final EditorContext editorContext;
    private OptionTableEditor tableEditor;

    /**
     * @param editorContext the context of the editors; null for the default context
     */
    public OptionTable(OptionTableModel model, EditorContext editorContext) {
        super(model);
        this.editorContext = editorContext;
        // colour values are shown with their colour
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                TableRow r = ((OptionTableModel) getModel()).getRowAt(row);
                Object v = column == 1 && !r.isGroup() ? ((OptionItem) r).getValue() : null;
                setIcon(v instanceof Color ? new ColorIcon((Color) v) : null);
                return this;
            }
        });
    }

    /**
     * Returns the context of tables without their own: English texts.
     */
    public static EditorContext getDefaultEditorContext() {
        return DEFAULT_CONTEXT;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setTableEditor(OptionTableEditor tableEditor) {
        this.tableEditor = tableEditor;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor editor = tableEditor != null && column == 1 ? tableEditor.getCellEditor(row) : null;
        return editor != null ? editor : super.getCellEditor(row, column);
    }
}
