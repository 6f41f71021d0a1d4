package app.label.layout;

/**
 * Always-0 mode flag read by the labeller's loops; 0 is the normal path.
 */
final class Flags {
  static int mode;
}
