/*
 * Edits a number item with a spinner whose model is bounded by the item's min and max bounds,
 * either of which may be null to leave that side open. The two factories read the Int or Double
 * bound keys. They start the model at min, or at max when min is null, with a step of 1 of the
 * matching type. The constructor then shows the item's current value.
 */
package app.editor;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * <p> Number editor for an item with one bound: a spinner that stops at the bound.
 */
class SpinnerItemEditor extends Numbers {
    private final JSpinner spinner;

    private SpinnerItemEditor(OptionItem item, Number min, Number max, Number start, Number step) {
        super(item, min, max);
        // the model takes Comparable bounds, and null for a side without one
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum((Comparable) min);
        model.setMaximum((Comparable) max);
        model.setValue(start);
        model.setStepSize(step);
        spinner = new JSpinner(model);
        itemChanged(item.getValue());
    }

    static SpinnerItemEditor createForInt(OptionItem item, Map attributes) {
        Number min = bound(item, IntOptionItem.MIN_VALUE_KEY);
        Number max = bound(item, IntOptionItem.MAX_VALUE_KEY);
        return new SpinnerItemEditor(item, min, max, min != null ? min : max, Integer.valueOf(1));
    }

    static SpinnerItemEditor createForDouble(OptionItem item, Map attributes) {
        Number min = bound(item, DoubleOptionItem.MIN_VALUE_KEY);
        Number max = bound(item, DoubleOptionItem.MAX_VALUE_KEY);
        return new SpinnerItemEditor(item, min, max, min != null ? min : max, Double.valueOf(1));
    }

    public JComponent getComponent() {
        return spinner;
    }

    public Object getValue() {
        // Returns the model's current value as the spinner holds it, with no conversion.
        return spinner.getValue();
    }

    protected void showValue(Object value) {
        spinner.setValue(value);
    }
}
