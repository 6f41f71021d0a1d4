package app.editor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * <p> Editor context that knows the English texts of the editors' own keys once it is asked to
 * use them; until then every key stands for itself.
 */
public class DefaultEditorContext implements EditorContext {
    private static final Map DEFAULTS = new HashMap();

    static {
        DEFAULTS.put("OK_ACTION.NAME", "OK");
        DEFAULTS.put("CANCEL_ACTION.NAME", "Cancel");
        DEFAULTS.put("CLEAR_ACTION.NAME", "Clear");
    }

    private boolean useDefaults;

    public void setUseDefaults(boolean useDefaults) {
        this.useDefaults = useDefaults;
    }

    public String getString(String key) {
        Object text = useDefaults ? DEFAULTS.get(key) : null;
        return text != null ? (String) text : key;
    }

    public JButton createButton(String key) {
        return new JButton(getString(key));
    }

    /**
     * Returns the text of a key in a context, or in the tables' default context for null.
     */
    static String lookup(EditorContext context, String key) {
        return (context != null ? context : OptionTable.getDefaultEditorContext()).getString(key);
    }
}
