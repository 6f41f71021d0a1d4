package app.layout.orth.util;

/**
 * The key of a queued route handle: its cost, and the sequence number that keeps equal costs in
 * insertion order.
 */
class PriorityKey {
   final double priority;
   final int sequence;

   PriorityKey(double priority, int sequence, Marker tag) {
      this.priority = priority;
      this.sequence = sequence;
   }
}
