/*
 * Hashable value key pairing two objects; equality and hash depend on both parts through their own
 * equals and hashCode, while the outer reference plays no part.
 */
package layout;

/** Key made of two objects */
class PairKey {
  private final Object first;
  private final Object second;
  private final LayoutSupport outer;

  PairKey(LayoutSupport outer, Object _first, Object _second) {
    this.outer = outer;
    this.first  = _first;
    this.second = _second;
  }

  public boolean equals(Object that) {
    if (this == that) return true;

    if (that == null || this.getClass() != that.getClass())
      return false;

    PairKey pairKey = (PairKey) that;

    // Null parts are allowed: two nulls in the same slot count as equal.
    if (second != null ? !second.equals(pairKey.second) : pairKey.second != null)
      return false;
    if (first != null ? !first.equals(pairKey.first) : pairKey.first != null)
      return false;

    return true;
  }

  public int hashCode() {
    int result;
    // Combines the parts as 31*h(first)+h(second), so order matters: part hashes 1 and 2 give 33,
    // swapped they give 63.
    result = (first  != null ? first.hashCode() : 0);
    result = 31 * result + (second != null ? second.hashCode() : 0);
    return result;
  }
}
