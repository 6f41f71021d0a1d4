/*
 * Formats numeric values as text for an item editor. install reads the item's min, max and locale
 * attributes and builds a NumberFormatModel from them; toText then formats with that model,
 * treating values as Double. install must therefore run before toText.
 */
package app.editor;

import app.table.ConstantTable;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Converts numbers into Strings using the locale and the range of the edited item.
 */
final class NumberConverter extends EditorValueConverter {
    private NumberFormatModel converter;
    private static final long SEED = ConstantTable.wrap(-1703427827104683914L, -8213277871921561105L, null).step(49503135539011L);

    private NumberConverter() {
        super(null);
    }

    public void install(ItemEditor itemEditor) {

        boolean s = OptionItem.toggled;

        super.install(itemEditor);

        OptionItem optionItem = itemEditor.getOptionItem();

        Object minimumValue = optionItem.getAttribute(DoubleOptionItem.MIN_VALUE_KEY);
        Object maximumValue = optionItem.getAttribute(DoubleOptionItem.MAX_VALUE_KEY);

        BigDecimal min;
        // A bound is used only when it is a Double; any other type or a missing attribute falls
        // back to the model's default bound.
        if (minimumValue instanceof Double) {
            // The BigDecimal is built from the Double's decimal string, not from its binary value,
            // so a bound of 0.1 becomes exactly 0.1 rather than a long binary expansion.
            min = new BigDecimal(minimumValue.toString());
            if (s) {
                min = NumberFormatModel.DEFAULT_MIN;
            }
        } else {
            min = NumberFormatModel.DEFAULT_MIN;
        }

        BigDecimal max;
        if (maximumValue instanceof Double) {
            max = new BigDecimal(maximumValue.toString());
            if (s) {
                max = NumberFormatModel.DEFAULT_MAX;
            }
        } else {
            max = NumberFormatModel.DEFAULT_MAX;
        }

        Locale locale = (Locale) optionItem.getAttribute(DoubleOptionItem.LOCALE_KEY);
        converter = new NumberFormatModel(locale, min, max);
    }

    String toText(Object value) {

        long m = SEED ^ 0x6a2c448e4b4bL;

        // The Double class object is looked up once and cached in OptionHelper.doubleClass for
        // later calls.
        String text = converter.convertToString(value, OptionHelper.doubleClass == null
                ? (OptionHelper.doubleClass = OptionHelper.classForName("java.lang.Double"))
                : OptionHelper.doubleClass);
        // A null result from the model becomes an empty string, so callers always receive text.
        return text == null ? "" : text;
    }

    NumberConverter(EditorFocusHandler access) {
        this();
    }
}
