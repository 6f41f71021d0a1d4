/*
 * Orders Integer indices ascending by the value stored at that index in minMaxLocations; equal
 * values compare as 0, and the owner is kept but not used in comparing.
 */
package app.layout.orth.util;

import java.util.Comparator;

class DoubleIndexComparator implements Comparator
  {
    DoubleIndexComparator(final LocationOrder owner, final double[] minMaxLocations)
    {
      super();
      this.owner=owner;
      this.minMaxLocations=minMaxLocations;
    }
    private final double[] minMaxLocations;
	private final LocationOrder owner;
    public int compare(final Object a, final Object b)
    {
      final int aa=(Integer)a;
      final int bb=(Integer)b;
      final double a_=this.minMaxLocations[aa];
      final double b_=this.minMaxLocations[bb];
      if (a_<b_) return -1;
      else if (a_>b_) return 1;
      else return 0;
    }
  
}
