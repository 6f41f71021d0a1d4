package app.layout.grouping;

import app.graph.BoolMap;
import app.graph.EdgeSink;
import app.layout.AbstractGraphLayouter;
import app.layout.EdgeDataKeys;

/**
 * The edge data of a graph in which some edges stand for others: the original of each such edge,
 * the representative among the edges made for one original, and the graph's providers of the port
 * and group keys ({@link EdgeDataKeys}) that the lookups of this package answer from.
 */
class LookupContext {
  /** The original edge of each edge made for one. */
  private final EdgeSink originalEdges;
  /** The representative among the edges made for the same original. */
  private final EdgeSink representatives;
  private final BoolMap secondaryEdgeData;
  private final BoolMap tertiaryEdgeData;
  private final BoolMap quaternaryEdgeData;
  private final BoolMap fallbackSourceIds;
  private final BoolMap fallbackTargetIds;

  LookupContext(AbstractGraphLayouter graph, EdgeSink originalEdges, EdgeSink representatives) {
    this.originalEdges = originalEdges;
    this.representatives = representatives;
    secondaryEdgeData = graph.getDataProvider(EdgeDataKeys.SOURCE_KEY);
    tertiaryEdgeData = graph.getDataProvider(EdgeDataKeys.TARGET_KEY);
    quaternaryEdgeData = graph.getDataProvider(EdgeDataKeys.EDGE_GROUP_KEY);
    fallbackSourceIds = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
    fallbackTargetIds = graph.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);
  }

  static BoolMap getOriginalEdgeMap(LookupContext context) {
    return context.originalEdges;
  }

  static BoolMap getRepresentativeEdgeMap(LookupContext context) {
    return context.representatives;
  }

  static BoolMap getSecondaryEdgeData(LookupContext context) {
    return context.secondaryEdgeData;
  }

  static BoolMap getTertiaryEdgeData(LookupContext context) {
    return context.tertiaryEdgeData;
  }

  static BoolMap getQuaternaryEdgeData(LookupContext context) {
    return context.quaternaryEdgeData;
  }

  static BoolMap getFallbackSourceIds(LookupContext context) {
    return context.fallbackSourceIds;
  }

  static BoolMap getFallbackTargetIds(LookupContext context) {
    return context.fallbackTargetIds;
  }
}
