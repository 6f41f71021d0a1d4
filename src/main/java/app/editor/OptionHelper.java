package app.editor;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * <p> What the cell editors of a table share: the factory of their item editors and the editor
 * context. Also holds the attribute keys the cell editors read.
 */
public class OptionHelper {
    /** Key of the attribute map entry that marks an editor made for an edit dialog (Boolean). */
    public static final String IN_DIALOG_KEY = "OptionHelper.inDialog";
    /** Attribute key for a text a table cell shows in place of a value that is no String. */
    public static final String DISPLAY_TEXT_KEY = "OptionHelper.displayText";

    static Class doubleClass;

    private final TableLayoutManager factory;
    private final EditorContext editorContext;

    OptionHelper(TableLayoutManager factory, EditorContext editorContext) {
        this.factory = factory;
        this.editorContext = editorContext;
    }

    EditorContext getEditorContext() {
        return editorContext;
    }

    static TableLayoutManager getEditorFactory(OptionHelper helper) {
        return helper.factory;
    }

    /**
     * Returns a small "..." button of the given height.
     */
    static JButton createEditButton(int height) {
        JButton button = new JButton("...");
        button.setMargin(new Insets(0, 4, 0, 4));
        button.setPreferredSize(new Dimension(button.getPreferredSize().width, height));
        return button;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException noFound) {
            throw new NoClassDefFoundError(noFound.getMessage());
        }
    }
}
