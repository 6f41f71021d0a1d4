/*
 * Orders RoutingState objects by their cost field through IntCompare; any argument of another type
 * makes the cast throw ClassCastException.
 */
package app.layout.routing;

import app.util.IntCompare;
import java.util.Comparator;

class CoordinateComparator implements Comparator
{

    private final CoordinateAssignmentStage owner;

    CoordinateComparator(CoordinateAssignmentStage abstractCoordinateAssignmentStage)
    {
        owner = abstractCoordinateAssignmentStage;
    }

    public int compare( Object c1, Object c2)
    {
        return IntCompare.compare(((RoutingState)c1).cost, ((RoutingState)c2).cost);
    }

}
