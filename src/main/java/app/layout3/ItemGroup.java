package app.layout3;

import app.layout.tree.routing.RoutingOption;

/**
 * The spacing and edge routing of a tree core: primary spacing between a node and its children,
 * secondary spacing between siblings.
 */
public class ItemGroup {
  private RoutingOption routingOption = new RoutingOption((byte) 0);
  private double primarySpacing = 20;
  private double secondarySpacing = 20;

  public void setRoutingOption(RoutingOption routingOption) {
    this.routingOption = routingOption;
  }

  public double getPrimarySpacing() {
    return primarySpacing;
  }

  public void setPrimarySpacing(double primarySpacing) {
    this.primarySpacing = primarySpacing;
  }

  public double getSecondarySpacing() {
    return secondarySpacing;
  }

  public void setSecondarySpacing(double secondarySpacing) {
    this.secondarySpacing = secondarySpacing;
  }
}
