/*
 * Orders EdgeEntry objects by ascending rank through IntCompare. Passing any other type throws
 * ClassCastException.
 */
package app.layout;

import app.util.IntCompare;

import java.util.Comparator;

class NodeComparator implements Comparator
{

    private final BaseNode owner;

    NodeComparator( BaseNode owner )
    {
        this.owner = owner;
    }

    public int compare( Object arg0, Object arg1 )
    {
        EdgeEntry ne0 = (EdgeEntry) arg0;
        EdgeEntry ne1 = (EdgeEntry) arg1;
        return IntCompare.compare( ne0.rank, ne1.rank );
    }
}
