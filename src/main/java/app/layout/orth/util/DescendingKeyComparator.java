/*
 * Orders objects by the rank of the RankedItem each one maps to in the given map, highest rank
 * first; equal ranks compare as 0.
 */
package app.layout.orth.util;

import app.graph.BoolMap;
import java.util.Comparator;

class DescendingKeyComparator implements Comparator {
   private BoolMap keys;

   private DescendingKeyComparator(BoolMap keys) {
      this.keys = keys;
   }

   public int compare(Object o1, Object o2) {
      int firstRank = ((RankedItem)this.keys.get(o1)).getRank();
      int secondRank = ((RankedItem)this.keys.get(o2)).getRank();
      return firstRank < secondRank?1:(firstRank > secondRank?-1:0);
   }

   /**
    * The Marker argument is ignored; it only gives package code a way to reach the private
    * constructor.
    */
   DescendingKeyComparator(BoolMap keys, Marker access) {
      this(keys);
   }
}
