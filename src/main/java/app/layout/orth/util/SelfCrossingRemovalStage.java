/*
 * Runs after an optional inner layouter and edits each edge's existing path. rerouteEdge is called
 * repeatedly; each time it finds a crossing of the path with itself, it keeps the points before
 * and after the crossing and joins them at the crossing point. addCrossingBend can then replace a
 * vertical and a horizontal segment that cross within four consecutive points with one bend.
 * Per-edge PenaltyConfig descriptors under LAYOUT_DESCRIPTOR_DPKEY adjust the first and last
 * segments before the crossing search. Both passes write their result with setBends.
 */
package app.layout.orth.util;

import app.geom.IntersectionSweep;
import app.geom.Interval;
import app.geom.Point;
import app.geom.SegmentCursor;
import app.geom.ShapeInfo;
import app.geom.Vector2D;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutUtil;
import app.layout.Spacing;

public class SelfCrossingRemovalStage extends AbstractLayoutStage {
   /**
    * When false, only the loop cutting runs, not the bend merge.
    */
   private final boolean removeSelfCrossings;
   public static final Object LAYOUT_DESCRIPTOR_DPKEY = "y.layout.router.polyline.SelfCrossingRemovalStage.LAYOUT_DESCRIPTOR_DPKEY";

   public SelfCrossingRemovalStage(boolean removeSelfCrossings) {
      this.removeSelfCrossings = removeSelfCrossings;
   }

   public boolean canLayout(AbstractGraphLayouter graph) {
      // With no inner layouter any graph is accepted.
      return this.getLayouter() != null?this.getLayouter().canLayout(graph):true;
   }

   public void doLayout(AbstractGraphLayouter graph) {
      boolean singlePass = EdgeRouter.SINGLE_PASS;
      if(this.getLayouter() != null) {
         this.getLayouter().doLayout(graph);
      }

      EdgeCursor edges = graph.edges();

      while(edges.ok()) {
         Edge edge = edges.edge();

         // A cut can leave another crossing behind, so the edge is rerouted until none is found; a
         // path of four or fewer points ends the loop at once.
         while(this.rerouteEdge(edge, graph)) {
            ;
         }

         if(this.removeSelfCrossings) {
            this.addCrossingBend(edge, graph);
         }

         edges.next();
         if(singlePass) {
            break;
         }
      }

   }

   // Replaces the first crossing of a vertical and a horizontal segment within four consecutive points by a single bend
   private void addCrossingBend(Edge edge, AbstractGraphLayouter graph) {
      boolean singlePass = EdgeRouter.SINGLE_PASS;
      Point[] points = graph.getEdgeFullPath(edge).getPoints();
      int index = 0;

      // Each window takes segment index..index+1 and segment index+2..index+3, skipping the
      // segment between them.
      while(index <= points.length - 4) {
         Interval first = new Interval(points[index], points[index + 1]);
         Interval second = new Interval(points[index + 2], points[index + 3]);
         // Either segment can take either role; if both are vertical, horizontal stays null and
         // the window is skipped.
         Interval vertical = EdgeRouter.isVertical(first)?first:(EdgeRouter.isVertical(second)?second:null);
         Interval horizontal = EdgeRouter.isHorizontal(first)?first:(EdgeRouter.isHorizontal(second)?second:null);
         if(vertical != null && horizontal != null) {
            double minY = Math.min(vertical.start().y, vertical.end().y);
            double maxY = Math.max(vertical.start().y, vertical.end().y);
            double x = vertical.start().x;
            double minX = Math.min(horizontal.start().x, horizontal.end().x);
            double maxX = Math.max(horizontal.start().x, horizontal.end().x);
            double y = horizontal.start().y;
            // Strict bounds: the meeting coordinate must lie inside at least one span. E.g. a
            // vertical at x=5 from y=0 to 10 and a horizontal at y=4 from x=2 to 8 give 0<4<10, so
            // the bend (5,4) is used.
            if(minY < y && maxY > y || minX < x && maxX > x) {
               NodeList newPath = new NodeList();
               int headIndex = 0;

               // Keeps points 0..index, drops points index+1 and index+2, adds the bend, then
               // resumes at point index+3.
               while(headIndex <= index) {
                  newPath.add(points[headIndex]);
                  ++headIndex;
                  if(singlePass) {
                     break;
                  }
               }

               newPath.add(new Point(x, y));
               int tailIndex = index + 3;

               while(tailIndex < points.length) {
                  newPath.add(points[tailIndex]);
                  ++tailIndex;
                  if(singlePass) {
                     return;
                  }

                  if(singlePass) {
                     break;
                  }
               }

               // Only the first matching window is replaced per call; later ones are left as they
               // are.
               graph.setBends(edge, newPath);
               return;
            }
         }

         ++index;
         if(singlePass) {
            break;
         }
      }

   }

   // Shortens the end segments by the configured distances, then cuts the path at the first self crossing; returns whether one was found
   private boolean rerouteEdge(Edge edge, AbstractGraphLayouter graph) {
      boolean singlePass = EdgeRouter.SINGLE_PASS;
      ShapeInfo path = LayoutUtil.getEdgePath(graph, edge);
      // Segments are numbered from 1, so lastIndex is also the number of the last segment.
      int lastIndex = path.pointCount() - 1;
      // Paths of four or fewer points are left alone and stop the caller's loop.
      if(lastIndex < 4) {
         return false;
      }

      BoolMap descriptors = graph.getDataProvider(LAYOUT_DESCRIPTOR_DPKEY);
      // Without a descriptor, every segment goes to the sweep unchanged.
      PenaltyConfig descriptor = descriptors == null?null:(PenaltyConfig)descriptors.get(edge);
      NodeList segmentList = new NodeList();
      int index = 1;
      SegmentCursor segments = path.segments();

      while(segments.ok()) {
         Interval segment = segments.segment();
         addSegment: {
            // First segment: its start moves forward by the crossing penalty plus the source
            // spacing on the side it leaves. E.g. a rightward segment of length 40 with penalty 5
            // and right spacing 10 moves 15, so the sweep sees 25.
            if(index == 1 && descriptor != null) {
               double distance = descriptor.getCrossingPenalty();
               Spacing spacing = Spacing.forNode(graph, edge.source());
               addSourceSpacing: {
                  if(segment.dx() > 1.0E-6D) {
                     distance += spacing.right;
                     if(!singlePass) {
                        break addSourceSpacing;
                     }
                  }

                  if(segment.dx() < -1.0E-6D) {
                     distance += spacing.left;
                     if(!singlePass) {
                        break addSourceSpacing;
                     }
                  }

                  // Any segment that does not run right or left or down, including one of zero
                  // length, adds the top spacing.
                  if(segment.dy() > 1.0E-6D) {
                     distance += spacing.bottom;
                     if(singlePass) {
                        distance += spacing.top;
                     }
                  } else {
                     distance += spacing.top;
                  }
               }

               // A non-positive distance, or one at least the segment length, jumps past every
               // add, so this segment is left out of the sweep entirely.
               if(!(distance > 0.0D) || !(distance < segment.length())) {
                  break addSegment;
               }

               Vector2D direction = segment.direction();
               direction.normalize();
               direction.scale(distance);
               Point bend = Vector2D.add(segment.start(), direction);
               // The trimmed piece keeps its 1-based segment number.
               segmentList.add(new NumberedSegment(bend, segment.end(), index, null));
               if(!singlePass) {
                  break addSegment;
               }
            }

            // Last segment: uses the bend penalty and the target's spacing on the side it enters,
            // e.g. a rightward segment adds the left spacing.
            if(index == lastIndex && descriptor != null) {
               double distance = descriptor.getBendPenalty();
               Spacing spacing = Spacing.forNode(graph, edge.target());
               addTargetSpacing: {
                  if(segment.dx() > 1.0E-6D) {
                     distance += spacing.left;
                     if(!singlePass) {
                        break addTargetSpacing;
                     }
                  }

                  if(segment.dx() < -1.0E-6D) {
                     distance += spacing.right;
                     if(!singlePass) {
                        break addTargetSpacing;
                     }
                  }

                  if(segment.dy() > 1.0E-6D) {
                     distance += spacing.top;
                     if(singlePass) {
                        distance += spacing.bottom;
                     }
                  } else {
                     distance += spacing.bottom;
                  }
               }

               // Same rule as the first segment: an unusable distance drops the last segment from
               // the sweep.
               if(!(distance < segment.length()) || !(distance > 0.0D)) {
                  break addSegment;
               }

               Vector2D direction = new Vector2D(segment.start(), segment.end());
               direction.normalize();
               direction.scale(distance);
               Point bend = Vector2D.add(segment.end(), direction);
               segmentList.add(new NumberedSegment(segment.start(), bend, index, null));
               if(!singlePass) {
                  break addSegment;
               }
            }

            // Middle segments, and end segments when no descriptor exists, go in unchanged.
            segmentList.add(new NumberedSegment(segment, index, null));
         }

         ++index;
         segments.next();
         if(singlePass) {
            break;
         }
      }

      SelfCrossingFinder finder = new SelfCrossingFinder(null);
      IntersectionSweep.findIntersections(segmentList, finder);
      // Null when the sweep reported no crossing, in which case the path stays as it is.
      Crossing crossing = SelfCrossingFinder.getCrossing(finder);
      if(crossing != null) {
         Point[] points = path.getPoints();
         NodeList newPath = new NodeList();
         int headIndex = 0;

         replace:
         while(true) {
            // New path: points before the crossing's start index, then the crossing point, then
            // points from its end index on; all points between are dropped.
            if(headIndex < crossing.getStartIndex()) {
               newPath.add(points[headIndex]);
               ++headIndex;
               if(!singlePass) {
                  continue;
               }
            } else {
               newPath.add(crossing.point);
            }

            int tailIndex = crossing.getEndIndex();

            while(tailIndex < points.length) {
               newPath.add(points[tailIndex]);
               ++tailIndex;
               if(singlePass) {
                  break replace;
               }

               if(singlePass) {
                  break;
               }
            }

            // The rewritten bends are what the next rerouteEdge call reads.
            graph.setBends(edge, newPath);
            break;
         }
      }

      return SelfCrossingFinder.isCrossingFound(finder);
   }
}
