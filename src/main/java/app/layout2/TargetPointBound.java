/*
 * Bound chain for an edge's target end. The constructor clears the edge path's bends, transforms
 * the edge's target point by the orientation, and stores it as a single-point RoutingBound.
 * finishTarget moves the host to that point, commits, appends the cleared path to the host's path,
 * and then finishes and commits again. The path may be appended only once.
 */
package app.layout2;

import app.geom.Point;
import app.graph.Edge;
import app.layout.EdgePath;
import app.layout.AbstractGraphLayouter;
import app.table.ConstantTable;

class TargetPointBound extends BoundChain {

     private  Point targetPoint;

     private EdgePath targetPort;
     /**
      * Guards appendTarget: set after the first append, so a second call throws
      * IllegalStateException.
      */
     private boolean appended;

    TargetPointBound(Orientation direction, AbstractGraphLayouter graph,
                            Edge e, LayoutContext map) {
        super(map);
        targetPort = graph.edgePathOf(e);
        targetPort.clearBends();
        targetPoint = BaseNode.transform(direction,graph.getTargetPoint(e));

        RoutingBound rb = new RoutingBound();
        // Builds a new Point, so the bound does not share the stored targetPoint object.
        rb.addPoint(new Point(targetPoint.getX(),targetPoint.getY()));

        addBound(rb);
    }
    
    Point getTargetPoint () {
        return targetPoint;
    }

    void appendTarget() {
            long key = APPEND_KEY ^ 0x2a2e532dc91dL;
            if (appended  ) {
                throw new IllegalStateException("TargetPoints already have beend appended");
            }
            // The commit comes before the append; finishTarget calls moveToTarget first, so that
            // move is committed ahead of the appended target path.
            host.commit();
            host.getPath().append(targetPort);
            appended = true;
        }

    public void moveToTarget(){
           host.moveTo(targetPoint.getX(),targetPoint.getY());
        }

    public void finishTarget(){
        moveToTarget();
        appendTarget();
        host.finish();
        host.commit();
    }


    private static final long APPEND_KEY = ConstantTable.wrap(-2577129287149962448L,
                                                             1245922354923561872L,
                                                             null).step(30821912137245L);
}
