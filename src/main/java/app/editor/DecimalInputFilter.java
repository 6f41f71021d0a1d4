package app.editor;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * <p> Document filter that lets only the text of a decimal number into a field, written with the
 * decimal separator of a locale and without group separators.
 */
class DecimalInputFilter extends IntegerInputFilter {
    private final String separator;

    /**
     * @param locale the locale of the text; null stands for the default locale
     */
    DecimalInputFilter(Locale locale) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale != null ? locale : Locale.getDefault());
        separator = Pattern.quote(String.valueOf(symbols.getDecimalSeparator()));
    }

    boolean accepts(String text) {
        return text.matches((isUnsigned() ? "" : "-?") + "\\d*(" + separator + "\\d*)?");
    }
}
