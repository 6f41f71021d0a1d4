/*
 * Computes the inclusive range of column indices that a group node covers in the layouter's cell
 * bounds data.
 */
package app.layout.routing;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.grid.FlagValue;
import app.layout.grid.GroupBoundsData;
import java.util.Iterator;

class IndexRange {

  private final int start;
  private final int end;

  IndexRange(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int getEnd() {
    return end;
  }

  public int getStart() {
    return start;
  }

  public static IndexRange rangeOf(Node group, AbstractGraphLayouter layouter) {
    // get cell data
    GroupBoundsData bounds = GroupBoundsData.of(layouter);
    if (bounds == null) {
      // Without cell bounds data the range is 0 to 0.
      return new IndexRange(0, 0);
    }
    // get occupancy data if available
    FlagValue occupancy = (FlagValue) layouter.getDataProvider(GroupBoundsData.NODE_DATA_KEY).get(group);
    if (occupancy == null || occupancy.getCells().isEmpty()) {
      // Without occupancy data the group spans every column; an empty column list gives 0 to -1.
      return new IndexRange(0, bounds.getColumns().size() - 1);
    } else {
      // Uses the smallest and largest column index among the occupied cells: cells in columns 3, 1
      // and 4 give 1 to 4.
      int min = Integer.MAX_VALUE;
      int max = Integer.MIN_VALUE;
      for (Iterator it = occupancy.getCells().iterator(); it.hasNext();) {
        FlagValue entry = (FlagValue) it.next();
        int i = entry.getColumn().getIndex();
        min = Math.min(min, i);
        max = Math.max(max, i);
      }
      return new IndexRange(min, max);
    }
  }

}
