package app.layout2;

import app.graph.Node;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One level of a block of a {@link ContainerLayout}: its nodes with their contexts.
 */
class LayoutRecord {
  private final ChildLayoutMap levels;
  private final int index;
  private final Map<Node, LayoutContext> contexts = new LinkedHashMap<>();

  LayoutRecord(ChildLayoutMap levels, int index) {
    this.levels = levels;
    this.index = index;
  }

  /** The group key of the block of the level. */
  Object getGroupKey() {
    return levels.getGroupKey();
  }

  LayoutRecord nextLevel() {
    return levels.level(index + 1);
  }

  /** Records the node with its context; the settings are those the context aligns by. */
  void add(Node node, LayoutContext context, AlignmentBase settings) {
    contexts.put(node, context);
  }

  LayoutContext contextOf(Node node) {
    return contexts.get(node);
  }
}
