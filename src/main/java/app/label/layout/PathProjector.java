/*
 * Finds the point of a polyline shape nearest to a target. For each segment it projects the target
 * onto the segment's line, clamps the foot to the segment and keeps the closest result. Besides
 * coordinates and distance, it reports the segment index, the fraction along that segment and the
 * fraction along the whole path. Segments are visited once, in the order the shape's cursor yields
 * them.
 */
package app.label.layout;

import app.geom.GeomUtil;
import app.geom.Interval;
import app.geom.Point;
import app.geom.SegmentCursor;
import app.geom.ShapeInfo;
import app.geom.Vector2D;

/**
 * Projects a point onto a polyline path and returns the closest location.
 */
class PathProjector {

  private PathProjector() {}

  /**
   * Find the point on this path closest to the target, along with its distance and arc position.
   * @return double[]{x, y, distance, segmentIndex, segmentFraction, totalFraction} or null
   */
  static double[] closestPoint(ShapeInfo shape, Point target) {
    boolean isOn2=Flags.mode==0;
    double[] best= new double[6];
    SegmentCursor iterator= shape.segments();

    // A shape without segments has no closest point.
    if(!iterator.ok()) return null;

    double totalLength=0;
    double previousLength=0;
    int segmentIndex=0;

    {
      // Seeds the result with the first segment's start, so a later candidate must be strictly
      // closer to replace it.
      Interval firstSeg= iterator.segment();
      Point start= firstSeg.getStart();
      double minDist= Point.distance(target.getX(),target.getY(),start.getX(),start.getY());
      best[0]= start.getX();
      best[1]= start.getY();
      best[2]= minDist;
      best[3]= 0;
      best[4]= 0;
      best[5]= 0;
    }

    while(iterator.ok()){
      Interval seg= iterator.segment();
      Point start= seg.getStart();
      Point end= seg.getEnd();
      Vector2D segVector= new Vector2D(end, start);
      double segLength= segVector.length();
      totalLength+=segLength;
      segVector.normalize();
      // The foot of the perpendicular is the intersection of the segment's line with the line
      // through the target along the segment normal.
      Point projected= GeomUtil.intersectLines(start, segVector, target, Vector2D.orthogonal(segVector));
      Vector2D startToProjected= new Vector2D(projected, start);
      // Because segVector is unit length, segDot equals the segment length and projDot is the
      // signed distance of the foot from start along the segment.
      double segDot= Vector2D.dot(new Vector2D(end, start), segVector);
      double projDot= Vector2D.dot(startToProjected, segVector);
      if (!isOn2) {
        break;
      }

      boolean adjustedProjection= false;
      // A foot before the start, or exactly at it when Flags.mode is 0, clamps to the start with
      // fraction 0.
      if (projDot < 0) {
        adjustedProjection= true;
      } else if (projDot == 0) {
        adjustedProjection= isOn2;
      }

      double dist;
      double drawScale;
      Point closest;
      if (adjustedProjection) {
        dist= Point.distanceBetween(target, start);
        drawScale= 0;
        closest= start;
      } else if (projDot < segDot) {
        dist= Point.distanceBetween(target, projected);
        drawScale= projDot / segDot;
        closest= projected;
      } else if (projDot > segDot) {
        dist= Point.distanceBetween(target, end);
        drawScale= 1;
        closest= end;
      } else {
        dist= Point.distanceBetween(target, end);
        drawScale= 1;
        closest= end;
      }

      // The strict comparison means ties keep the earlier segment's point.
      if (dist < best[2]) {
        best[0]= closest.getX();
        best[1]= closest.getY();
        best[2]= dist;
        best[3]= segmentIndex;
        best[4]= drawScale;
        // Arc length up to the point is the earlier segments' length plus this segment's share.
        // Example: 10 before, drawScale 0.4 and segLength 10 give 14.
        best[5]= previousLength + drawScale * segLength;
      }

      previousLength= totalLength;
      segmentIndex++;
      iterator.next();
    }

    // Turns arc length into a whole-path fraction, e.g. 14 over a total of 20 gives 0.7. A path of
    // zero length yields 0 instead of dividing by zero.
    if(totalLength > 0) {
      best[5]/= totalLength;
    } else {
      best[5]= 0;
    }

    return best;
  }
}
