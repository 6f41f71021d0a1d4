package app.editor;

import app.table.ConstantTable;
import app.util.Converters;
import app.util.TextConverter;

/**
 * <p> Base class for {@link OptionItem} implementations whose value is a <code>String</code>.
 * The state is determined by one single <code>String</code> instance.
 * It offers a text converter property which allows to transform
 * the value to a String by means of {@link TextConverter}.
 */

public class StringBasedOptionItem extends BaseOptionItem {
    public static final String CONVERTER_KEY = "converter";
    public static final String CONVERTER_ATTRIBUTE_KEY = "StringBasedOptionItem.converter";
    // the converter for the String-based value
    TextConverter converter;
    /**
     * Class lookups are cached lazily on first use. Concurrent first calls may both look the class
     * up, and they get the same class.
     */
    static Class stringClass;
    static Class objectClass;
    private static final long SEED = ConstantTable.wrap(-1140084728611421114L, 7321655928481625235L, null).step(59553801573359L);

    /**
     * <p> Constructor requiring value as <code>String</code>.
     *
     * @param name name of option item
     * @param t    value of item
     */
    public StringBasedOptionItem(String name, Object t) {

        super(name, t);

        long x = SEED ^ 0x70d773da4c22L;

        // assure content class is String
        setValueClass(StringBasedOptionItem.stringClass == null ? (StringBasedOptionItem.stringClass = classForName("java.lang.String")) : StringBasedOptionItem.stringClass);

        // While the converter is null, values go through the default converter.
        converter = null;
    }


    public String getType() {

        long x = SEED ^ 0x541ba00f26b0L;

        return "String";
    }

    /**
     * <p> Converts the supplied object to a String and stores it as value.
     *
     * @param value arbitrary object
     */
    public void setValue(Object value) {
        // Every value is stored in converted String form. getStringValue's cast relies on this.
        super.setValue((Object) convertValue(value));
    }

    /**
     * <p> Returns the current value.
     *
     * @return current value
     */
    public String getStringValue() {
        return (String) this.value;
    }

    /**
     * <p> Sets a String value.
     */
    public void setStringValue(String x) {
        setValue((Object) x);
    }

    /**
     * <p> Returns the embedded text converter.
     */
    public TextConverter getConverter() {
        return converter;
    }

    /**
     * <p> Sets the embedded text converter. May be <code>null</code>.
     *
     * @param converter a text converter which implements an object-based conversion
     */
    public void setConverter(TextConverter converter) {
        // The event fires only when hasChanged reports a difference, so setting the same converter
        // again is silent.
        TextConverter old = this.converter;
        if (OptionSupport.hasChanged(old, converter)) {
            this.converter = converter;
            firePropertyChange(CONVERTER_KEY, old, converter);
        }
    }

    // transforms the supplied object using the configured converter or
    // the default converter when the converter property is null.
    private String convertValue(Object value) {

        long x = SEED ^ 0x6fdb4627226bL;

        String result;
        TextConverter textConverter = converter != null ? converter : Converters.getDefault();

        // A null value has no class of its own, so it is converted with Object as its type.
        Class ct = value != null ? value.getClass() : (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass);

        result = textConverter.convertToString(value, ct);
        return result;
    }

    /**
     * Wraps the checked exception in an Error so the lazy lookups can be written inline.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException noFound) {
            throw new NoClassDefFoundError(noFound.getMessage());
        }
    }
}
