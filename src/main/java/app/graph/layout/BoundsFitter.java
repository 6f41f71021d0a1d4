/*
 * Fits the node centers of a layout into a target rectangle. apply collects the nodes whose weight
 * is exactly 1.0, hands them to a ChangeRecorder, runs fitToBounds and then calls restore.
 * fitToBounds gives up at once if any single node is wider or taller than the target. Otherwise it
 * shrinks the layout around the middle of its node centers (computeBounds) by the largest per-axis
 * factor that keeps each node box within half the target size, using scaleNodes. Unless the result
 * already lies inside the target, it then shifts every node so that the middle of the centers
 * matches the target center.
 */
package app.graph.layout;

import app.util.ChangeRecorder;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class BoundsFitter implements LayoutAction {
   /**
    * Target rectangle, stored as the reference given, so changes the caller makes to it later
    * apply to the next fit.
    */
   private Rectangle2D.Double bounds;

   public BoundsFitter(Rectangle2D.Double bounds) {
      this.bounds = bounds;
   }

   public void apply(RunContext context, GraphLayoutInfo info) {
      boolean singleStep = SpacingPolicy.singleStep;
      AbstractGraphLayouter layoutGraph = info.getLayoutGraph();
      ChangeRecorder recorder = new ChangeRecorder(layoutGraph);
      NodeList2 fullSpeedNodes = new NodeList2();

      // markColumnBorder in LayoutNode sets weight 1.0, so grid-border dummy nodes are collected
      // here, along with any other node whose weight was set to exactly 1.0.
      for(NodeCursor cursor = layoutGraph.nodes(); cursor.ok(); cursor.next()) {
         Node node = cursor.node();
         if (singleStep) {
            return;
         }

         // Only a weight of exactly 1.0 matches. These nodes go to the recorder before fitting, and
         // restore() runs afterwards.
         if (info.getLayoutNode(node).getWeight() == 1.0D) {
            fullSpeedNodes.add(node);
         }

         if (singleStep) {
            break;
         }
      }

      recorder.record(fullSpeedNodes);
      this.fitToBounds(context, info);
      recorder.restore();
   }

   /**
    * An empty graph returns at once, which also keeps computeBounds from building a rectangle out
    * of its Double.MAX_VALUE start values.
    */
   void fitToBounds(RunContext context, GraphLayoutInfo info) {
      boolean singleStep = SpacingPolicy.singleStep;
      AbstractGraphLayouter layoutGraph = info.getLayoutGraph();
      if (layoutGraph.nodeCount() == 0) {
         return;
      }

      NodeCursor cursor = layoutGraph.nodes();

      // nothing is done when a single node is larger than the bounds
      while(cursor.ok()) {
         LayoutNode node = info.getLayoutNode(cursor.node());
         if (node.getWidth() > this.bounds.getWidth() || node.getHeight() > this.bounds.getHeight()) {
            return;
         }

         cursor.next();
         if (singleStep) {
            break;
         }
      }

      // The area spans node centers only, not boxes; a single node gives a zero-size rectangle at
      // its center.
      Rectangle2D area = this.computeBounds(context, info);
      double halfWidth = this.bounds.getWidth() / 2.0D;
      double halfHeight = this.bounds.getHeight() / 2.0D;
      // Factors start at 1 and are only lowered by Math.min, so the layout is shrunk or left as it
      // is, never enlarged.
      double scaleX = 1.0D;
      double scaleY = 1.0D;
      cursor = layoutGraph.nodes();

      // largest scale per axis that keeps every node inside the bounds around the current center
      while(cursor.ok()) {
         LayoutNode node = info.getLayoutNode(cursor.node());
         double distanceX = Math.abs(area.getCenterX() - node.getCenterX());
         double distanceY = Math.abs(area.getCenterY() - node.getCenterY());
         // Room is how far a center may lie from the middle before half its box crosses the target
         // edge. Example: target width 200 gives halfWidth 100, a node 40 wide gets roomX 80, and
         // at distanceX 160 the ratio 80 / 160 = 0.5 becomes scaleX. The size check above keeps
         // room non-negative, and a node at the middle with positive room gives an infinite ratio
         // that does not lower the factor.
         double roomX = halfWidth - node.getWidth() / 2.0D;
         double roomY = halfHeight - node.getHeight() / 2.0D;
         scaleX = Math.min(scaleX, roomX / distanceX);
         scaleY = Math.min(scaleY, roomY / distanceY);
         cursor.next();
         if (singleStep) {
            break;
         }
      }

      // Both axes are scaled together about the area center even when just one factor is below 1;
      // the other factor then stays 1.
      if (singleStep || scaleX < 1.0D || scaleY < 1.0D) {
         this.scaleNodes(context, info, area.getCenterX(), area.getCenterY(), scaleX, scaleY);
      }

      // Recomputed after scaling. The contains test uses centers only, so each node box is checked
      // as well.
      area = this.computeBounds(context, info);
      // Example: a target center x of 100 and an area center x of 130 give offsetX -30, so each
      // node moves 30 to the left.
      double offsetX = this.bounds.getCenterX() - area.getCenterX();
      double offsetY = this.bounds.getCenterY() - area.getCenterY();
      if (this.bounds.contains(area) && this.boxesInside(info)) {
         return;
      } else {
         cursor = layoutGraph.nodes();

         while(cursor.ok()) {
            LayoutNode node = info.getLayoutNode(cursor.node());
            // setX and setY set the center, so adding the offset to getCenterX shifts each node
            // without changing its size.
            node.setX(node.getCenterX() + offsetX);
            node.setY(node.getCenterY() + offsetY);
            cursor.next();
            if (singleStep) {
               return;
            }
         }

      }
   }

   /**
    * Compares the four extents reported by info with the target edges, inclusive on each side.
    */
   private boolean boxesInside(GraphLayoutInfo info) {
      return info.getMinX() >= this.bounds.getMinX() && info.getMaxX() <= this.bounds.getMaxX()
            && info.getMinY() >= this.bounds.getMinY() && info.getMaxY() <= this.bounds.getMaxY();
   }

   /**
    * Returns the smallest rectangle holding every node center. With centers (10, 20) and (50, 80)
    * the result has x 10, y 20, width 40 and height 60.
    */
   Rectangle2D computeBounds(RunContext context, GraphLayoutInfo info) {
      boolean singleStep = SpacingPolicy.singleStep;
      double minX = Double.MAX_VALUE;
      double minY = Double.MAX_VALUE;
      double maxX = -Double.MAX_VALUE;
      double maxY = -Double.MAX_VALUE;
      NodeCursor cursor = info.getLayoutGraph().nodes();

      while(cursor.ok()) {
         LayoutNode node = info.getLayoutNode(cursor.node());
         minX = Math.min(minX, node.getCenterX());
         minY = Math.min(minY, node.getCenterY());
         maxX = Math.max(maxX, node.getCenterX());
         maxY = Math.max(maxY, node.getCenterY());
         cursor.next();
         if (singleStep) {
            break;
         }
      }

      return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
   }

   /**
    * Moves each center to pivot + scale × (center − pivot) on each axis and leaves sizes
    * unchanged. Example: pivot x 100, scaleX 0.5 and x 160 give 100 + 0.5 × 60 = 130.
    */
   void scaleNodes(RunContext context, GraphLayoutInfo info, double centerX, double centerY, double scaleX, double scaleY) {
      boolean singleStep = SpacingPolicy.singleStep;
      AbstractGraphLayouter layoutGraph = info.getLayoutGraph();
      AffineTransform transform = new AffineTransform();
      // One Point2D is reused for all nodes and transformed in place.
      Point2D point = new Point2D.Double();
      // The composed transform acts on a point right to left: shift the pivot to the origin,
      // scale, then shift back.
      transform.translate(centerX, centerY);
      transform.scale(scaleX, scaleY);
      transform.translate(-centerX, -centerY);

      for(NodeCursor cursor = layoutGraph.nodes(); cursor.ok(); cursor.next()) {
         LayoutNode node = info.getLayoutNode(cursor.node());
         point.setLocation(node.getCenterX(), node.getCenterY());
         transform.transform(point, point);
         node.setX(point.getX());
         node.setY(point.getY());
         if (singleStep) {
            break;
         }
      }

   }
}
