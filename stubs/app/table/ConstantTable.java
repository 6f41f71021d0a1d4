package app.table;

/**
 * Plain stand-in for the table behind the {@code ConstantTable.wrap(..).step(..)} seeds: it decodes
 * nothing and only mixes its arguments into a number.
 */
public class ConstantTable {
    private final long a;
    private final long b;

    ConstantTable(long a, long b) {
        this.a = a;
        this.b = b;
    }

    public static ConstantTable wrap(long a, long b, Object context) {
        return new ConstantTable(a, b);
    }

    public static ConstantTable create(long a, long b, Object context) {
        return wrap(a, b, context);
    }

    public static ConstantTable forKeys(long a, long b, Object context) {
        return wrap(a, b, context);
    }

    public long step(long salt) {
        return a ^ b ^ salt;
    }

    public long resolve(long salt) {
        return step(salt);
    }

    public long getLong(long salt) {
        return step(salt);
    }
}
