package app.label.layout;

import app.graph.Graph;
import app.graph.NodeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The conflict graph of one labelling run: a node per label candidate, an edge between two
 * candidates of different labels whose boxes overlap.
 */
class LabelContext {
  final Graph graph = new Graph();
  /** Candidate ({@link app.layout.LayoutNode}) to its node in the conflict graph. */
  final Map candidateNodes = new HashMap();
  /** Conflict node to the index of the label element it is a candidate of. */
  final NodeMap elementIndexMap = graph.createNodeMap();
}
