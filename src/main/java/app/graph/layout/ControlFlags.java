package app.graph.layout;

/**
 * Holds a flag the force and group loops test; always false.
 */
class ControlFlags {
   static boolean enabled;
}
