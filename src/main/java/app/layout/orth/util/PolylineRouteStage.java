/*
 * Extends the route stage so that edges sharing a source or target group descriptor with another
 * edge at the same node are routed as a group. In prepareLayout it collects such edges into
 * CacheKey groups and reverses the target-grouped ones so they can be handled like forward edges.
 * It also swaps several graph data providers for mappers that read back through this stage; finish
 * turns the edges back and restores the saved providers. During path search the hooks
 * assignGroupHandles, selectGroup, applyGroup and routeGroups gather route handles per group and
 * clone handles whose computed point differs. Afterwards they put the original handles back and
 * copy the clones' points onto them. The two clone maps are shared by these hooks and are cleared
 * whenever the current edge's group changes.
 */
package app.layout.orth.util;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.layout.EdgeDataKeys;
import app.layout.EdgeLayouts;
import app.table.ConstantTable;
import app.util.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class PolylineRouteStage extends RouteStage {

   /**
    * Maps handle clones to the handles they were copied from.
    */
   private final HashMap clonedEdgeMap = new HashMap();
   /**
    * Maps a route to the handle clones it contains.
    */
   private final HashMap extraEdgesByNode = new HashMap();
   /**
    * Marks the edges that have been reversed for routing.
    */
   private EdgeSink routeFlags;
   /**
    * The group of the current edge.
    */
   private CacheKey currentGroup;
   /**
    * The group of the previous edge, kept to avoid clearing the caches if possible.
    */
   private CacheKey previousGroup;
   /**
    * Whether source or target group descriptors are given.
    */
   private boolean polylineDescriptorsGiven;
   /**
    * Initializes the base stage and {@link #installDescriptors() installs the descriptors}
    * if source or target group descriptors are given.
    */
   protected void prepareLayout(LayoutContext context) {
      super.prepareLayout(context);

      AbstractGraphLayouter gh = context.getGraph();
      // check if there is anything to do
      polylineDescriptorsGiven = gh.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY) != null ||
          gh.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY) != null;

      // Without either group provider nothing is installed, and the group hooks below return
      // early, leaving routing to the base stage.
      if (polylineDescriptorsGiven) {
         installDescriptors();
      }
   }

   /**
    * Resets the {@link #installDescriptors() installed descriptors}
    * and undoes the other preprocessings.
    */
   protected void finish() {
      // Teardown is keyed to the same flag prepareLayout set, so uninstalling only happens when
      // installing did.
      if (polylineDescriptorsGiven) {
         uninstallDescriptors();

         // Clearing the clone maps and both group references keeps this run's groups out of a
         // later layout run with the same stage.
         clearCaches();
         previousGroup = null;
         currentGroup = null;
      }
      // The base stage finishes last, after the edges have been turned back and the providers
      // restored.
      super.finish();
   }

   private static final long stringKey = ConstantTable.wrap(
            -5817744404934098546L,
            9211565146364451225L,
            null).step(101209712933253L);
   /**
    * Builds the groups, reverses target-grouped edges, saves the providers it replaces, and
    * installs mappers and per-edge penalty configs. uninstallDescriptors depends on the saved
    * fields and routeFlags set here.
    */
   private void installDescriptors() {
      final long key = stringKey ^ 0x1b064f16c05cL;
      boolean flag = EdgeRouter.ENABLED;
      final AbstractGraphLayouter gh = getContext().getGraph();
      // These are read before the group keys are overwritten further down, so they are the
      // caller's providers.
      final BoolMap dpSourceCrossingDescriptors = gh.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
      final BoolMap dpTargetCrossingDescriptors = gh.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);

      // get group information
      final EdgeSink edgeGroup = Maps.createEdgeMap();
      // Equal CacheKeys collapse to one instance through this map, so all edges of a group share
      // the same object and the same edge list.
      final HashMap groups = new HashMap();
      // Registered under GROUP_KEY before it is filled; later hooks read an edge's group from it,
      // getting null for ungrouped edges.
      gh.addDataProvider(EdgeRouter.GROUP_KEY, edgeGroup);
      /*
       * Contains the edges grouped at their target, which are reversed and treated as forward edges.
       */
      final EdgeList reversedEdges = new EdgeList();
      {
         // group the edges by source groups and target groups
         for (EdgeCursor edges = gh.edges(); edges.ok(); edges.next()) {
            Edge edge = edges.edge();
            // data stays null unless a shared descriptor is found, and only then is the edge
            // grouped.
            CacheKey data = null;
            if (flag) {
               break;
            }

            // A source group forms only if another out-edge of the same source holds the identical
            // descriptor object; a descriptor used by one edge alone leaves data null.
            if (dpSourceCrossingDescriptors != null
                && dpSourceCrossingDescriptors.get(edge) != null) {
               Object dates = dpSourceCrossingDescriptors.get(edge);
               data = isSharedDescriptor(edge, dates,  dpSourceCrossingDescriptors, true)
                       ? new CacheKey(edge.source(), dates, false)
                       : null;
            }
            // Target grouping is tried only when no source group was formed, so an edge ends up in
            // at most one group.
            if (data==null && dpTargetCrossingDescriptors != null
                    && dpTargetCrossingDescriptors.get(edge) != null) {
               Object dates = dpTargetCrossingDescriptors.get(edge);
               // The key is built from the target node with the reversed flag set; for example,
               // two in-edges of node t that carry the same descriptor d both get CacheKey(t, d,
               // true) and are both queued for reversal.
               data = isSharedDescriptor(edge, dates,  dpTargetCrossingDescriptors, false)
                       ? new CacheKey(edge.target(), dates, true)
                       : null;
               if (data != null) {
                  // remember reversed edges
                  reversedEdges.add(edge);
               }
            }

            if (data != null) {
               // reuse an equal group if it already exists
               if (groups.containsKey(data)) {
                  data = (CacheKey)groups.get(data);
                  if (flag) {
                     groups.put(data, data);
                  }
               } else {
                  groups.put(data, data);
               }

               // place the groups on the edges
               CacheKey.getEdges(data).add(edge);
               edgeGroup.set(edge, data);
            }
         }

         // mark the reversed edges
         routeFlags = Maps.createEdgeMap();
         // Both the graph direction and the edge layout are reversed, so a target group can be
         // routed from its shared end like a source group; routeFlags records which edges
         // uninstallDescriptors must turn back.
         for (EdgeCursor cursor=reversedEdges.cursor(); cursor.ok(); cursor.next()) {
            Edge edge = cursor.edge();
            gh.reverseEdge(edge);
            EdgeLayouts.reverse(gh.getEdgeLayout(edge));
            routeFlags.setBool(edge, true);
            if (flag) break;
         }

         // remember old descriptors and install new descriptors
         BoolMap dpCrossingDescriptor = gh.getDataProvider(EdgeDataKeys.SOURCE_CONSTRAINT_KEY);
         BoolMap dpCheckDescriptors = gh.getDataProvider(EdgeDataKeys.TARGET_CONSTRAINT_KEY);
         BoolMap dpSourceGroupDescriptor = gh.getDataProvider(Candidate.SOURCE_LIST_KEY);
         BoolMap dpSourceGroupDescriptor_m = gh.getDataProvider(Candidate.TARGET_LIST_KEY);
         // The current providers are kept so uninstallDescriptors can put them back and so the
         // installed mappers can read through to them.
         savedBendDescriptors = dpCrossingDescriptor;
         savedCheckDescriptors = dpCheckDescriptors;
         savedNodeDescriptors = dpSourceGroupDescriptor;
         savedOverrides = dpSourceGroupDescriptor_m;
         savedSourceDescriptors = dpSourceCrossingDescriptors;
         savedTargetDescriptors = dpTargetCrossingDescriptors;

         // Each mapper gets this stage; DescriptorMapper, for one, chooses between the saved check
         // and bend descriptors by routeFlags.
         gh.addDataProvider(EdgeDataKeys.SOURCE_CONSTRAINT_KEY, new DescriptorMapper(this));
         gh.addDataProvider(EdgeDataKeys.TARGET_CONSTRAINT_KEY, new CheckDescriptorMapper(this));
         gh.addDataProvider(Candidate.SOURCE_LIST_KEY, new NodeDescriptorMapper(this));
         gh.addDataProvider(Candidate.TARGET_LIST_KEY, new OverrideMapper(this));
         // replace the source and target group descriptors
         gh.addDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY, new SourceDescriptorMapper(this));
         gh.addDataProvider(EdgeDataKeys.TARGET_GROUP_KEY, new RouteState(this));
      }

      //put the modified edge descriptors in the graph
      final EdgeSink modifiedDescriptors=Maps.createEdgeMap();
      // Every edge gets an entry here; only grouped edges have their penalty config wrapped.
      for (EdgeCursor cursor=gh.edges(); cursor.ok(); cursor.next()) {
         Edge edge = cursor.edge();
         PenaltyConfig descriptor = getContext().getConfiguration().getPenaltyConfig(edge);
         if (flag) {
            return;
         }
         if (edgeGroup.get(edge) != null) {
            // grouped edges get a view that knows whether the edge was reversed
            modifiedDescriptors.set(edge, new PenaltyConfigView(this, descriptor, edge, routeFlags.getBool(edge)));
         } else {
            modifiedDescriptors.set(edge, descriptor);
         }
      }
      // The previous provider under the edge layout descriptor key is saved in descriptorOverrides
      // before being replaced; assignGroupHandles reads penalty configs from that saved provider.
      descriptorOverrides = gh.getDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
      gh.addDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", modifiedDescriptors);
   }
   /**
    * Determines whether another edge at the same end of the given edge uses the same descriptor.
    */
   private static boolean isSharedDescriptor(Edge edge, Object descriptor,
                                             BoolMap descriptors, boolean source) {
      final boolean flag = EdgeRouter.ENABLED;
      // Only the source's out-edges, or the target's in-edges, are scanned. Descriptors are
      // compared by identity, so equal but distinct descriptor objects do not form a group.
      for (EdgeCursor cursor = source ? edge.source().outEdges() : edge.target().inEdges(); cursor.ok(); cursor.next()){
         Edge otherEdge = cursor.edge();
         // The edge itself is skipped, so a node whose only edge uses the descriptor yields false.
         if (otherEdge !=edge && descriptors.get(otherEdge) == descriptor){
            return true;
         }
         if (flag) break;
      }
      return false;
   }
   /**
    * Providers found before installDescriptors replaced them; null means no provider was
    * registered under that key, and uninstallDescriptors then removes the key instead of restoring
    * it.
    */
   private BoolMap savedSourceDescriptors;
   private BoolMap savedTargetDescriptors;
   private BoolMap savedBendDescriptors;
   private BoolMap savedCheckDescriptors;
   private BoolMap savedNodeDescriptors;
   private BoolMap savedOverrides;
   /**
    * The original provider under the edge layout descriptor key, also read by assignGroupHandles
    * for each grouped edge's penalty config.
    */
   private BoolMap descriptorOverrides;
   /**
    * Remove the descriptors we have installed.
    */
   private void uninstallDescriptors() {
      final long key = stringKey ^ 0x210ee41e185cL;
      boolean flag = EdgeRouter.ENABLED;
      final AbstractGraphLayouter gh = getContext().getGraph();
      // reset descriptors to former values
      if (savedBendDescriptors != null) {
         gh.addDataProvider(EdgeDataKeys.SOURCE_CONSTRAINT_KEY, savedBendDescriptors);
         savedBendDescriptors = null;
         if (flag) {
            gh.removeDataProvider(EdgeDataKeys.SOURCE_CONSTRAINT_KEY);
         }
      }
      else gh.removeDataProvider(EdgeDataKeys.SOURCE_CONSTRAINT_KEY);
      if (savedCheckDescriptors != null) {
         gh.addDataProvider(EdgeDataKeys.TARGET_CONSTRAINT_KEY, savedCheckDescriptors);
         savedCheckDescriptors = null;
         if (flag) {
            gh.removeDataProvider(EdgeDataKeys.TARGET_CONSTRAINT_KEY);
         }
      }
      else gh.removeDataProvider(EdgeDataKeys.TARGET_CONSTRAINT_KEY);
      if (savedNodeDescriptors != null) {
         gh.addDataProvider(Candidate.SOURCE_LIST_KEY, savedNodeDescriptors);
         savedNodeDescriptors = null;
         if (flag) {
            gh.removeDataProvider(Candidate.SOURCE_LIST_KEY);
         }
      }
      else gh.removeDataProvider(Candidate.SOURCE_LIST_KEY);
      if (savedOverrides != null) {
         gh.addDataProvider(Candidate.TARGET_LIST_KEY, savedOverrides);
         savedOverrides = null;
         if (flag) {
            gh.removeDataProvider(Candidate.TARGET_LIST_KEY);
         }
      }
      else gh.removeDataProvider(Candidate.TARGET_LIST_KEY);
      if (savedSourceDescriptors != null) {
         gh.addDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY, savedSourceDescriptors);
         savedSourceDescriptors = null;
         if (flag) {
            gh.removeDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
         }
      }
      else gh.removeDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
      if (savedTargetDescriptors != null) {
         gh.addDataProvider(EdgeDataKeys.TARGET_GROUP_KEY, savedTargetDescriptors);
         savedTargetDescriptors = null;
         if (flag) {
            gh.removeDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);
         }
      }
      else gh.removeDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);
      if (descriptorOverrides != null) {
         gh.addDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", descriptorOverrides);
         descriptorOverrides = null;
         if (flag) {
            gh.removeDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
         }
      }
      else {
         gh.removeDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
      }
      // Edges marked in routeFlags are reversed again, in the graph and in the layout, returning
      // them to their input direction; this reads routeFlags, so it runs before the field is
      // cleared.
      for (EdgeCursor cursor=gh.edges(); cursor.ok(); cursor.next()) {
         Edge edge = cursor.edge();
         if (flag) break;
         if (routeFlags.getBool(edge)) {
            // restore the original direction
            gh.reverseEdge(edge);
            EdgeLayouts.reverse(gh.getEdgeLayout(edge));
         }
      }
      // GROUP_KEY was added by installDescriptors and had no saved provider, so it is simply
      // removed.
      gh.removeDataProvider(EdgeRouter.GROUP_KEY);

      routeFlags = null;
   }
   /**
    * Computes the distance of the groups of the current edges and adds the handles
    * of their routes to the groups.
    */
   protected void assignGroupHandles(PathSearchContext context) {
      final boolean flag = EdgeRouter.ENABLED;
      super.assignGroupHandles(context);
      if (!polylineDescriptorsGiven) {
         return;
      }
      final LayoutContext layoutContext = getContext();
      final AbstractGraphLayouter gh = layoutContext.getGraph();
      final BoolMap edgeGroup = gh.getDataProvider(EdgeRouter.GROUP_KEY);
      // The group provider exists only when installDescriptors registered GROUP_KEY.
      if (edgeGroup == null) {
         return;
      }
      // seenGroups keeps the list free of duplicates when several edges share a group, preserving
      // first-seen order.
      final Set seenGroups = new HashSet();
      final List groups = new ArrayList(2);
      for (EdgeCursor cursor = context.getGroupEdges(); cursor.ok(); cursor.next()) {
         CacheKey group = (CacheKey) edgeGroup.get(cursor.edge());
         if (flag) {
            return;
         }
         if (group != null && seenGroups.add(group)) {
            groups.add(group);
         }
      }
      final PenaltyConfig defaultDescriptor = layoutContext.getConfiguration().getDefaultPenaltyConfig();
      for (Iterator gi = groups.iterator(); gi.hasNext();) {
         CacheKey group = (CacheKey) gi.next();
         // A processed group keeps the distance and handles from an earlier call, so its handles
         // are not added twice.
         if (CacheKey.isProcessed(group)) {
            continue;
         }
         // the group distance is the largest distance required by one of its edges
         double distance = 0.0;
         for (int i = 0; i < CacheKey.getEdges(group).size(); i++) {
            Edge edge = (Edge) CacheKey.getEdges(group).get(i);
            boolean reversed = routeFlags.getBool(edge);
            PenaltyConfig descriptor;
            // When no provider was saved, or it has no entry for the edge, the configuration's
            // default penalty config is used.
            if (descriptorOverrides != null) {
               descriptor = (PenaltyConfig) descriptorOverrides.get(edge);
               if (descriptor == null) {
                  descriptor = defaultDescriptor;
               }
            } else {
               descriptor = defaultDescriptor;
            }
            // Reversed edges were grouped at their target, so their target distance applies; for
            // example, source distances 5 and 8 plus a reversed edge with target distance 12 give
            // a group distance of 12.
            distance = Math.max(distance, reversed ? descriptor.getTargetDistance() : descriptor.getSourceDistance());
         }
         CacheKey.setDistance(group, distance);
         for (int i = 0; i < CacheKey.getEdges(group).size(); i++) {
            Edge edge = (Edge) CacheKey.getEdges(group).get(i);
            // Excluded edges still count toward the distance but contribute no handles.
            if (!layoutContext.getConfiguration().isExcluded(edge, (Graph) gh)) {
               RouteInfo info = context.getRouteData().getEdgeInfo(edge);
               if (info != null && info.path != null) {
                  ArrayList handles = info.path.getHandles();
                  for (int j = 0; j < handles.size(); j++) {
                     RouteHandle handle = (RouteHandle) handles.get(j);
                     // skip handles whose cell lists the target of the edge
                     if (!isRoutedBy(handle.getCell(), edge.target())) {
                        group.addHandle(handle);
                     }
                  }
               }
            }
         }
         // Marked only after the distance and handles are complete.
         CacheKey.setProcessed(group, true);
      }
   }
   /**
    * Remembers the group of the current edge and clears the caches when the group changes.
    */
   protected void selectGroup(PathSearchContext context) {
      super.selectGroup(context);
      if (!polylineDescriptorsGiven) {
         return;
      }
      // This dereferences the GROUP_KEY provider, which installDescriptors registers whenever
      // polylineDescriptorsGiven is true.
      currentGroup = (CacheKey) getContext().getGraph().getDataProvider(EdgeRouter.GROUP_KEY).get(context.getEdge());
      if (previousGroup == null || currentGroup == null || !previousGroup.equals(currentGroup)) {
         clearCaches();
      }
      previousGroup = currentGroup;
   }
   private void clearCaches() {
      clonedEdgeMap.clear();
      extraEdgesByNode.clear();
   }
   /**
    * Handles are cloned only while the current edge belongs to a group.
    */
   protected void applyGroup(PathSearchContext context) {
      if (!polylineDescriptorsGiven) {
         return;
      }
      if (currentGroup != null) {
         createHandleClones(context);
      }
   }
   /**
    * expandRoutes swaps clones for their originals in each route, then propagateBends gives those
    * originals the clones' points, so assignEdgeLayout sees the original handles at the computed
    * positions.
    */
   protected void routeGroups(final PathSearchContext context) {
      if (!polylineDescriptorsGiven) {
         return;
      }
      List groups = collectGroups(context);
      // put the original handles back into the routes
      expandRoutes(groups);
      // copy the points of the cloned handles to their originals
      propagateBends(groups);
      assignEdgeLayout(context, groups);
   }

   /**
    * Returns the distinct groups of the current group edges in first-seen order; ungrouped edges
    * are skipped, and a missing GROUP_KEY provider gives an empty list.
    */
   private List collectGroups(PathSearchContext context) {
      final boolean flag = EdgeRouter.ENABLED;
      final Set cachedGroups = new HashSet();
      final List groups = new ArrayList(2);
      final BoolMap edgeGroup = getContext().getGraph().getDataProvider(EdgeRouter.GROUP_KEY);
      for (EdgeCursor cursor = context.getGroupEdges(); cursor.ok(); cursor.next()) {
         Edge edge = cursor.edge();
         if (edgeGroup != null && edgeGroup.get(edge) != null) {
            if (cachedGroups.add(edgeGroup.get(edge))) {
               groups.add(edgeGroup.get(edge));
            }
         }
         if (flag) break;
      }
      return groups;
   }

   /**
    * For each route with recorded clones, each clone is replaced at its index by the handle it was
    * copied from, and the next handle's predecessor is relinked to that original so the chain
    * stays linked.
    */
   private void expandRoutes(List groups) {
      final boolean flag = EdgeRouter.ENABLED;
      for (Iterator gi = groups.iterator(); gi.hasNext();) {
         CacheKey group = (CacheKey) gi.next();
         for (int i = 0; i < CacheKey.getEdges(group).size(); i++) {
            Edge edge = (Edge) CacheKey.getEdges(group).get(i);
            RouteChain route = getSearchContext().getCurrentRoutes().getRoute(edge);
            if (flag) {
               break;
            }
            if (route != null) {
               if (extraEdgesByNode.containsKey(route)) {
                  List edges = (List) extraEdgesByNode.get(route);
                  for (Iterator ei = edges.iterator(); ei.hasNext();) {
                     RouteHandle extraHandle = (RouteHandle) ei.next();
                     RouteHandle original = (RouteHandle) clonedEdgeMap.get(extraHandle);
                     int index = route.indexOf(extraHandle);
                     route.set(index, original);
                     // The last handle has no successor, hence the size check.
                     if (route.size() > index + 1) {
                        route.get(index + 1).setPredecessor(original);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Only group handles that are clones have an entry in clonedEdgeMap; their point is copied to
    * the original, and other handles are left untouched.
    */
   private void propagateBends(List groups) {
      final boolean flag = EdgeRouter.ENABLED;
      for (Iterator gi = groups.iterator(); gi.hasNext();) {
         CacheKey group = (CacheKey) gi.next();
         List temp = CacheKey.getGroupHandles(group);
         for (Iterator ei = temp.iterator(); ei.hasNext();) {
            RouteHandle handle = (RouteHandle) ei.next();
            if (clonedEdgeMap.containsKey(handle)) {
               RouteHandle extended = (RouteHandle) clonedEdgeMap.get(handle);
               extended.setPoint(handle.getPoint());
               if (flag) return;
            }
         }
      }
   }

   /**
    * Writes the new routes to the layout graph.
    */
   private void assignEdgeLayout(PathSearchContext context, List groups) {
      final boolean flag = EdgeRouter.ENABLED;
      final RouteRequirements requirements = getContext().getConfiguration().getRequirements();
      for (Iterator gi = groups.iterator(); gi.hasNext();) {
         CacheKey group = (CacheKey) gi.next();
         // Holds the current route of each group edge, or its stored route as a fallback; edges
         // with neither are skipped.
         List /*<RouteChain>*/master = new ArrayList(CacheKey.getEdges(group).size());
         for (int n = 0; n < CacheKey.getEdges(group).size(); n++) {
            Edge edge = (Edge) CacheKey.getEdges(group).get(n);
            RouteChain route = context.getCurrentRoutes().getRoute(edge);
            if (route == null) {
               route = context.getRouteData().getStoredRoute(edge);
            }
            if (route != null) {
               master.add(route);
            }
            if (flag) break;
         }
         // Each pass takes the routes whose first handle matches that of the first remaining
         // route, expands a RouteSearchNode over their route infos when there are two or more, and
         // removes them, until no route is left.
         while (!master.isEmpty()) {
            RouteHandle masterHandle = null;
            List rawSlaves = new ArrayList(master.size());
            // routes that start like the first route
            List contractedRoutes = new ArrayList(master.size());

            for (int i = 0; i < master.size(); i++) {
               final RouteChain chain = (RouteChain) master.get(i);
               final RouteHandle masterCandidate = chain.get(0);
               if (masterHandle == null) {
                  masterHandle = masterCandidate;
               }
               // Two first handles match when they are equal, or when they share cell and
               // direction and either the direction is null or the points coincide.
               if (masterHandle.equals(masterCandidate)
                   || (masterHandle.getCell().equals(masterCandidate.getCell()) && (masterHandle.getDirection() == masterCandidate.getDirection())
                       && (masterHandle.getDirection() == null
                           || masterHandle.getPoint().sameAs(masterCandidate
                                   .getPoint())))) {

                  rawSlaves.add(context.getRouteData().getRouteInfo(chain));
                  contractedRoutes.add(chain);
               }
               if (flag) break;
            }
            if (rawSlaves.size() > 1) {
               NodeList nodelist = new NodeList();
               RouteSearchNode start = new RouteSearchNode(rawSlaves, 0, requirements);
               nodelist.add(start);
               // node expansion
               while (!nodelist.isEmpty()) {
                  // Breadth-first: nodes are taken from the front and their successors appended at
                  // the end until no nodes remain.
                  RouteSearchNode current = (RouteSearchNode) nodelist.remove(0);
                  NodeList succ = current.getSuccessors();
                  int free = succ.size();
                  if (free > 0) {
                     nodelist.appendAll(succ);
                  }
                  if (flag) break;
               }
            }
            // The first remaining route always matches itself, so each pass removes at least one
            // route and the loop ends; when all routes matched, clearing removes them all at once.
            if (master.size() != contractedRoutes.size()) {
               master.removeAll(contractedRoutes);
            }
            else {
               master.clear();
            }
            if (flag) break;
         }
      }
   }
   /**
    * Inside a group that has handles, handles outside its marked set must keep the spacing's edge
    * distance; marked handles, and handles outside any group, need none.
    */
   protected double getMinimumDistance(RouteHandle handle) {
      if (currentGroup != null && !CacheKey.getGroupHandles(currentGroup).isEmpty()) {
         if (!CacheKey.getMarkedHandles(currentGroup).contains(handle)) {
            return getSearchContext().getSettings().getSpacing().getEdgeDistance();
         }
      }
      return 0;
   }

   /**
    * Appends the current group's handles to h after unfixing them so the path search may move
    * them; without a current group nothing is added.
    */
   protected void addGroupHandles(List h) {
      final boolean flag = EdgeRouter.ENABLED;
      if (polylineDescriptorsGiven && currentGroup != null) {
         List list = CacheKey.getGroupHandles(currentGroup);
         for (Iterator i = list.iterator(); i.hasNext();) {
            RouteHandle cp = (RouteHandle) i.next();

            cp.setFixed(false);
            h.add(cp);
            if (flag) break;
         }
      }
   }
   /**
    * Clones the handles of the current route whose points differ from the points
    * computed for them and registers the clones in the current group.
    */
   private void createHandleClones(PathSearchContext context) {
      final boolean flag = EdgeRouter.ENABLED;
      RouteChain myRoute = context.getCurrentRoutes().getRoute(context.getEdge());
      if (myRoute == null) {
         return;
      }
      // copies receives the original handles of the route's inner cells, and routeCopies maps each
      // original to the handle actually in the route, which is a clone when one was made.
      List copies = new ArrayList(myRoute.size());
      HashMap routeCopies = new HashMap();
      collectHandles(context, copies, routeCopies);

      for (int i = 0; i < copies.size(); i++) {
         RouteHandle handle = (RouteHandle) copies.get(i);
         // the handle of the current route
         RouteHandle cp = (RouteHandle) routeCopies.get(handle);
         SegmentInfo clonedPoint = findClonedPoint(myRoute, cp);
         PathPoint clonedPathPoint = clonedPoint
                 .getLocation();
         // A handle whose computed location equals its point joins the group as it is. Otherwise a
         // copy of the original takes the computed point, is mapped back to the original in
         // clonedEdgeMap, and replaces the route's handle in the group.
         if (clonedPathPoint.sameAs(cp.getPoint())) {
            currentGroup.addHandle(cp);
         }
         else {
            RouteHandle routeCopy = new RouteHandle(handle);
            routeCopy.setPoint(clonedPathPoint);
            clonedEdgeMap.put(routeCopy, handle);
            currentGroup.removeHandle(cp);
            currentGroup.addHandle(routeCopy);
         }
         if (flag) break;
      }
   }
   /**
    * Returns the segment information of the given handle or of the clone made for it.
    */
   private SegmentInfo findClonedPoint(RouteChain myRoute, RouteHandle cp) {
      final boolean flag = EdgeRouter.ENABLED;
      RouteInfo controller = getSearchContext().getRouteData().getRouteInfo(myRoute);
      SegmentInfo info = controller.getSegmentInfo(cp);
      if (info != null) {
         return info;
      }
      List extras = (List) extraEdgesByNode.get(myRoute);
      for (Iterator i = extras.iterator(); i.hasNext();) {
         RouteHandle extra = (RouteHandle) i.next();
         RouteHandle ref = (RouteHandle) clonedEdgeMap.get(extra);
         if (ref.equals(cp)) {
            if (!flag) {
               return controller.getSegmentInfo(extra);
            }
         }
      }
      return null;
   }
   /**
    * Resets the offset of each handle, including those in the source and target cells, to zero. It
    * skips the source and target cells and records each remaining original in copies, mapped to
    * the route's own handle. A clone found in the route is also appended to the route's list in
    * extraEdgesByNode, which expandRoutes and findClonedPoint read.
    */
   private void collectHandles(PathSearchContext context, List copies, HashMap routeCopies) {
      final boolean flag = EdgeRouter.ENABLED;
      RouteChain myRoute = context.getCurrentRoutes().getRoute(context.getEdge());
      if (myRoute == null) {
         return;
      }
      for (int i = 0, m = myRoute.size(); i < m; i++) {
         RouteHandle handle = myRoute.get(i);
         handle.setOffset(0.0);

         app.layout.orth.util.Node cell = handle.getCell();
         // ignore start and end cells
         if (!context.isSource(cell) && !context.isTarget(cell)) {
            // use the original if the handle is a clone
            RouteHandle myRouteHandle;
            if (clonedEdgeMap.containsKey(handle)) {
               myRouteHandle = (RouteHandle) clonedEdgeMap.get(handle);
            }
            else {
               myRouteHandle = handle;
            }
            if (handle != myRouteHandle) {
               // remember the clone for this route
               List extras = (List) extraEdgesByNode.get(myRoute);
               if (extras == null) {
                  extras = new ArrayList(3);
                  extraEdgesByNode.put(myRoute, extras);
               }
               extras.add(handle);
            }
            routeCopies.put(myRouteHandle, handle);
            copies.add(myRouteHandle);
         }
         if (flag) break;
      }
   }
   /**
    * Checks whether the node is contained in one of the node lists of the cell.
    */
   private boolean isRoutedBy(app.layout.orth.util.Node other, Node v) {
      // Cells keep their node lists as attributes; a missing attribute counts as not containing
      // the node.
      List bends = getBends(other);
      if (bends != null && bends.contains(v)){
         return true;
      }
      List extraBends = getExtraBends(other);
      if (extraBends != null && extraBends.contains(v)) {
         return true;
      }
      return false;
   }

   private List getExtraBends(app.layout.orth.util.Node cell) {
      return (List) cell.getAttribute(CellKeys.EXTRA_BENDS_KEY);
   }

   private List getBends(app.layout.orth.util.Node cell) {
      return (List) cell.getAttribute(CellKeys.BENDS_KEY);
   }

   /**
    * Static accessors give package classes such as DescriptorMapper the stage's flags and saved
    * providers; they return null before installation and after uninstallation.
    */
   static EdgeSink routeFlagsOf(PolylineRouteStage stage) {
      return stage.routeFlags;
   }

   static BoolMap savedCheckDescriptorsOf(PolylineRouteStage stage) {
      return stage.savedCheckDescriptors;
   }

   static BoolMap savedBendDescriptorsOf(PolylineRouteStage stage) {
      return stage.savedBendDescriptors;
   }

   static BoolMap savedOverridesOf(PolylineRouteStage stage) {
      return stage.savedOverrides;
   }

   static BoolMap savedNodeDescriptorsOf(PolylineRouteStage stage) {
      return stage.savedNodeDescriptors;
   }

   static BoolMap savedTargetDescriptorsOf(PolylineRouteStage stage) {
      return stage.savedTargetDescriptors;
   }

   static BoolMap savedSourceDescriptorsOf(PolylineRouteStage stage) {
      return stage.savedSourceDescriptors;
   }
}
