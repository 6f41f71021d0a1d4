/*
 * Orders objects ascending by the int the callback returns for each; ties compare as 0.
 */
package app.layout.orth.util;

import app.graph.Callback;

import java.util.Comparator;

class IntCoordinateComparator implements Comparator
  {
    IntCoordinateComparator(final RouteOrder owner, final Callback coordinateNode2Coordinate)
    {
      super();
      this.owner=owner;
	  this.coordinateNode2Coordinate=coordinateNode2Coordinate;
    }
    private final Callback coordinateNode2Coordinate;
	private final RouteOrder owner;
    public int compare(final Object a, final Object b)
    {
      final int aa=this.coordinateNode2Coordinate.getInt(a);
      final int bb=this.coordinateNode2Coordinate.getInt(b);
      // Explicit comparisons avoid the overflow that subtraction would give, as with
      // Integer.MIN_VALUE against 1.
      if (aa<bb) return -1;
      else if (aa>bb) return 1;
      else return 0;
    }
  
}
