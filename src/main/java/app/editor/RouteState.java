package app.editor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellEditor;

/**
 * <p> Table editor over the rows of an editor model. Each item row is edited by a
 * {@link TableItemEditor} around the item editor the factory makes for the item.
 */
class RouteState extends OptionHelper implements SegmentSorter {
    private final EditorModel model;
    private final Map cellEditors = new HashMap();

    RouteState(EditorModel model, DefaultEditorFactory factory) {
        super(factory, factory.getEditorContext());
        this.model = model;
    }

    public TableCellEditor getCellEditor(int row) {
        TableRow r = model.getRowAt(row);
        if (r.isGroup()) {
            return null;
        }
        TableItemEditor editor = (TableItemEditor) cellEditors.get(r);
        if (editor == null) {
            editor = new TableItemEditor(this);
            editor.setItemEditor(getEditorFactory(this).createEditor((OptionItem) r, null));
            cellEditors.put(r, editor);
        } else {
            // starts from the item's current value
            editor.setItemEditor(editor.getItemEditor());
        }
        return editor;
    }
}
