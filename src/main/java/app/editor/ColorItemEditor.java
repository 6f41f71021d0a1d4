package app.editor;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * <p> Colour editor: a colour button opening a chooser, and a button clearing the colour.
 */
class ColorItemEditor extends ItemEditor {
    private final ItemPanel panel;

    ColorItemEditor(ColorOptionItem item, EditorContext context) {
        super(item);
        panel = new ItemPanel((Color) item.getValue(), item.getName(),
                DefaultEditorContext.lookup(context, "CLEAR_ACTION.NAME"));
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * Returns the colour shown, a Color or null. Values that are no colour are refused.
     */
    public Object getValue() {
        return panel.getValue();
    }

    protected boolean accepts(Object value) {
        return value == null || value instanceof Color;
    }

    protected void showValue(Object value) {
        panel.setValue(value);
    }
}
