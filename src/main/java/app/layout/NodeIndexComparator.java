package app.layout;

import app.util.IntCompare;

import java.util.Comparator;

/**
 * <p>Compares node indices by the x value of the nodes they refer to.</p>
 */
class NodeIndexComparator
  implements Comparator
{
  private final NodeTable table;

  NodeIndexComparator( final NodeTable table )
  {
    this.table = table;
  }

  /**
   * Both arguments must be Integer indices into the table's node array. The ordering follows
   * layoutNode.x through IntCompare.
   */
  public int compare(Object o, Object o1)
  {
    int a = ( (Integer) o ).intValue();
    int b = ( (Integer) o1 ).intValue();
    return IntCompare.compare( NodeTable.getNodes( table )[ a ].layoutNode.x,
                               NodeTable.getNodes( table )[ b ].layoutNode.x );
  }
}
