package app.core;

/**
 * Process-wide state flag read by the option editors. It keeps its default 0, the value under
 * which the editors take their normal paths.
 */
public class Flags {
    public static int state;
}
