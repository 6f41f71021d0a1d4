/*
 * Pairs a rectangle with an arbitrary second object in final fields that two getters expose.
 */
package app.layout.orth.util;

import app.geom.Rect;

public class LayoutPair {
   final Rect first;
   final Object second;

   public LayoutPair(Rect first, Object second) {
      this.first = first;
      this.second = second;
   }

   public Rect getFirst() {
      return this.first;
   }

   public Object getSecond() {
      return this.second;
   }
}
