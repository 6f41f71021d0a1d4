package app.editor;

import java.util.Map;

/**
 * Makes the item editors of a table.
 */
public interface TableLayoutManager {
    ItemEditor createEditor(OptionItem item, Map attributes);
}
