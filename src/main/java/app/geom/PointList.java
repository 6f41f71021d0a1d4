package app.geom;

import app.graph.NodeList;

import java.util.Collection;

/**
 * A list of points.
 */
public class PointList extends NodeList {
    public PointList(Collection points) {
        super(points);
    }
}
