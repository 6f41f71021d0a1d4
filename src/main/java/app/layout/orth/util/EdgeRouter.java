package app.layout.orth.util;

import app.geom.Interval;
import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.EdgeDataKeys;
import app.layout.LayoutAlgorithm2;
import app.util.ConstantProviders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes edges as orthogonal paths around the node boxes. As a stage it first runs its layouter,
 * then partitions the drawing ({@link #getStage()}), and searches each edge a path from the centre
 * of its source to the centre of its target along the grid lines of the partition, weighing length,
 * bends and crossings with the {@link PenaltyConfig} of the edge. A path may pass the boxes of its
 * own ends only (and boxes that overlap an end centre, which no path can avoid); it is cut at the
 * borders of its end boxes and written as the edge's end points and bends.
 * <p>
 * The scope chooses the edges: 0 all, 1 those at a node marked under the selection key, 2 those
 * marked under the selection key. The others keep their paths. Edges that share a source group
 * (or target group) at a node ({@link EdgeDataKeys#SOURCE_GROUP_KEY}) start on the routes of the
 * group's edges routed before, so they share the route start.
 */
public class EdgeRouter extends AbstractLayoutStage {
   /** Always false: the branches it guards never run. */
   static boolean ENABLED;
   /** Always false: the branches it guards never run. */
   static boolean SINGLE_PASS;
   /** Data provider key: a {@link PenaltyConfig} per edge. */
   public static final Object EDGE_LAYOUT_DESCRIPTOR_DPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";

   private Object selectionKey = LayoutAlgorithm2.SELECTED_EDGES;
   private byte scope;
   private final RouteSettings settings = new RouteSettings();
   private final PenaltyConfig defaultPenaltyConfig = new PenaltyConfig();

   public Object getSelectionKey() {
      return this.selectionKey;
   }

   public void setSelectionKey(Object key) {
      this.selectionKey = key;
   }

   public Object getData() {
      return this.getSelectionKey();
   }

   public void setData(Object key) {
      this.setSelectionKey(key);
   }

   public byte getScope() {
      return this.scope;
   }

   public void setScope(byte scope) {
      this.scope = scope;
   }

   public byte getMode() {
      return this.getScope();
   }

   public void setState(byte scope) {
      this.setScope(scope);
   }

   public RouteSettings getSettings() {
      return this.settings;
   }

   /**
    * The partition builder; null here, so a run uses the one of {@link DefaultStageFactory}.
    * Subclasses give their own.
    */
   public SegmentSorter getStage() {
      return null;
   }

   public boolean canLayout(AbstractGraphLayouter graph) {
      return this.canDelegateLayout(graph);
   }

   public void doLayout(AbstractGraphLayouter graph) {
      this.delegateLayout(graph);
      LayoutContext context = new LayoutContext(graph, this, this.selectEdges(graph));
      SegmentSorter stage = this.getStage();
      if(stage == null) {
         stage = new DefaultStageFactory().getStage();
      }
      stage.partition(context);
      CellPartition partition = (CellPartition)stage.getHost();
      partition.installRouteDescriptors();

      List edges = new ArrayList();
      for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
         if(context.getScope().getBool(ec.edge())) {
            edges.add(ec.edge());
         }
      }
      BoolMap configs = graph.getDataProvider(EDGE_LAYOUT_DESCRIPTOR_DPKEY);
      BoolMap sourceGroups = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
      BoolMap targetGroups = graph.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);
      Map groupRoutes = new HashMap();
      Map written = new HashMap();
      for(int i = 0; i < edges.size(); i++) {
         Edge e = (Edge)edges.get(i);
         PenaltyConfig config = configs != null && configs.get(e) != null ? (PenaltyConfig)configs.get(e) : this.defaultPenaltyConfig;
         // A source group is keyed by the source node, a target group by the target node; target
         // groups are searched from the target.
         CacheKey group = null;
         boolean reversed = false;
         if(sourceGroups != null && sourceGroups.get(e) != null) {
            group = new CacheKey(e.source(), sourceGroups.get(e), false);
         } else if(targetGroups != null && targetGroups.get(e) != null) {
            group = new CacheKey(e.target(), targetGroups.get(e), true);
            reversed = true;
         }
         group = group == null ? null : (CacheKey)groupRoutes.computeIfAbsent(group, k -> k);
         List path = this.routeEdge(graph, partition, e, config, reversed, group);
         if(path != null && group == null) {
            written.put(e, path);
         }
      }
      // With optimization on, each ungrouped edge is searched once more, now that the paths of
      // all others are known.
      for(int i = 0; this.settings.getOptimization() != 0 && i < edges.size(); i++) {
         Edge e = (Edge)edges.get(i);
         if(written.containsKey(e)) {
            this.removeSegments(partition, (List)written.get(e));
            PenaltyConfig config = configs != null && configs.get(e) != null ? (PenaltyConfig)configs.get(e) : this.defaultPenaltyConfig;
            if(this.routeEdge(graph, partition, e, config, false, null) == null) {
               this.addSegments(partition, (List)written.get(e));
            }
         }
      }
   }

   /** The edges of the scope, true for each edge to route. */
   private BoolMap selectEdges(AbstractGraphLayouter graph) {
      BoolMap selection = graph.getDataProvider(this.selectionKey);
      if(this.scope == 2) {
         return selection != null ? selection : ConstantProviders.create(Boolean.FALSE);
      }
      if(this.scope == 1) {
         return new SelectionFilter(this, selection);
      }
      return new AcceptAllFilter(this);
   }

   /**
    * Searches and writes the path of one edge. The search runs from the centre of the first box to
    * the centre of the second (source and target, swapped when reversed). A group holds the final
    * handles of the group's edges routed before; the search may start at any handle on their
    * routes outside their far boxes. Returns the segments written, or null if the edge keeps its
    * path.
    */
   private List routeEdge(AbstractGraphLayouter graph, CellPartition partition, Edge e, PenaltyConfig config, boolean reversed, CacheKey group) {
      app.graph.Node from = reversed ? e.target() : e.source();
      app.graph.Node to = reversed ? e.source() : e.target();
      Rect fromBox = graph.getNodeBounds(from);
      Rect toBox = graph.getNodeBounds(to);
      Point start = graph.getNodeCenter(from);
      Point goal = graph.getNodeCenter(to);
      if(from == to || fromBox.contains(goal) || toBox.contains(start)) {
         return null;
      }
      // Boxes that hold an end centre cannot be kept clear of; the path may cross them like the
      // boxes of its own ends.
      Set passable = new HashSet();
      for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
         Rect box = graph.getNodeBounds(nc.node());
         if(box.contains(start) || box.contains(goal)) {
            passable.add(nc.node());
         }
      }
      int rows = partition.rows();
      int startVertex = partition.vertexAt(start);
      int goalVertex = partition.vertexAt(goal);
      if(startVertex < 0 || goalVertex < 0) {
         return null;
      }
      EventQueue queue = new EventQueue();
      RouteHandle[] best = new RouteHandle[partition.columns() * rows * 5];
      RouteHandle first = new RouteHandle(startVertex, -1);
      best[startVertex * 5 + 4] = first;
      queue.insert(first, this.estimate(partition, startVertex, goal));
      if(group != null) {
         List handles = CacheKey.orderedOf(group);
         for(int g = 0; g < handles.size(); g++) {
            for(RouteHandle h = (RouteHandle)handles.get(g); h != null; h = h.predecessor) {
               Point p = this.pointOf(partition, h.vertex);
               if(!this.insideOther(graph, p, from) && best[h.vertex * 5 + h.direction + 1] == null) {
                  RouteHandle shared = new RouteHandle(h.vertex, h.direction);
                  shared.setPredecessor(h.predecessor);
                  best[h.vertex * 5 + h.direction + 1] = shared;
                  queue.insert(shared, this.estimate(partition, h.vertex, goal));
               }
            }
         }
      }
      int[] di = {1, 0, -1, 0};
      int[] dj = {0, 1, 0, -1};
      RouteHandle found = null;
      while(!queue.isEmpty()) {
         RouteHandle h = queue.poll();
         if(h.vertex == goalVertex) {
            found = h;
            break;
         }
         int i = h.vertex / rows;
         int j = h.vertex % rows;
         for(int d = 0; d < 4; d++) {
            if(h.direction >= 0 && (h.direction + 2) % 4 == d) {
               continue;
            }
            int ni = i + di[d];
            int nj = j + dj[d];
            if(ni < 0 || nj < 0 || ni >= partition.columns() || nj >= rows || this.blocked(partition, i, j, d, passable)) {
               continue;
            }
            int next = ni * rows + nj;
            Interval move = new Interval(this.pointOf(partition, h.vertex), this.pointOf(partition, next));
            double cost = h.cost + move.length() + config.getCrossingPenalty() * this.crossings(partition, i, j, d, move);
            if(h.direction >= 0 && h.direction != d) {
               cost += config.getBendPenalty();
            }
            RouteHandle old = best[next * 5 + d + 1];
            if(old == null) {
               RouteHandle n = new RouteHandle(next, d);
               n.cost = cost;
               n.setPredecessor(h);
               best[next * 5 + d + 1] = n;
               queue.insert(n, cost + this.estimate(partition, next, goal));
            } else if(cost < old.cost && queue.contains(old)) {
               old.cost = cost;
               old.setPredecessor(h);
               queue.update(old, cost + this.estimate(partition, next, goal));
            }
         }
      }
      queue.clear();
      if(found == null) {
         return null;
      }
      List points = new ArrayList();
      for(RouteHandle h = found; h != null; h = h.predecessor) {
         points.add(0, this.pointOf(partition, h.vertex));
      }
      List path = clip(points, fromBox, toBox);
      if(path == null) {
         return null;
      }
      if(group != null) {
         group.addHandle(found);
      }
      List segments = new ArrayList();
      for(int k = 0; k + 1 < path.size(); k++) {
         segments.add(new Interval((Point)path.get(k), (Point)path.get(k + 1)));
      }
      this.addSegments(partition, segments);
      if(reversed) {
         Collections.reverse(path);
      }
      graph.setBends(e, new NodeList(path));
      return segments;
   }

   private Point pointOf(CellPartition partition, int vertex) {
      return new Point(partition.x(vertex / partition.rows()), partition.y(vertex % partition.rows()));
   }

   /** The Manhattan distance to the goal: no path is shorter. */
   private double estimate(CellPartition partition, int vertex, Point goal) {
      Point p = this.pointOf(partition, vertex);
      return Math.abs(p.getX() - goal.getX()) + Math.abs(p.getY() - goal.getY());
   }

   /** Whether p lies in the box of a neighbour of the shared node, where group routes end. */
   private boolean insideOther(AbstractGraphLayouter graph, Point p, app.graph.Node shared) {
      for(EdgeCursor ec = shared.edges(); ec.ok(); ec.next()) {
         app.graph.Node other = ec.edge().opposite(shared);
         if(other != shared && graph.getNodeBounds(other).contains(p)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Whether the move from grid point (i, j) in direction d runs through the inside of an
    * obstacle whose owner is not passable. The obstacles come from the cells beside the move.
    */
   private boolean blocked(CellPartition partition, int i, int j, int d, Set passable) {
      boolean horizontal = d % 2 == 0;
      int ci = d == 2 ? i - 1 : i;
      int cj = d == 3 ? j - 1 : j;
      double at = horizontal ? partition.y(j) : partition.x(i);
      for(int side = 0; side < 2; side++) {
         Node cell = horizontal ? partition.cell(ci, cj - side) : partition.cell(ci - side, cj);
         List obstacles = cell == null ? null : (List)cell.getAttribute(NodeKeys.BOUNDS_KEY);
         for(int k = 0; obstacles != null && k < obstacles.size(); k++) {
            LayoutPair pair = (LayoutPair)obstacles.get(k);
            Rect r = pair.getFirst();
            if(!passable.contains(pair.getSecond())) {
               double min = horizontal ? r.getY() : r.getX();
               double max = min + (horizontal ? r.getHeight() : r.getWidth());
               if(min < at && at < max) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /** The number of edge segments the move crosses or runs along, taken from a cell beside it. */
   private int crossings(CellPartition partition, int i, int j, int d, Interval move) {
      boolean horizontal = d % 2 == 0;
      int ci = d == 2 ? i - 1 : i;
      int cj = d == 3 ? j - 1 : j;
      Node cell = horizontal ? partition.cell(ci, cj) : partition.cell(ci, cj);
      if(cell == null) {
         cell = horizontal ? partition.cell(ci, cj - 1) : partition.cell(ci - 1, cj);
      }
      List segments = cell == null ? null : (List)cell.getAttribute(NodeKeys.PATHS_KEY);
      int count = 0;
      for(int k = 0; segments != null && k < segments.size(); k++) {
         Interval s = (Interval)segments.get(k);
         if(Interval.intersect(move, s) != null || isVertical(s) && !horizontal && s.start().x == move.start().x && overlap(s.start().y, s.end().y, move.start().y, move.end().y)
               || isHorizontal(s) && horizontal && s.start().y == move.start().y && overlap(s.start().x, s.end().x, move.start().x, move.end().x)) {
            count++;
         }
      }
      return count;
   }

   private static boolean overlap(double a1, double a2, double b1, double b2) {
      return Math.min(Math.max(a1, a2), Math.max(b1, b2)) - Math.max(Math.min(a1, a2), Math.min(b1, b2)) > 1.0E-6D;
   }

   /** Puts the segments of a written path into the cells they meet. */
   private void addSegments(CellPartition partition, List segments) {
      for(int k = 0; k < segments.size(); k++) {
         Interval segment = (Interval)segments.get(k);
         List cells = partition.getPathsFor(new LayoutPair(segment.resolve(), null));
         for(int c = 0; c < cells.size(); c++) {
            ((List)((Node)cells.get(c)).getAttribute(NodeKeys.PATHS_KEY)).add(segment);
         }
      }
   }

   /** Takes the segments of a path out of the cells again. */
   private void removeSegments(CellPartition partition, List segments) {
      for(int k = 0; k < segments.size(); k++) {
         Interval segment = (Interval)segments.get(k);
         List cells = partition.getPathsFor(new LayoutPair(segment.resolve(), null));
         for(int c = 0; c < cells.size(); c++) {
            ((List)((Node)cells.get(c)).getAttribute(NodeKeys.PATHS_KEY)).remove(segment);
         }
      }
   }

   /**
    * Cuts the grid path at the borders of the end boxes and drops the points between collinear
    * segments. Returns null if no point of the path lies outside both boxes.
    */
   static List clip(List points, Rect fromBox, Rect toBox) {
      int first = -1;
      int last = -1;
      for(int k = 0; k < points.size(); k++) {
         Point p = (Point)points.get(k);
         if(!fromBox.contains(p) && !toBox.contains(p)) {
            first = first < 0 ? k : first;
            last = k;
         }
      }
      if(first <= 0 || last >= points.size() - 1) {
         return null;
      }
      List path = new ArrayList();
      path.add(border((Point)points.get(first), (Point)points.get(first - 1), fromBox));
      for(int k = first; k <= last; k++) {
         Point p = (Point)points.get(k);
         Point before = (Point)path.get(path.size() - 1);
         if(p.equals(before)) {
            continue;
         }
         if(path.size() >= 2 && collinear((Point)path.get(path.size() - 2), before, p)) {
            path.remove(path.size() - 1);
         }
         path.add(p);
      }
      Point end = border((Point)points.get(last), (Point)points.get(last + 1), toBox);
      if(path.size() >= 2 && collinear((Point)path.get(path.size() - 2), (Point)path.get(path.size() - 1), end)) {
         path.remove(path.size() - 1);
      }
      path.add(end);
      return path;
   }

   /** Where the axis-parallel segment from the outside point to the inside point meets the box. */
   private static Point border(Point outside, Point inside, Rect box) {
      double x = Math.max(box.getX(), Math.min(box.getX() + box.getWidth(), outside.getX()));
      double y = Math.max(box.getY(), Math.min(box.getY() + box.getHeight(), outside.getY()));
      return outside.getX() == inside.getX() ? new Point(outside.getX(), y) : new Point(x, outside.getY());
   }

   private static boolean collinear(Point a, Point b, Point c) {
      return a.getX() == b.getX() && b.getX() == c.getX() || a.getY() == b.getY() && b.getY() == c.getY();
   }

   static boolean isVertical(Interval segment) {
      return Math.abs(segment.dx()) < 1.0E-6D;
   }

   static boolean isHorizontal(Interval segment) {
      return Math.abs(segment.dy()) < 1.0E-6D;
   }
}
