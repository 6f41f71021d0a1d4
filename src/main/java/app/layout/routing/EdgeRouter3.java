/*
 * Reroutes edges that span levels through helper nodes grouped by key, then turns those helpers
 * back into bend points. routeEdges walks each pair of adjacent levels. It groups edges that leave
 * a level by start key and edges that enter the next level by end key, and gives each group a
 * helper node in a layer found through the node table. It replaces every grouped edge by segments
 * through the helpers and finally drops the original edges from the layouter. assignSegments
 * follows each original edge's chain of segments through the helper indexes, copies the segment
 * points into the edge's own path and removes the helpers. simplifyEdges later rounds steps in
 * eligible paths, and reset discards the group state shared by these calls.
 */
package app.layout.routing;

import app.data.CellMap;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.ClusterId;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.Cell;
import app.layout.CellState;
import app.layout.EdgePath;
import app.layout.LayoutKeys;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the group state built by routeEdges and read back by assignSegments and its two
 * chain-walking helpers, so one instance serves one routing pass at a time.
 */
class EdgeRouter3
{
  /**
   * Groups in the order routeEdges created them; assignSegments rebuilds edge paths and removes
   * helper nodes by walking these lists.
   */
  private NodeList leftEntries, rightEntries;
  /**
   * Map each helper node to its group, so a segment's end node can be turned back into the group
   * that holds the next piece of an edge.
   */
  private Map leftIndex, rightIndex;
  /**
   * Only consulted when the edge flag is enabled; without it no helper node gets a layer label.
   */
  private LayerAssigner layering;

  public EdgeRouter3()
  {
  }
  LayerAssigner getLayering()
  {
    return layering;
  }
  void setLayering(LayerAssigner layering)
  {
    this.layering = layering;
  }

  /**
   * True only when a style map is given and every edge of the group maps to a key of kind 1; an
   * empty group also yields true. Callers then mark the synthetic edges with StyleKey.DERIVED, and
   * only do so when stm is non-null.
   */
  private static boolean allCountsAreOne(RouteGroup rt, StyleMap mp)
  {
    if (mp==null)return(false);
    
    Cursor ec = rt.edges.cursor();
    while(ec.valid())
    {
      StyleKey dt = (StyleKey) mp.get(ec.current());
      if (dt==null || dt.kind()!=1)return(false);
      ec.advance();
    }
      
    return(true);
  }
  /**
   * For each level it first handles outgoing groups, then incoming groups of the next level. Every
   * replaced edge is collected once in result and dropped from the layouter only after all levels
   * are done, so the original edges stay readable while segments are built. Cells found for an
   * edge in emap are moved onto the segments that represent the matching part of the route.
   */
  public void routeEdges(AbstractGraphLayouter layouter,
    NodeTable nt, StyleLookup slkp, LayoutOperations alg,
    EdgeSink edger, CellMap emap, StyleMap stm)
  {
    BoolMap bm = layouter.getFlagMap(Flags.EDGE_KEY);
    FlagValue fv = bm != null ? (FlagValue) bm.get(layouter) : null;
    // Layer labels are computed only when the flag value is enabled and a layering was set
    // beforehand.
    boolean optim = (fv != null && fv.enabled() && layering != null);
    LaneFilter filter = LaneFilter.of(layouter);
    // With an active filter, any edge the filter accepts is left out of every group and keeps its
    // original route.
    boolean enableFilter = filter != null && filter.isActive();

    layouter.enableLayout(LayoutKeys.ROUTE_EDGES);

    leftIndex = new HashMap();
    rightIndex = new HashMap();
    // result keeps first-seen order, and mc stops an edge that lands in a left and a right group
    // from being dropped twice.
    ArrayList result = new ArrayList(255);
    Set mc = new HashSet();
    leftEntries = new NodeList();
    rightEntries = new NodeList();

    Map ge = new HashMap();   // left groups that still wait for their continuation, by key
    Map ir = new HashMap();   // last right group per key
    Map il = new HashMap();   // groups of the layer being processed, by key

    // Groups in creation order, since il is a hash map and gives no stable order; the groups are
    // then processed from last to first.
    ArrayList flt2x = new ArrayList(255);
    // cle holds cells for the source-side segment, rst those for the target-side segment, and mco
    // the rest, which go to the middle piece.
    List cle = new ArrayList();
    List rst = new ArrayList();
    List mco = new ArrayList();
    
    int ix=0;
    // ix moves on by one each pass and by one more for every distribution step, so the next pass
    // starts past every position handed to findNode.
    while (ix < nt.size() - 1)// for each level
    {
      LayoutState cnt2 = nt.getNode(ix);
      LayoutState cnt3 = nt.getNode(ix + 1);

      // outgoing edges that leave cnt2 towards deeper layers, grouped by start key
      il.clear();
      flt2x.clear();
      for (ClusterId cn = cnt2.nodes().clusterCursor(); cn != null; cn = cn.next())
      {
        for (Edge ed = ((Node)(cn.current())).firstOutgoing(); ed != null; ed = ed.nextOutgoing())
        {
          // Only edges whose target lies in a deeper layer than this level qualify; edges without
          // a start key stay ungrouped below.
          if (slkp.styleOf(ed.target()).layerIndex() > cnt2.level() && (!enableFilter || !filter.accepts(ed)))
          {
            Object key = slkp.styleOf(ed).startKey();
            if (key != null)
            {
              RouteGroup rt = (RouteGroup) il.get(key);
              if (rt == null)
              {
                rt = new RouteGroup(key);
                il.put(key, rt);
                flt2x.add(rt);
              }
              rt.edges.add(ed);
            }
          }
        }
      }

      //------ left distribution ------------
      if (il.size() > 0)
      {
        // The index is advanced before findNode, so the lookup uses the position after the current
        // level.
        ix++;
        LayoutState layer = nt.findNode((byte) 2, ix);
        for (int ix2 = flt2x.size() - 1; ix2 >= 0; ix2--)
        {
          RouteGroup rt = (RouteGroup) flt2x.get(ix2);
          boolean fk1 = allCountsAreOne(rt, stm);

          leftEntries.add(rt);
          // One helper node per group key, registered in leftIndex so assignSegments can find the
          // group again from a segment's end node.
          Node pn = alg.createLayerEdge(layer, rt.key);
          rt.node = pn;
          leftIndex.put(pn, rt);

          // ge holds a group of this key only while it still has pending edges, so chaining
          // happens only when some edge must continue past the earlier helper.
          RouteGroup prev = (RouteGroup) ge.get(rt.key);
          if (prev != null)
          {
            // chain to the earlier group of the same key and take over its open edges
            Edge first = prev.pending.isEmpty() ? null : (Edge) prev.pending.iterator().next();
            Edge jn = alg.createBend(prev.node, rt.node, first);
            if (fk1)stm.assign(jn, StyleKey.DERIVED);

            rt.startEdge = jn;
            prev.endEdge = jn;
            rt.prev = prev;
            prev.next = rt;
            // Pending edges move to the newest group of the key. seen keeps each edge in pending
            // once, and the old group's sets are nulled because it is no longer the end of the
            // chain.
            for (Edge pg : (List<Edge>) prev.pending)
            {
              if (rt.seen.add(pg))rt.pending.add(pg);
            }
            prev.pending.clear();
            prev.pending = null;
            prev.seen.clear();
            prev.seen = null;
          }

          // l_bound and u_bound track the lowest and highest anchor rank among sources, and the *2
          // pair does the same among targets.
          AnchorPoint l_bound = null, u_bound = null;
          AnchorPoint l_bound2 = null, u_bound2 = null;
          Edge entryEdges = null;
          cle.clear();

          for (ClusterId cn = rt.edges.clusterCursor(); cn != null; cn = cn.next())
          {
            Edge ed = (Edge) cn.current();
            boolean inc = slkp.styleOf(ed).isForward();
            mco.clear();

            Node n2 = ed.source();
            // Consecutive edges from one source share one entry segment. When the source changes,
            // the cells gathered so far are attached to the finished segment first.
            if (entryEdges == null || n2 != entryEdges.source())
            {
              if (cle.size() > 0 && entryEdges != null)
              {
                edger.attach(entryEdges, (Cell[]) cle.toArray(new Cell[cle.size()]));
                cle.clear();
              }
              entryEdges = alg.createSegment(n2, rt.node, ed, true, false);
              if (fk1)stm.assign(entryEdges, StyleKey.DERIVED);

              if (optim)
              {
                NodeData nd = slkp.styleOf(n2);
                if (nd != null)
                {
                  AnchorPoint ap = nd.anchor();
                  if (ap != null)
                  {
                    int lv2 = ap.rank();
                    if (l_bound == null || l_bound.rank() > lv2)l_bound = ap;
                    if (u_bound == null || u_bound.rank() < lv2)u_bound = ap;
                  }
                }
              }
            }

            if (edger != null)
            {
              Cell[] pha = (Cell[]) emap.get(ed);
              if (pha != null && pha.length > 0)
                for (int ix3 = pha.length - 1; ix3 >= 0; ix3--)
                {
                  // A cell goes to the entry segment when it lies at the source end of the edge's
                  // direction: an end-state cell for a backward edge, a start-state cell for a
                  // forward one. All other cells wait in mco.
                  if (!inc && pha[ix3].state().isEnd() || (inc && pha[ix3].state().isStart()))
                  {
                    cle.add(pha[ix3]);
                  }
                  else mco.add(pha[ix3]);
                }
            }

            // An edge without an end key leaves the helper straight to its target; the new segment
            // inherits the edge's style key and the remaining cells.
            if (slkp.styleOf(ed).endKey() == null)
            {
              Edge jn = alg.createSegment(rt.node, ed.target(), ed, false, true);
              rt.replacements.put(ed, jn);

              if (stm != null)stm.assign(jn, (StyleKey) stm.get(ed));

              if (mco.size() > 0)
              {
                edger.attach(jn, (Cell[]) mco.toArray(new Cell[mco.size()]));
              }
            }
            else
            {
              // Edges with an end key stay pending until the right distribution of a later level
              // links them to their end group.
              if (rt.seen.add(ed))rt.pending.add(ed);
            }

            if (optim)
            {
              NodeData pe = slkp.styleOf(ed.target());
              if (pe != null)
              {
                AnchorPoint ap = pe.anchor();
                if (ap != null)
                {
                  int lv2 = ap.rank();
                  if (l_bound2 == null || l_bound2.rank() > lv2)l_bound2 = ap;
                  if (u_bound2 == null || u_bound2.rank() < lv2)u_bound2 = ap;
                }
              }
            }

            if (mc.add(ed))result.add(ed);
          }

          // Flushes the cells of the last source run, which the change-of-source check inside the
          // loop never reaches.
          if (cle.size() > 0 && entryEdges != null)
          {
            edger.attach(entryEdges, (Cell[]) cle.toArray(new Cell[cle.size()]));
            cle.clear();
          }

          if (!rt.pending.isEmpty())
          {
            ge.put(rt.key, rt);
          }

          if (optim)
          {
            // middle rank of the targets, kept within the rank range of the sources
            int lv2;
            if (l_bound2 != null)
            {
              // For example, target ranks 2 to 8 give 5; with source ranks 6 to 9 the result is
              // raised to 6. Without targets the lowest source rank is used, and -1 means no
              // label.
              lv2 = (l_bound2.rank() + u_bound2.rank()) / 2;
              if (l_bound != null)
              {
                if (lv2 < l_bound.rank())lv2 = l_bound.rank();
                else if (lv2 > u_bound.rank())lv2 = u_bound.rank();
              }
            }
            else if (l_bound != null)
            {
              lv2 = l_bound.rank();
            }
            else lv2 = -1;

            if (lv2 > -1)
            {
              AnchorPoint ap = layering.getLayer(lv2);
              if (ap != null)
              {
                // The style of a helper node is expected to be a GraphBuilder here; the chosen
                // layer becomes a label on it.
                GraphBuilder pe = (GraphBuilder) slkp.styleOf(rt.node);
                pe.addLabel(ap);
              }
            }
          }
        }
      }

      //------ incoming ---------------
      il.clear();
      flt2x.clear();
      for (ClusterId cn = cnt3.nodes().clusterCursor(); cn != null; cn = cn.next())
      {
        for (Edge ed = ((Node)(cn.current())).firstIncoming(); ed != null; ed = ed.nextIncoming())
        {
          // The mirror of the outgoing scan: edges entering the next level from a shallower layer,
          // grouped by end key.
          if (slkp.styleOf(ed.source()).layerIndex() < cnt3.level() && (!enableFilter || !filter.accepts(ed)))
          {
            Object key = slkp.styleOf(ed).endKey();
            if (key != null)
            {
              RouteGroup rt = (RouteGroup) il.get(key);
              if (rt == null)
              {
                rt = new RouteGroup(key);
                il.put(key, rt);
                flt2x.add(rt);
              }
              rt.edges.add(ed);
            }
          }
        }
      }

      // right distribution
      if (il.size() > 0)
      {
        ix++;
        // Right-side helpers use layer kind 3 at the position just after the left distribution's,
        // or after the current level if no left groups existed.
        LayoutState layer = nt.findNode((byte) 3, ix);
        for (int ix2 = flt2x.size() - 1; ix2 >= 0; ix2--)
        {
          RouteGroup rt = (RouteGroup) flt2x.get(ix2);
          boolean fk1 = allCountsAreOne(rt, stm);

          rightEntries.add(rt);
          Node pn = alg.createLayerEdge(layer, rt.key);
          rt.node = pn;
          rightIndex.put(pn, rt);

          // Right groups of one key are only linked here; the bend between them is created later,
          // while walking back from an edge whose start key reaches an older left group.
          RouteGroup prev = (RouteGroup) ir.get(rt.key);
          if (prev != null)
          {
            prev.next = rt;
            rt.prev = prev;
          }
          ir.put(rt.key, rt);

          AnchorPoint l_bound = null, u_bound = null;
          AnchorPoint l_bound2 = null, u_bound2 = null;
          Edge entryEdges = null;
          rst.clear();

          for (ClusterId cn = rt.edges.clusterCursor(); cn != null; cn = cn.next())
          {
            mco.clear();
            cle.clear();
            Edge ed = (Edge) cn.current();
            boolean inc = slkp.styleOf(ed).isForward();
            Node n2 = ed.target();
            // Consecutive edges into one target share one exit segment, and cells gathered in rst
            // are attached when the target changes or the group ends.
            if (entryEdges == null || n2 != entryEdges.target())
            {
              if (rst.size() > 0 && entryEdges != null)
              {
                edger.attach(entryEdges, (Cell[]) rst.toArray(new Cell[rst.size()]));
                rst.clear();
              }
              entryEdges = alg.createSegment(rt.node, n2, ed, false, true);
              if (fk1)stm.assign(entryEdges, StyleKey.DERIVED);
              if (optim)
              {
                NodeData nd = slkp.styleOf(n2);
                if (nd != null)
                {
                  AnchorPoint ap = nd.anchor();
                  if (ap != null)
                  {
                    int lv2 = ap.rank();
                    if (l_bound2 == null || l_bound2.rank() > lv2)l_bound2 = ap;
                    if (u_bound2 == null || u_bound2.rank() < lv2)u_bound2 = ap;
                  }
                }
              }
            }

            if (edger != null)
            {
              Cell[] pha = (Cell[]) emap.get(ed);
              if (pha != null && pha.length > 0)
                for (int ix3 = pha.length - 1; ix3 >= 0; ix3--)
                {
                  CellState state = pha[ix3].state();
                  // Cells at the target end of the edge's direction go to the exit segment, cells
                  // at the source end go to the incoming segment or bend, and the rest go to mco.
                  if ((!inc && state.isStart()) || inc && state.isEnd())rst.add(pha[ix3]);
                  else if ((!inc && state.isEnd()) || (inc && state.isStart()))
                  {
                    cle.add(pha[ix3]);
                  }
                  else mco.add(pha[ix3]);
                }
            }

            Object startKey = slkp.styleOf(ed).startKey();
            RouteGroup cur = rt;

            // Without a start key the edge runs directly from its source into this helper, and its
            // source-side and remaining cells go onto that segment together.
            if (startKey == null)
            {
              Edge jn = alg.createSegment(ed.source(), cur.node, ed, true, false);
              if (stm != null)stm.assign(jn, (StyleKey) stm.get(ed));
              cur.replacements.put(ed, jn);
              if (mco.size() > 0)
              {
                if (cle.size() > 0)
                {
                  cle.addAll(mco);
                  edger.attach(jn, (Cell[]) cle.toArray(new Cell[cle.size()]));
                }
                else edger.attach(jn, (Cell[]) mco.toArray(new Cell[mco.size()]));
              }
              else if (cle.size() > 0)
              {
                edger.attach(jn, (Cell[]) cle.toArray(new Cell[cle.size()]));
              }
            }
            else
            {
              // rt2 is the left group still waiting for this key. Its helper's layer tells how far
              // back the chain of right groups must be walked.
              RouteGroup rt2 = (RouteGroup) ge.get(startKey);
              
              int lv2 = slkp.styleOf(rt2.node).layerIndex();

              // walk back along the chain until the layer of the left group is reached
              while (cur.prev != null)
              {
                int lv1 = slkp.styleOf(cur.prev.node).layerIndex();
                if (lv1 <= lv2)break;

                // Bends between right groups are created only on demand and shared by every later
                // edge that walks the same link.
                if (cur.startEdge == null)
                {
                  cur.startEdge = cur.prev.endEdge = alg.createBend(cur.prev.node, cur.node, ed);
                  if (fk1)stm.assign(cur.startEdge, StyleKey.DERIVED);
                }

                cur = cur.prev;
              }
              
              // A bend from the left helper to this right helper may already exist for an earlier
              // edge; its cells are then merged with this edge's mco cells rather than replaced.
              Edge jn = rt2.node.edgeTo(cur.node);

              if (jn == null)
              {
                jn = alg.createBend(rt2.node, cur.node, ed);
                if (fk1)stm.assign(jn, StyleKey.DERIVED);
              
                if (mco.size() > 0)
                {
                  edger.attach(jn, (Cell[]) mco.toArray(new Cell[mco.size()]));
                }
              }
              else if (mco.size() > 0)
              {
                Cell[] old = (Cell[]) edger.get(jn);
                if (old != null)
                {
                  for (int k = old.length - 1; k >= 0; k--)
                  {
                    mco.add(old[k]);
                  }
                }
                edger.attach(jn, (Cell[]) mco.toArray(new Cell[mco.size()]));
              }

              // Both groups map the edge to the same bend, so the left walk in assignSegments
              // stops at the right helper and the right walk stops at the left one.
              rt2.replacements.put(ed, jn);
              cur.replacements.put(ed, jn);
              rt2.pending.remove(ed);
              rt2.seen.remove(ed);

              // Once no pending edge is left, the left group is removed from ge, so the next group
              // of the same key is not chained to it.
              if (rt2.pending.isEmpty())
              {
                ge.remove(startKey);
              }
            }

            if (optim)
            {
              NodeData nd = slkp.styleOf(ed.source());
              if (nd != null)
              {
                AnchorPoint ap = nd.anchor();
                if (ap != null)
                {
                  int lv2 = ap.rank();
                  if (l_bound == null || l_bound.rank() > lv2)l_bound = ap;
                  if (u_bound == null || u_bound.rank() < lv2)u_bound = ap;
                }
              }
            }

            if (mc.add(ed))result.add(ed);
          }

          if (rst.size() > 0 && entryEdges != null)
          {
            edger.attach(entryEdges, (Cell[]) rst.toArray(new Cell[rst.size()]));
            rst.clear();
          }

          if (optim)
          {
            // middle rank of the sources, kept within the rank range of the targets
            int lv2;
            if (l_bound != null)
            {
              // For example, source ranks 1 to 3 give 2; with target ranks 4 to 7 it is raised to
              // 4, the mirror of the left side.
              lv2 = (l_bound.rank() + u_bound.rank()) / 2;
              if (l_bound2 != null)
              {
                if (lv2 < l_bound2.rank())lv2 = l_bound2.rank();
                else if (lv2 > u_bound2.rank())lv2 = u_bound2.rank();
              }
            }
            else if (l_bound2 != null)
            {
              lv2 = l_bound2.rank();
            }
            else lv2 = -1;

            if (lv2 > -1)
            {
              AnchorPoint ap = layering.getLayer(lv2);
              if (ap != null)
              {
                GraphBuilder pe = (GraphBuilder) slkp.styleOf(rt.node);
                pe.addLabel(ap);
              }
            }  
          }
        }
      }

      ix++;
    }
    // Drops every replaced edge from the layouter, last collected first.
    for (int ix2 = result.size() - 1; ix2 >= 0; ix2--)
    {
      layouter.dropEdge((Edge) result.get(ix2));
    }
  }


  /**
   * True when the edge's bend style has a shape of kind 1 or 2; a missing lookup, style or bend
   * gives false.
   */
  private static boolean isBoundaryKind(StyleLookup slkp, Edge ed)
  {
    if (slkp != null && slkp.styleOf(ed) != null && slkp.styleOf(ed).bend() != null)
    {
      byte tp = slkp.styleOf(ed).bend().shape().kind();
      return(tp == 1 || tp == 2);
    }
    return(false);
  }
  
  /**
   * isVerticalStep and isAboveAligned require the shorter offset to be less than a thousandth of
   * the longer one.
   */
  private static final double tolerance = 0.001;
  /**
   * The bend weight is divided by this before being rounded to the grid.
   */
  private static final double sqrt2 = Math.sqrt(2.0);

  /**
   * Bend weight of the edge's style, or 0 when the lookup, style or bend is missing.
   */
  private static double weightOf(StyleLookup slkp, Edge ed)
  {
    if (slkp != null && slkp.styleOf(ed) != null && slkp.styleOf(ed).bend() != null)
    {
      return slkp.styleOf(ed).bend().weight();
    }
    return(0.0);
  }

  /**
   * Rebuilds the path of every grouped edge from the paths of its segments, then deletes the
   * helper nodes. Points where an edge leaves or enters a helper shared with other edges are
   * recorded in processed as Pictures, which this method and smoothEdge both consult.
   */
  public void assignSegments(AbstractGraphLayouter layouter, NodeTable nt, StyleLookup slkp,
    HashSet processed)
  {
    List edgeList = new ArrayList(50);

    // groups on the source side: rebuild each edge's path from its pieces
    for (ClusterId zn = leftEntries.clusterCursor(); zn != null; zn = zn.next())
    {
      RouteGroup rt = (RouteGroup) zn.current();
      for (ClusterId hn = rt.edges.clusterCursor(); hn != null; hn = hn.next())
      {
        Edge ed = (Edge) hn.current();
        EdgePath xy;
        // An edge without its own route gets a cleared path; otherwise new points are appended
        // after the points it already has.
        if (!layouter.hasRoute(ed))
        {
          layouter.clearRoute(ed);
          xy = layouter.edgePathOf(ed);
          xy.clear();
        }
        else
        {
          xy = layouter.edgePathOf(ed);
        }

        // The chain starts at the entry segment from the edge's source into this group's helper.
        Edge seg = rt.node.edgeFrom(ed.source());
        edgeList.clear();
        while (seg != null)
        {
          EdgePath sp = layouter.edgePathOf(seg);
          // The segment that leaves the real source gives the path its source point; any other
          // segment adds its begin point at the helper as a bend.
          if (seg.source() == ed.source())
          {
            xy.setSourcePoint(sp.sourcePoint());
          }
          else
          {
            Point pt = layouter.getEdgeBeginPoint(seg);
            edgeList.add(pt);
            if (rt.edges.size() > 1)processed.add(new Picture(ed, pt, null));
          }
          for (int ix = 0; ix < sp.size(); ix++)
          {
            edgeList.add(sp.pointAt(ix));
          }
          if (seg.target() == ed.target())
          {
            xy.setTargetPoint(sp.targetPoint());
          }
          else
          {
            Point pt = layouter.getEdgeEndPoint(seg);
            edgeList.add(pt);
            if (rt.edges.size() > 1)processed.add(new Picture(ed, pt, null));
          }
          // Stops at the edge's target, at a node that is not a left helper, or where a group has
          // neither a replacement nor an end edge.
          seg = findNextEdgeAtLeftHelper(seg.target(), ed);
        }

        // A point recorded for this edge that lies above the previous point is lowered to that
        // point's y and recorded again, so the path does not step upward at a shared helper;
        // repeated points are skipped.
        Point last = layouter.getEdgeBeginPoint(ed);
        for (int ix = 0; ix < edgeList.size(); ix++)
        {
          Point pt = (Point) edgeList.get(ix);
          if (processed.contains(new Picture(ed, pt, null)) && pt.y < last.y)
          {
            pt = new Point(pt.x, last.y);
            processed.add(new Picture(ed, pt, null));
          }
          if (!last.equals(pt))xy.append(pt.x, pt.y);
          last = pt;
        }
      }
    }

    // groups on the target side: the pieces are collected backwards from the target
    for (ClusterId zn = rightEntries.clusterCursor(); zn != null; zn = zn.next())
    {
      RouteGroup rt = (RouteGroup) zn.current();
      for (ClusterId hn = rt.edges.clusterCursor(); hn != null; hn = hn.next())
      {
        Edge ed = (Edge) hn.current();
        EdgePath xy;
        if (!layouter.hasRoute(ed))
        {
          layouter.clearRoute(ed);
          xy = layouter.edgePathOf(ed);
          xy.clear();
        }
        else
        {
          xy = layouter.edgePathOf(ed);
        }

        // Right groups are walked backwards from the exit segment into the target, so points are
        // gathered in reverse and appended from the end of edgeList.
        Edge seg = rt.node.edgeTo(ed.target());
        edgeList.clear();
        while (seg != null)
        {
          EdgePath sp = layouter.edgePathOf(seg);
          if (seg.target() == ed.target())
          {
            xy.setTargetPoint(sp.targetPoint());
          }
          else
          {
            Point pt = layouter.getEdgeEndPoint(seg);
            edgeList.add(pt);
            if (rt.edges.size() > 1)processed.add(new Picture(ed, pt, null));
          }
          for (int ix = sp.size() - 1; ix >= 0; ix--)
          {
            edgeList.add(sp.pointAt(ix));
          }
          if (seg.source() == ed.source())
          {
            xy.setSourcePoint(sp.sourcePoint());
          }
          else
          {
            Point pt = layouter.getEdgeBeginPoint(seg);
            edgeList.add(pt);
            if (rt.edges.size() > 1)processed.add(new Picture(ed, pt, null));
          }
          // Stops at the edge's source or at a bend that starts at a left helper, whose points the
          // left pass already added.
          seg = findPreviousEdgeAtRightHelper(seg.source(), ed);
        }

        // Continues from the last point already in the path, which the left pass may have written,
        // so joined edges get one connected path.
        Point last = xy.size() > 0 ? xy.pointAt(xy.size() - 1) : layouter.getEdgeBeginPoint(ed);
        for (int ix = edgeList.size() - 1; ix >= 0; ix--)
        {
          Point pt = (Point) edgeList.get(ix);
          if (processed.contains(new Picture(ed, pt, null)) && pt.y < last.y)
          {
            pt = new Point(pt.x, last.y);
            processed.add(new Picture(ed, pt, null));
          }
          if (!last.equals(pt))xy.append(pt.x, pt.y);
          last = pt;
        }
      }
    }

    // the helper nodes are no longer needed
    for (ClusterId zn = leftEntries.clusterCursor(); zn != null; zn = zn.next())
    {
      Node nd = ((RouteGroup) zn.current()).node;
      // A helper may already be gone from the layouter, so removal is guarded.
      if (layouter.hasNode(nd))layouter.removeNode(nd);
    }
    for (ClusterId zn = rightEntries.clusterCursor(); zn != null; zn = zn.next())
    {
      Node nd = ((RouteGroup) zn.current()).node;
      if (layouter.hasNode(nd))layouter.removeNode(nd);
    }
  }

  private static boolean isHorizontalStep(Point a1, Point a2)
  {
    // True for a near-vertical step that goes to a smaller y.
    return(isVerticalStep(a1, a2)&&a1.y>a2.y);
  }
  private static boolean isBelowAligned(Point a1, Point a2)
  {
    // True for a near-vertical step that goes to a larger y.
    return(isVerticalStep(a1, a2)&&a1.y<a2.y);
  }
  private static boolean isVerticalStep(Point a1, Point a2)
  {
    // Near-vertical test: for a1=(10,0) and a2=(10.05,100) the ratio 0.0005 is under the
    // tolerance. Equal points fail because d1<d2 is false.
    double d1 = Math.abs(a1.x()-a2.x());
    double d2 = Math.abs(a1.y()-a2.y());
    return(d1<d2&&d1/d2<tolerance);
  }
  private static boolean isAboveAligned(Point a1, Point a2)
  {
    // Near-horizontal test, the same ratio with the axes swapped.
    double d1 = Math.abs(a1.x()-a2.x());
    double d2 = Math.abs(a1.y()-a2.y());
    return(d1>d2&&d2/d1<tolerance);
  }

  /**
   * Smooths edges that are real, span different layers, carry a start or end key and have a bend
   * shape of kind 1 or 2.
   */
  public void simplifyEdges(AbstractGraphLayouter gr, StyleLookup slkp, HashSet processed,
    GridAligner ctx)
  {
    for (EdgeCursor ec = gr.edgeCursor();ec.valid();ec.advance())
    {
      Edge ed=ec.current();
      SegmentStyle ds=slkp.styleOf(ed);

      if (!ed.isVirtual() && !hasSameLayerEnds(ed,slkp)
        && (ds.startKey()!=null||ds.endKey()!=null) && isBoundaryKind(slkp,ed))
      {
        smoothEdge(ed,gr,slkp,processed,ctx);
      }
    }
  }
  private static boolean hasSameLayerEnds(Edge ed, StyleLookup slkp)
  {
    return slkp.styleOf(ed.source()).layerIndex()==slkp.styleOf(ed.target()).layerIndex();
  }

  /**
   * Appends only when the point differs from the current last point, using Point.equals.
   */
  private static void appendIfNew(NodeList xy, Point pt)
  {
    if (xy.isEmpty() || !xy.last().equals(pt))
    {
      xy.add(pt);
    }
  }
  /**
   * Appends when the coordinates differ exactly from the last point's.
   */
  private static void appendPoint(NodeList pfe, double x, double y)
  {
    Point tx = (Point) pfe.last();
    if (tx == null || tx.x != x || tx.y != y)
      pfe.add(new Point(x, y));
  }

  /**
   * Same test as the overload above with the arguments swapped.
   */
  private static boolean isBoundaryKind(Edge ed, StyleLookup slkp)
  {
    if (slkp != null && slkp.styleOf(ed) != null && slkp.styleOf(ed).bend() != null)
    {
      byte tp = slkp.styleOf(ed).bend().shape().kind();
      return(tp == 1 || tp == 2);
    }
    return(false);
  }
    
  /**
   * Rewrites the edge's point list by sliding a window over n1, the last kept point, and the next
   * three points, replacing a down-across-down step by a rounded one. Paths with fewer than four
   * points are left unchanged.
   */
  private static void smoothEdge(Edge ed, AbstractGraphLayouter layouter,
    StyleLookup slkp, HashSet processed, GridAligner da)
  {
    NodeList pfe=layouter.getEdgeFullList(ed);
    if (pfe.size() < 4)return;
    
    Point[] sp = (Point[]) pfe.toArray(new Point[pfe.size()]);
    
    boolean fk2 = isBoundaryKind(ed,slkp);
    // Rounding distance from the bend weight, for example 20 / sqrt2 is about 14.14, rounded up by
    // the aligner's grid.
    double delta = da.ceilToGrid(weightOf(slkp,ed)/sqrt2);
    NodeList pfe2 = new NodeList();

    Point n1 = (sp[0]);
    Point n2 = null;
    boolean pfe2b = false;

    for (int ix = 1; ix + 2 < sp.length; ix++)
    {
      // during a horizontal run the corner point of the run is kept
      n2 = pfe2b ? n2 : sp[ix];
      Point n3 = sp[ix + 1];
      Point n4 = sp[ix + 2];

      // Set again only when the next two steps are both near-horizontal, which makes the following
      // pass reuse the same n2 as the corner of the run.
      pfe2b = false;

      // Downward runs are kept point by point. A downward step followed by an upward step keeps n1
      // in place.
      if (isVerticalStep(n1, n2)&&isVerticalStep(n2, n3))
      {
        if (isBelowAligned(n1, n2) && isBelowAligned(n2, n3))
        {
          appendIfNew(pfe2, n1);
          n1 = n2;
        }
        else if (isBelowAligned(n1, n2) && isHorizontalStep(n2, n3))
        {
          appendIfNew(pfe2, n1);
        }
      }
      else if (isAboveAligned(n2, n3) && isAboveAligned(n3, n4))
      {
        pfe2b = true;
      }
      else if ((fk2 || processed.contains(new Picture(ed, n2, null)) || processed.contains(new Picture(ed, n3, null)))
        && isBelowAligned(n1, n2) && isAboveAligned(n2, n3))
      {
        Point n5 = ix + 3 < sp.length ? sp[ix + 3] : null;
        // An upward jog directly followed by a downward step is skipped, so n4 becomes the point
        // after it.
        if (isHorizontalStep(n3, n4) && n5 != null && isBelowAligned(n4, n5))
        {
          n4 = n5;
          ix++;
        }
        if (isBelowAligned(n3, n4))
        {
          // round the step down - across - down with the bend radius
          double dx = Math.abs(n2.x - n3.x);
          double dy = Math.abs(n1.y - n2.y);
          // With n1=(0,0), n2=(0,100), n3=(60,100) and delta 10 the emitted points are (0,0),
          // (0,90), (10,100), (50,100), and n1 becomes (60,110).
          if (dx > 3.0 * delta && dy > delta)
          {
            appendIfNew(pfe2, n1);
            appendPoint(pfe2, n2.x, n2.y - delta);
            if (n2.x < n3.x)
            {
              appendPoint(pfe2, n2.x + delta, n2.y);
              appendPoint(pfe2, n3.x - delta, n3.y);
            }
            else
            {
              appendPoint(pfe2, n2.x - delta, n2.y);
              appendPoint(pfe2, n3.x + delta, n3.y);
            }
            n1 = new Point(n3.x, n3.y + delta);
            appendIfNew(pfe2, n1);
          }
          else
          {
            double half = dx / 2.0;
            appendIfNew(pfe2, n1);
            double dy2 = Math.abs(n1.y - n2.y);
            // A short run uses 80% of the vertical length; a shorter vertical part gives a single
            // cut. With n2=(0,100), n3=(20,100) and delta 10, half is 10, so (0,90) is emitted and
            // n1 becomes (20,110).
            if (half > dy2)
            {
              double d2 = dy2 * 0.8;
              appendPoint(pfe2, n2.x, n2.y - d2);
              if (n2.x < n3.x)
              {
                appendPoint(pfe2, n2.x + d2, n2.y);
                appendPoint(pfe2, n3.x - d2, n3.y);
              }
              else
              {
                appendPoint(pfe2, n2.x - d2, n2.y);
                appendPoint(pfe2, n3.x + d2, n3.y);
              }
              n1 = new Point(n3.x, n3.y + d2);
              appendIfNew(pfe2, n1);
            }
            else
            {
              appendPoint(pfe2, n2.x, n2.y - half);
              n1 = new Point(n3.x, n3.y + half);
            }
          }
          // Skips n3, which the rounding already replaced.
          ix++;
        }
        else
        {
          // Without a downward step after the run, n2 is kept as a plain corner and n3 is skipped.
          appendIfNew(pfe2, n1);
          n1 = n2;
          ix++;
        }
      }
      else
      {
        appendIfNew(pfe2, n1);
        n1 = n2;
      }

      // Last window: flushes n1, the held corner during a horizontal run, and the remaining points
      // of sp.
      if (ix + 3 >= sp.length)
      {
        appendIfNew(pfe2, n1);
        if (pfe2b)appendIfNew(pfe2, n2);
        appendIfNew(pfe2, sp[ix + 1]);
        if (ix + 2 < sp.length)
          appendIfNew(pfe2, sp[ix + 2]);
      }
    }

    layouter.setEdgeFullList(ed,pfe2);
  }

  /**
   * Returns the segment after one that ends at node nd: the group's own segment for this edge if
   * any, else the bend to the next group of the chain. Returns null at the edge's target or at a
   * node outside leftIndex.
   */
  private Edge findNextEdgeAtLeftHelper(Node nd, Edge ed)
  {
    if (nd==ed.target())return(null);
    
    RouteGroup rt=(RouteGroup)leftIndex.get(nd);
    if (rt==null)return(null);
    Edge out=(Edge)rt.replacements.get(ed);
    if (out==null) out=rt.endEdge;
    return(out);
  }

  /**
   * Mirror of the left helper walking toward the source, falling back to the bend from the
   * previous right group.
   */
  private Edge findPreviousEdgeAtRightHelper(Node nd, Edge ed)
  {
    if (nd==ed.source())return(null);
    
    RouteGroup rt=(RouteGroup)rightIndex.get(nd);
    if (rt==null)return(null);
    Edge out=(Edge)rt.replacements.get(ed);
    if (out==null) out=rt.startEdge;
    // Returns null for a segment that starts at a left helper, leaving that part to the left pass.
    return(out != null&& leftIndex.containsKey(out.source())) ?
      null : out;
  }

  /**
   * Clears the group state; routeEdges builds it anew on its next call.
   */
  public void reset(AbstractGraphLayouter layouter)
  {
    leftIndex=rightIndex=null;
    leftEntries=rightEntries=null;
  }
}
