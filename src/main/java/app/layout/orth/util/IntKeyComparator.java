/*
 * Sorts group entries by the int the map holds for each entry's key, largest first.
 */
package app.layout.orth.util;

import app.graph.BoolMap;
import java.util.Comparator;

final class IntKeyComparator implements Comparator {
   private BoolMap keys;

   IntKeyComparator(BoolMap keys) {
      this.keys = keys;
   }

   public int compare(Object o1, Object o2) {
      GroupEntry first = (GroupEntry)o1;
      GroupEntry second = (GroupEntry)o2;
      int firstValue = this.keys.getInt(GroupEntry.getKey(first));
      int secondValue = this.keys.getInt(GroupEntry.getKey(second));
      // Second minus first puts larger values first, e.g. values 7 and 3 give 3 - 7 = -4, so 7
      // sorts ahead.
      return secondValue - firstValue;
   }
}
