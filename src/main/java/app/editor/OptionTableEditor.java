package app.editor;

/**
 * <p> Table editor of an {@link OptionTable}, over the table's model.
 */
public class OptionTableEditor extends RouteState {
    OptionTableEditor(OptionTable table, DefaultEditorFactory factory) {
        super((EditorModel) table.getModel(), factory);
    }
}
