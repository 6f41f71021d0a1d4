package app.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p> A named option with a value and free attributes. Each item is one row of an option table,
 * and the editors made for it show every change of its value.
 */
public abstract class OptionItem implements RowItem {
    /**
     * Shared state flag of the editors. It stays false, the state in which they take their normal
     * paths.
     */
    public static boolean toggled;

    private final String name;
    private final Map attributes = new HashMap();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    // the editors are held weakly, so a closed dialog's editor can go
    private final List editors = new ArrayList();

    protected OptionItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public abstract Object getValue();

    /**
     * Sets the value. An item may refuse a value with IllegalArgumentException.
     */
    public abstract void setValue(Object value);

    /**
     * Registers an editor, which from now on shows each new value of this item.
     */
    public void addEditor(ItemEditor editor) {
        editors.add(new WeakReference(editor));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public boolean isGroup() {
        return false;
    }

    /**
     * Tells the listeners of a changed property, and the editors of a changed value. Nothing is
     * told when both values are equal.
     */
    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        if (oldValue == null ? newValue == null : oldValue.equals(newValue)) {
            return;
        }
        if ("value".equals(property)) {
            for (Iterator it = editors.iterator(); it.hasNext(); ) {
                ItemEditor editor = (ItemEditor) ((WeakReference) it.next()).get();
                if (editor == null) {
                    it.remove();
                } else {
                    editor.itemChanged(newValue);
                }
            }
        }
        changes.firePropertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
    }
}
