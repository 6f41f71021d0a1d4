package app.layout2;

/**
 * A strategy with an alignment mode: 1 start, 2 centre, 3 end.
 */
interface ModeStrategy extends LayoutStrategy {
  int mode();
}
