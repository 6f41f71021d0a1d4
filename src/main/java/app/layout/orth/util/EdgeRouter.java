package app.layout.orth.util;

import app.geom.Interval;
import app.geom.Point;
import app.geom.Rect;
import app.geom.ShapeInfo;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.Candidate;
import app.layout.EdgeDataKeys;
import app.layout.LayoutAlgorithm2;
import app.layout.bend.RoutingContext;
import app.util.ConstantProviders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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
 * group's edges routed before, so they share the route start ({@link PolylineRouteStage}). Node
 * labels on the way ({@link LabelCrossingPenalty}) and the port specs of the ends
 * ({@link NodePortsInfo}) weigh in as well; short edges are searched first ({@link RouteComparator}).
 */
public class EdgeRouter extends AbstractLayoutStage {
   /** Always false: the branches it guards never run. */
   static boolean ENABLED;
   /** Always false: the branches it guards never run. */
   static boolean SINGLE_PASS;
   /** Data provider key: a {@link PenaltyConfig} per edge. */
   public static final Object EDGE_LAYOUT_DESCRIPTOR_DPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
   /** Data provider key, during a run: the group ({@link CacheKey}) of each grouped edge. */
   static final Object GROUP_KEY = "app.layout.orth.util.EdgeRouter.GROUP_KEY";
   /** The same key as {@link #GROUP_KEY}: a group carries the crossing cost of its edges. */
   static final Object COST_KEY = GROUP_KEY;

   private Object selectionKey = LayoutAlgorithm2.SELECTED_EDGES;
   private byte scope;
   private final RouteSettings settings = new RouteSettings();
   private final PenaltyConfig defaultPenaltyConfig = new PenaltyConfig();
   /** The time limit of the run, or null without one; expired once it has run out. */
   private AdaptiveTimer timer;
   private boolean expired;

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

   PenaltyConfig getDefaultPenaltyConfig() {
      return this.defaultPenaltyConfig;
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
      // Groups the edges that share a source or target group; target groups are reversed for the
      // run, so every group starts at the source of its edges.
      PolylineRouteStage groups = new PolylineRouteStage();
      groups.prepareLayout(context);
      try {
         this.route(graph, context, groups);
      } finally {
         groups.finish();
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
    * Searches the edges of the scope in the order of {@link RouteComparator}, each seeing the
    * paths found before, until the maximum duration of the settings runs out, then writes the paths.
    */
   private void route(AbstractGraphLayouter graph, LayoutContext context, PolylineRouteStage groups) {
      // With a maximum duration the searches stop once it has run out; the edges not routed by
      // then keep their paths.
      long now = System.currentTimeMillis();
      long limit = this.settings.getMaximumDuration();
      this.timer = limit == Long.MAX_VALUE ? null : new AdaptiveTimer(now, now + Math.min(limit, Long.MAX_VALUE - now));
      this.expired = false;
      SegmentSorter stage = this.getStage();
      if(stage == null) {
         stage = new DefaultStageFactory().getStage();
      }
      stage.partition(context);
      CellPartition partition = (CellPartition)stage.getHost();
      partition.installRouteDescriptors();
      // Port use per node, counted over the run.
      graph.addDataProvider(NodePortsInfo.NODE_PORTS_INFO_KEY, graph.createNodeMap());

      List edges = new ArrayList();
      for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
         if(context.getScope().getBool(ec.edge())) {
            edges.add(ec.edge());
         }
      }
      Collections.sort(edges, new RouteComparator(graph, context));
      PathSearchContext search = new PathSearchContext(context);
      Map written = new HashMap();
      for(int i = 0; i < edges.size() && !this.expired; i++) {
         Edge e = (Edge)edges.get(i);
         List segments = this.search(graph, partition, search, groups, e);
         if(segments != null) {
            written.put(e, segments);
            groups.applyGroup(search);
         }
      }
      groups.routeGroups(search);
      BoolMap edgeGroup = graph.getDataProvider(GROUP_KEY);
      // With optimization on, each ungrouped edge is searched once more, now that the paths of
      // all others are known.
      for(int i = 0; this.settings.getOptimization() != 0 && !this.expired && i < edges.size(); i++) {
         Edge e = (Edge)edges.get(i);
         if(written.containsKey(e) && (edgeGroup == null || edgeGroup.get(e) == null)) {
            this.removeSegments(partition, (List)written.get(e));
            RouteChain old = search.getRoute(e);
            List segments = this.search(graph, partition, search, groups, e);
            if(segments == null) {
               this.addSegments(partition, (List)written.get(e));
               search.putRoute(e, old);
            }
         }
      }
      Map paths = new LinkedHashMap();
      for(int i = 0; i < edges.size(); i++) {
         Edge e = (Edge)edges.get(i);
         if(search.getRoute(e) != null) {
            paths.put(e, this.pathOf(graph, search.getEdgeInfo(e), e));
         }
      }
      // Ends on one node side spread over it, segments of different edges on one line moved apart.
      new RoutingContext(graph, edgeGroup, this.settings.getSpacing().getEdgeDistance()).spreadRoutes(paths);
      for(int i = 0; i < edges.size(); i++) {
         if(paths.containsKey(edges.get(i))) {
            graph.setBends((Edge)edges.get(i), new NodeList((List)paths.get(edges.get(i))));
         }
      }
      graph.removeDataProvider(NodePortsInfo.NODE_PORTS_INFO_KEY);
   }

   /**
    * Searches the route of one edge and keeps it in the search. The search runs from the centre of
    * the source to the centre of the target; it may also start at the handles the stage hands over
    * (the route starts of the edge's group). A node with a port spec is left and entered straight
    * on a side of its free port candidates. Returns the segments the route puts into the
    * partition, or null if the edge keeps its path.
    */
   private List search(AbstractGraphLayouter graph, CellPartition partition, PathSearchContext search, RouteStage stage, Edge e) {
      search.setEdge(e);
      stage.selectGroup(search);
      stage.assignGroupHandles(search);
      List starts = new ArrayList();
      stage.addGroupHandles(starts);
      PenaltyConfig config = search.getPenaltyConfig();
      PenaltyBase labels = new LabelCrossingPenalty();
      labels.init(search);
      app.graph.Node from = e.source();
      app.graph.Node to = e.target();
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
      NodePortsInfo sourcePorts = NodePortsInfo.fromNode(from);
      NodePortsInfo targetPorts = NodePortsInfo.fromNode(to);
      int sourceSides = freeSides(sourcePorts);
      int targetSides = freeSides(targetPorts);
      EventQueue queue = new EventQueue();
      RouteHandle[] best = new RouteHandle[partition.columns() * rows * 5];
      // An edge of a group starts on the group's route where that route has left the source box,
      // so the two share their way out; only without such a point does it start at the centre.
      boolean onGroupRoute = false;
      for(int g = 0; g < starts.size(); g++) {
         RouteHandle h = (RouteHandle)starts.get(g);
         double hx = partition.x(h.vertex / rows);
         double hy = partition.y(h.vertex % rows);
         boolean inside = hx > fromBox.getX() && hx < fromBox.getX() + fromBox.getWidth()
               && hy > fromBox.getY() && hy < fromBox.getY() + fromBox.getHeight();
         if(!inside && best[h.vertex * 5 + h.direction + 1] == null) {
            RouteHandle shared = new RouteHandle(h);
            best[h.vertex * 5 + h.direction + 1] = shared;
            queue.insert(shared, this.estimate(partition, h.vertex, goal));
            onGroupRoute = true;
         }
      }
      if(!onGroupRoute) {
         RouteHandle first = this.handle(partition, startVertex, -1);
         best[startVertex * 5] = first;
         queue.insert(first, this.estimate(partition, startVertex, goal));
      }
      int[] di = {1, 0, -1, 0};
      int[] dj = {0, 1, 0, -1};
      RouteHandle found = null;
      while(!queue.isEmpty()) {
         if(this.timer != null && this.timer.advance()) {
            this.expired = true;
            break;
         }
         RouteHandle h = queue.poll();
         if(h.vertex == goalVertex) {
            found = h;
            break;
         }
         int i = h.vertex / rows;
         int j = h.vertex % rows;
         Point at = this.pointOf(partition, h.vertex);
         double distance = stage.getMinimumDistance(h);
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
            // At a node with port candidates: leave and enter on a free side, without turning inside.
            if(h.direction < 0 && (sourceSides & LEAVING[d]) == 0 || next == goalVertex && (targetSides & ENTERING[d]) == 0
                  || h.direction >= 0 && h.direction != d && (sourcePorts != null && fromBox.contains(at) || targetPorts != null && toBox.contains(at))) {
               continue;
            }
            Interval move = new Interval(at, this.pointOf(partition, next));
            double cost = h.cost + move.length() + config.getCrossingPenalty() * this.crossings(partition, i, j, d, move, distance)
                  + this.penalty(labels, partition, h, i, j, d, move);
            if(h.direction >= 0 && h.direction != d) {
               cost += config.getBendPenalty();
            }
            RouteHandle old = best[next * 5 + d + 1];
            if(old == null) {
               RouteHandle n = this.handle(partition, next, d);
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
      ArrayList handles = new ArrayList();
      for(RouteHandle h = found; h != null; h = h.predecessor) {
         handles.add(0, h);
      }
      RouteChain route = new RouteChain(handles);
      List path = this.pathOf(graph, new RouteInfo(route), e);
      if(path == null) {
         return null;
      }
      search.putRoute(e, route);
      usePort(sourcePorts, LEAVING[route.get(1).direction]);
      usePort(targetPorts, ENTERING[found.direction]);
      List segments = new ArrayList();
      for(int k = 0; k + 1 < path.size(); k++) {
         segments.add(new Interval((Point)path.get(k), (Point)path.get(k + 1)));
      }
      this.addSegments(partition, segments);
      return segments;
   }

   /** The side (1 north, 2 south, 4 east, 8 west) a route leaves a node on, by its first move. */
   private static final int[] LEAVING = {4, 2, 8, 1};
   /** The side a route enters a node on, by its last move. */
   private static final int[] ENTERING = {8, 1, 4, 2};

   /** The sides of the free port candidates, or all sides if there are none. */
   private static int freeSides(NodePortsInfo ports) {
      int sides = 0;
      List free = ports == null ? Collections.EMPTY_LIST : ports.getPortsWithCount();
      for(int i = 0; i < free.size(); i++) {
         sides |= ((Candidate)free.get(i)).getSides();
      }
      return sides == 0 ? 15 : sides;
   }

   /** Counts a use of the first free candidate on the side. */
   private static void usePort(NodePortsInfo ports, int side) {
      List free = ports == null ? Collections.EMPTY_LIST : ports.getPortsWithCount();
      for(int i = 0; i < free.size(); i++) {
         if(((Candidate)free.get(i)).hasSide(side)) {
            ports.incrementCount((Candidate)free.get(i));
            return;
         }
      }
   }

   /** The written path of a route: its locations, cut at the borders of the end boxes. */
   private List pathOf(AbstractGraphLayouter graph, RouteInfo info, Edge e) {
      return clip(info.locations(), graph.getNodeBounds(e.source()), graph.getNodeBounds(e.target()));
   }

   private RouteHandle handle(CellPartition partition, int vertex, int direction) {
      Point p = this.pointOf(partition, vertex);
      return new RouteHandle(vertex, direction, partition.cornerCell(vertex), new PathPoint(p.getX(), p.getY()));
   }

   /**
    * The cost of the penalty for the move: the smaller of its costs on the two cells beside the
    * move, so that what is counted lies on both sides of the move, on the move itself.
    */
   private double penalty(PenaltyBase penalty, CellPartition partition, RouteHandle h, int i, int j, int d, Interval move) {
      boolean horizontal = d % 2 == 0;
      int ci = d == 2 ? i - 1 : i;
      int cj = d == 3 ? j - 1 : j;
      Span[] spans = {horizontal ? new Span(move.start().x, move.end().x, move.start().y, false) : new Span(move.start().y, move.end().y, move.start().x, true)};
      double cost = Double.MAX_VALUE;
      for(int side = 0; side < 2; side++) {
         Node cell = horizontal ? partition.cell(ci, cj - side) : partition.cell(ci - side, cj);
         if(cell != null) {
            double[] pre = new double[1];
            double[] post = new double[1];
            penalty.penalize(h, cell, spans, cell.getOutlet().toArray(), pre, post);
            cost = Math.min(cost, pre[0] + post[0]);
         }
      }
      return cost == Double.MAX_VALUE ? 0.0D : cost;
   }

   private Point pointOf(CellPartition partition, int vertex) {
      return new Point(partition.x(vertex / partition.rows()), partition.y(vertex % partition.rows()));
   }

   /** The Manhattan distance to the goal: no path is shorter. */
   private double estimate(CellPartition partition, int vertex, Point goal) {
      Point p = this.pointOf(partition, vertex);
      return Math.abs(p.getX() - goal.getX()) + Math.abs(p.getY() - goal.getY());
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

   /**
    * The number of edge segments the move crosses or runs along at most the distance away (at 0:
    * on the same line), taken from a cell beside it.
    */
   private int crossings(CellPartition partition, int i, int j, int d, Interval move, double distance) {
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
         Point meet = Interval.intersect(move, s);
         // A segment met only at the start of the move was counted by the move before, or is the
         // route start the move leaves.
         if(meet != null && !meet.equals(move.start()) || isVertical(s) && !horizontal && Math.abs(s.start().x - move.start().x) <= distance && overlap(s.start().y, s.end().y, move.start().y, move.end().y)
               || isHorizontal(s) && horizontal && Math.abs(s.start().y - move.start().y) <= distance && overlap(s.start().x, s.end().x, move.start().x, move.end().x)) {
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
    * segments. A path that runs from the source box straight into the target box is cut between
    * them. Otherwise returns null if no point of the path lies outside both boxes.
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
      // Boxes closer than the grid gap: the path goes from the source box straight into the target box.
      for(int k = 0; first < 0 && k + 1 < points.size(); k++) {
         if(fromBox.contains((Point)points.get(k)) && !fromBox.contains((Point)points.get(k + 1))) {
            return new ArrayList(Arrays.asList(border((Point)points.get(k + 1), (Point)points.get(k), fromBox),
                  border((Point)points.get(k), (Point)points.get(k + 1), toBox)));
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

   /** Whether the path of the edge has bends. */
   static boolean isBent(Edge e, AbstractGraphLayouter graph) {
      return graph.getEdgeFullPath(e).pointCount() > 2;
   }

   /** The segments of the edge's path, from source to target. */
   static Interval[] intervalsOf(Edge e, AbstractGraphLayouter graph) {
      ShapeInfo path = graph.getEdgeFullPath(e);
      Interval[] result = new Interval[path.segmentCount()];
      for(int i = 0; i < result.length; i++) {
         result[i] = path.segment(i);
      }
      return result;
   }

   /** Whether the segment is neither horizontal nor vertical. */
   static boolean isBentInterval(Interval segment) {
      return !isVertical(segment) && !isHorizontal(segment);
   }

   static boolean isVertical(Interval segment) {
      return Math.abs(segment.dx()) < 1.0E-6D;
   }

   static boolean isHorizontal(Interval segment) {
      return Math.abs(segment.dy()) < 1.0E-6D;
   }
}
