package app.layout.tree.routing;

/**
 * How the edges of a tree are routed; style 0: straight lines.
 */
public class RoutingOption {
  private final byte style;

  public RoutingOption(byte style) {
    this.style = style;
  }
}
