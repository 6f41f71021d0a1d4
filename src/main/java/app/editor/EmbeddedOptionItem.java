package app.editor;

import javax.swing.JComponent;

/**
 * Item whose value is a component that serves as its own editor.
 */
public class EmbeddedOptionItem extends BaseOptionItem {
    public EmbeddedOptionItem(String name, JComponent component) {
        super(name, component);
    }
}
