/*
 * Sorts edges so that edges whose target is marked in the graph's assistant BoolMap come before
 * all others. Pairs in the same group are ordered by the matching optional comparator.
 */
package app.layout2;

import app.graph.BoolMap;
import app.graph.Edge;

import java.util.Comparator;

class AssistantFirstComparator implements Comparator {
  private final Comparator assistantComparator;
  private final Comparator childComparator;

  AssistantFirstComparator (Comparator assistantComparator, Comparator childComparator) {
    this.assistantComparator = assistantComparator;
    this.childComparator = childComparator;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare (Object o_1, Object o_2) {
    Edge e_1 = (Edge) o_1;
    Edge e_2 = (Edge) o_2;

    // When the graph has no assistant data, both flags are false, so every pair is handled by
    // childComparator.
    BoolMap assistants = e_1.getGraph().getData(AssistantKey.ASSISTANT);
    boolean assistantO_1 = assistants != null && assistants.getBool(e_1.target());
    boolean assistantO_2 = assistants != null && assistants.getBool(e_2.target());

    if (assistantO_1 != assistantO_2) {
      // Example: an assistant edge compared with a plain child edge returns -1, and the reversed
      // call returns 1.
      return assistantO_1 ? -1 : 1;
    } else if (assistantO_1 && assistantO_2) {
      // A null comparator makes every pair in that group compare as equal.
      return assistantComparator != null ? assistantComparator.compare(o_1, o_2) : 0;
    } else {
      return childComparator != null ? childComparator.compare(o_1, o_2) : 0;
    }
  }
}
