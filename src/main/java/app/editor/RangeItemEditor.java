/*
 * Edits a number item that has both bounds with a slider and a label beside it that shows the
 * slider's value as text. When isIntegral() holds, the slider runs directly between the bounds.
 * Otherwise it runs over the steps 0 to STEPS, which getValue and showValue map linearly onto
 * min..max. The constructor builds the slider and label, and update rewrites the label from
 * getValue through the converter.
 */
package app.editor;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * <p> Number editor for an item with both bounds: a slider between them, with the value written
 * beside it. A Double range is split into {@link #STEPS} steps.
 */
class RangeItemEditor extends Numbers implements ValueControl {
    static final int STEPS = 100;

    private final double min;
    private final double max;
    private final JSlider slider;
    private final JLabel text = new JLabel();
    private final JPanel panel = new JPanel(new BorderLayout(6, 0));
    private final EditorValueConverter converter;

    private RangeItemEditor(OptionItem item, Number min, Number max, EditorValueConverter converter) {
        super(item, min, max);
        this.min = min.doubleValue();
        this.max = max.doubleValue();
        this.converter = converter;
        converter.install(this);
        // Integral case: slider positions are the values themselves, cut by intValue. Otherwise
        // the 101 positions 0..STEPS stand for evenly spaced values.
        slider = isIntegral() ? new JSlider(min.intValue(), max.intValue()) : new JSlider(0, STEPS);
        slider.addChangeListener(new ChangeHandler(this));
        panel.add(slider, BorderLayout.CENTER);
        panel.add(text, BorderLayout.EAST);
        itemChanged(item.getValue());
        update();
    }

    static RangeItemEditor create(IntOptionItem item, Map attributes, EditorContext context) {
        return new RangeItemEditor(item, bound(item, IntOptionItem.MIN_VALUE_KEY),
                bound(item, IntOptionItem.MAX_VALUE_KEY), new EditorValueConverter(null));
    }

    static RangeItemEditor create(DoubleOptionItem item, Map attributes, EditorContext context) {
        return new RangeItemEditor(item, bound(item, DoubleOptionItem.MIN_VALUE_KEY),
                bound(item, DoubleOptionItem.MAX_VALUE_KEY), new NumberConverter((EditorFocusHandler) null));
    }

    public JComponent getComponent() {
        return panel;
    }

    public Object getValue() {
        if (isIntegral()) {
            return Integer.valueOf(slider.getValue());
        }
        // For example, with min 0, max 2 and the slider at 50: 0 + 2 * 50 / 100 = 1.0.
        return Double.valueOf(min + (max - min) * slider.getValue() / STEPS);
    }

    protected void showValue(Object value) {
        double d = ((Number) value).doubleValue();
        // This is the inverse of getValue, rounded to the nearest step: 1.0 in 0..2 gives
        // round(0.5 * 100) = 50. An integral value is truncated by the int cast.
        slider.setValue(isIntegral() ? (int) d : (int) Math.round((d - min) / (max - min) * STEPS));
    }

    /**
     * Writes the slider's value beside it.
     */
    public void update() {
        text.setText(converter.toText(getValue()));
    }
}
