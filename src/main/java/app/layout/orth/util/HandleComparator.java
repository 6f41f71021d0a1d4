package app.layout.orth.util;

import java.util.Comparator;

/**
 * Orders the keys of an {@link EventQueue}: lower cost first, then the earlier insert.
 */
class HandleComparator implements Comparator {
   private final EventQueue queue;

   HandleComparator(EventQueue queue) {
      this.queue = queue;
   }

   public int compare(Object a, Object b) {
      PriorityKey p = (PriorityKey)a;
      PriorityKey q = (PriorityKey)b;
      int c = Double.compare(p.priority, q.priority);
      return c != 0 ? c : Integer.compare(p.sequence, q.sequence);
   }
}
