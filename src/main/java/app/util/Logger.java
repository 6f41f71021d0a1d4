package app.util;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Names the components that report their work, by the component.
 */
public class Logger {
    private static final Map<Object, String> NAMES = new WeakHashMap<>();

    private Logger() {
    }

    /** Writes a debug message to the error stream. */
    public static void debug(Object message) {
        System.err.println(message);
    }

    /** Same as debug. */
    public static void info(Object message) {
        debug(message);
    }

    /** Same as debug. */
    public static void write(Object message) {
        debug(message);
    }

    /** Registers the component under the name. */
    public static synchronized void register(Object component, String name) {
        NAMES.put(component, name);
    }
}
