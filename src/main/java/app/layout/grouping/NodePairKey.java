/*
 * Pairs any key object with a node so the pair can serve as a hash key, equal only when both parts
 * are equal.
 */
package app.layout.grouping;

import app.graph.Node;

/**
 * Convenience data structure.
 *
 */
class NodePairKey {
  private final Object key;
  private final Node value;

  NodePairKey( final Object k, final Node v ) {
    this.key = k;
    this.value = v;
  }

  public boolean equals( final Object o ) {
    if ( this == o ) {
      return true;
    }

    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    final NodePairKey pairKey = (NodePairKey) o;

    return this.key.equals(pairKey.key) && this.value.equals(pairKey.value);
  }

  /**
   * Combines both hashes as 31 * key + node, consistent with equals.
   */
  public int hashCode() {
      return 31 * this.key.hashCode() + this.value.hashCode();
  }
}
