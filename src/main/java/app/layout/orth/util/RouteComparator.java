/*
 * Orders edges for routing, highest priority first. The first key is how close the endpoint
 * centers are, in three distance classes; the second is a score computed in the constructor from
 * the edges' route candidates; the last is the raw center distance, shorter first. The constructor
 * reads the candidates from the given layout context, and compare then uses only the stored scores
 * and the graph's node centers.
 */
package app.layout.orth.util;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.util.Maps;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class RouteComparator implements Comparator {

   /**
    * Center distances below NEAR_LIMIT fall in class 3, those below FAR_LIMIT in class 2, and the
    * rest in class 1.
    */
   private static final int NEAR_LIMIT = 100;
   private static final int FAR_LIMIT = 1000;

   private final AbstractGraphLayouter graph;
   private final EdgeSink edgeScores;

   public RouteComparator(AbstractGraphLayouter graph,
                          LayoutContext context) {
      final boolean flag = EdgeRouter.ENABLED;
      this.graph = graph;
      this.edgeScores = Maps.createEdgeMap();
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
         Edge edge = ec.edge();
         EdgeRoutes routes = context.getEdgeRoutes(edge);
         List all = routes.getCandidates(true);
         List processed = routes.getCandidates(false);
         // The score adds the values for all and for processed candidates, so it ranges from 0 to
         // 6.
         int score = scoreEdgeStyles(all) + scoreEdgeStyles(processed);
         this.edgeScores.setInt(edge, score);
         if (flag) break;
      }
   }

   /**
    * For example, 99.9 gives class 3, 250 gives class 2, and exactly 1000 gives class 1.
    */
   private int classifyDistance(double distance) {
      if (distance < NEAR_LIMIT) {
         return 3;
      }
      else if (distance < FAR_LIMIT) {
         return 2;
      }
      return 1;
   }

   /**
    * A null or empty list scores 0, and so does meeting a candidate with cost 255, even after an
    * unfixed one was seen. Otherwise the list scores 1 if some candidate is not fixed and 3 if all
    * are fixed.
    */
   private int scoreEdgeStyles(List styles) {
      final boolean flag = EdgeRouter.ENABLED;
      if (styles == null || styles.isEmpty()) {
         return 0;
      }
      boolean maximumStyle = false;
      {
         for (Iterator iterator = styles.iterator(); iterator.hasNext();) {
            Candidate style = (Candidate) iterator.next();
            if (flag) {
               return style.getCost() != 0 ? 1 : 3;
            }
            if (style.getCost() == 255) {
               return 0;
            }
            if (!style.isFixed()) {
               maximumStyle = true;
            }
         }
      }
      return maximumStyle ? 1 : 3;
   }

   /**
    * A negative result sorts a first; for example, an edge whose endpoints are 50 apart (class 3)
    * comes before one with endpoints 500 apart (class 2), whatever their scores.
    */
   public int compare(Object a, Object b) {
      Edge p = (Edge) a;
      Edge q = (Edge) b;
      final double p_dist = Point.distance(graph
              .getCenter(p.source()), graph.getCenter(p.target()));
      final double q_dist = Point.distance(graph
              .getCenter(q.source()), graph.getCenter(q.target()));
      final int p_class = classifyDistance(p_dist);
      final int q_class = classifyDistance(q_dist);
      if (p_class < q_class) {
         // q is higher priority than p
         return 1;
      }
      else if (q_class < p_class) {
         // p is higher priority than q
         return -1;
      }
      // edge style priority mapping
      final int p_score = edgeScores.getInt(p);
      final int q_score = edgeScores.getInt(q);
      if (p_score < q_score) {
         // q is higher priority than p
         return 1;
      }
      else if (q_score < p_score) {
         // p is higher priority than q
         return -1;
      }
      // priority is defined by distance
      if (p_dist < q_dist) {
         // p is higher priority than q
         return -1;
      }
      // q is higher priority than p
      else if (q_dist < p_dist) {
         return 1;
      }
      return 0;
   }
}
