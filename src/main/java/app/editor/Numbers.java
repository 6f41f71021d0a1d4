package app.editor;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * <p> Editor of an Int or Double item within optional bounds. It refuses values of another type
 * and numbers outside the bounds. Editor attributes tune the component; "ItemEditor.fontName"
 * sets its font family.
 */
abstract class Numbers extends ItemEditor {
    private final Number min;
    private final Number max;
    private final Map editorAttributes = new HashMap();

    Numbers(OptionItem item, Number min, Number max) {
        super(item);
        this.min = min;
        this.max = max;
    }

    boolean isIntegral() {
        return getOptionItem() instanceof IntOptionItem;
    }

    protected boolean accepts(Object value) {
        if (!(isIntegral() ? value instanceof Integer : value instanceof Double)) {
            return false;
        }
        double d = ((Number) value).doubleValue();
        return (min == null || d >= min.doubleValue()) && (max == null || d <= max.doubleValue());
    }

    public Object getEditorAttribute(String key) {
        return editorAttributes.get(key);
    }

    public void setEditorAttribute(String key, Object value) {
        editorAttributes.put(key, value);
        if ("ItemEditor.fontName".equals(key) && value instanceof String) {
            JComponent c = getComponent();
            c.setFont(new Font((String) value, c.getFont().getStyle(), c.getFont().getSize()));
        }
    }

    // the value of an Integer or Double bound attribute, else null
    static Number bound(OptionItem item, String key) {
        Object bound = item.getAttribute(key);
        return bound instanceof Integer || bound instanceof Double ? (Number) bound : null;
    }
}
