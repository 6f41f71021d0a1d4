/*
 * Callbacks a polyline layout host supplies: assigning bounds, finding paths and incident edges,
 * and installing route descriptors.
 */
package app.layout.orth.util;

import app.geom.Rect;

import java.util.List;

public interface PolylineLayoutHost {
   public void assignBounds(List contracted, Rect center);
   public List getPathsFor(LayoutPair edgePair);
   public List getIncidentEdges(Node cell);

   void installRouteDescriptors();
}
