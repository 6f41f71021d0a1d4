package app.layout.routing;

import app.layout.AbstractGraphLayouter;

/**
 * Routes the edges of a layered graph.
 */
public interface RouterStage {

  /**
   * Unlike routeWith, this method takes no routing pass.
   */
  public void route(AbstractGraphLayouter graph,
      EdgeInfoMap layoutOrder, NodeTable layerNumber);

  /**
   * Routes the edges using the given routing pass.
   */
  public void routeWith(AbstractGraphLayouter graph,
      EdgeInfoMap layoutOrder, NodeTable layerNumber, RoutingPass routingPass);

}
