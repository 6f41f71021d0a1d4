package app.table;

/**
 * Plain stand-in for the seed lookup: it decodes nothing and only mixes its arguments into a
 * number, as {@link ConstantTable} does.
 */
public class Lookup {
    public static ConstantTable of(long a, long b, Object context) {
        return ConstantTable.wrap(a, b, context);
    }
}
