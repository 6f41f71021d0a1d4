package app.layout2;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

import java.util.Comparator;

/**
 * Orders edges by the position of their targets along the flow direction.
 */
class EdgeDirectionComparator implements Comparator {

    EdgeDirectionComparator(FlowRouter router) {
        this.outer = router;
    }

    private final FlowRouter outer;

    /**
     * Compares the y component of the vector from e1's target to e2's target, after transforming
     * it by the router's orientation. Example: a transformed vector of (3, 5) returns -1, so e1
     * sorts first. Equal y returns 0 whatever the x difference. Both targets must belong to an
     * AbstractGraphLayouter graph.
     */
    public int compare(Object o, Object o1) {
        Edge e1 = (Edge)o;
        Edge e2 = (Edge)o1;
        Node n1 = e1.target();
        Node n2 = e2.target();
        AbstractGraphLayouter graph = (AbstractGraphLayouter) n1.getGraph();
        //build vector from the first target to the second
        Point v1 = new Point(graph.getCenterX(n2) - graph.getCenterX(n1),
                               (graph.getCenterY(n2) -
                                graph.getCenterY(n1)));
        //check component in flow direction

        Point p = BaseNode.transform(outer.orientation, v1);
            
        if (p.getY()==0){
                return 0;
            }
            if (p.getY()>0){
                return -1;
        } else {
                return 1;
        }
    }
}
