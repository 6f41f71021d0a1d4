package app.editor;

import app.util.TextConverter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * <p> Converts numbers to and from the text of a locale, and refuses numbers outside its range.
 */
public class NumberFormatModel implements TextConverter {
    public static final BigDecimal DEFAULT_MIN = BigDecimal.valueOf(-Double.MAX_VALUE);
    public static final BigDecimal DEFAULT_MAX = BigDecimal.valueOf(Double.MAX_VALUE);

    private final NumberFormat format;
    private final BigDecimal min;
    private final BigDecimal max;

    /**
     * @param locale the locale of the text; null stands for the default locale
     */
    public NumberFormatModel(Locale locale, BigDecimal min, BigDecimal max) {
        format = NumberFormat.getNumberInstance(locale != null ? locale : Locale.getDefault());
        // the input filters take no group separators, so none are written either
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(340);
        this.min = min;
        this.max = max;
    }

    public String convertToString(Object value, Class type) {
        return value instanceof Number ? format.format(value) : null;
    }

    /**
     * Reads a number, as an Integer for int types and as a Double otherwise. Text that is not
     * wholly a number, or a number outside the range, is refused with IllegalArgumentException.
     */
    public Object convertToObject(String text, Class type) {
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text.trim(), position);
        if (number == null || position.getIndex() != text.trim().length()) {
            throw new IllegalArgumentException("not a number: " + text);
        }
        BigDecimal decimal = new BigDecimal(number.toString());
        if (decimal.compareTo(min) < 0 || decimal.compareTo(max) > 0) {
            throw new IllegalArgumentException("out of range: " + text);
        }
        if (type == Integer.class || type == Integer.TYPE) {
            try {
                return Integer.valueOf(decimal.intValueExact());
            } catch (ArithmeticException e) {
                throw new IllegalArgumentException("not an int: " + text);
            }
        }
        return Double.valueOf(number.doubleValue());
    }
}
