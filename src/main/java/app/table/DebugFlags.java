package app.table;

/**
 * Always-false flag read by the app.table helpers; the branches it guards never run.
 */
final class DebugFlags {
    static boolean enabled;

    private DebugFlags() {
    }
}
