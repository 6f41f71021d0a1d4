/*
 * Lays out a graph in stages around a core layouter that contains an orthogonal edge router. Nodes
 * are split recursively along alternating axes into partitions. Edges whose ends lie in different
 * partitions are routed first, on a reduced graph where rectangles built from a tile grid stand in
 * for the other nodes. Each partition is then laid out by itself, with the router restricted to
 * those crossing edges. The router's bend penalty and its edge selection data provider are swapped
 * for this work and put back at the end.
 */
package app.layout.bend;

import app.algo.PartitionView;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.BoundsCalculator;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import app.layout.NodeBox;
import app.util.ChangeRecorder;
import app.util.IntCompare;
import app.util.TaskResult;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Partitions the nodes by their position and routes the edges between the
 * partitions with the orthogonal edge router of the core layouter, one
 * partition at a time.
 */
public class OrthogonalLayouter extends AbstractLayoutStage{

    /**
     * Size threshold with two roles: canRouteOrthogonally needs nodes plus edges to reach it, and
     * a quarter of it, capped at 200, is the first partition size tried in doLayout.
     */
    private int limit = 1000;

    /**
     * The given layouter is the wrapped core layouter; findRouter searches it and its nested
     * layouters for the router.
     */
    public OrthogonalLayouter(LayoutAlgorithm2 layouter){
        setLayouter(layouter);
    }

    /**
     * Delegates entirely to the core layouter, so this stage accepts exactly the graphs the core
     * layouter accepts.
     */
    public boolean canLayout(AbstractGraphLayouter graph){
        return getLayouter().canLayout(graph);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Runs the partitioned routing when canRouteOrthogonally allows it, and otherwise hands the
     * graph straight to the core layouter. Throws IllegalStateException before touching the graph
     * if no router is found.
     */
    @Override
    public void doLayout(AbstractGraphLayouter graph) {
        LayoutEngine oldRouter = findRouter();
        if (oldRouter == null) {
            throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
        }

        if (!canRouteOrthogonally(graph, oldRouter)) {
            // continue with standard layout
            getLayouter().doLayout(graph);
            return;
        }

        // partition index of each node
        Callback layoutX = graph.createNodeMap();

        // find the best node partitioning using the current layout
        int bestLimit = 200;
        // Fewest candidate regions seen so far; starting at Integer.MAX_VALUE lets the first limit
        // with a non-null region set win.
        int bestRegions = Integer.MAX_VALUE;
        {
            bestLimit = Math.min(getLimit()/4, bestLimit);
            TaskResult task = TaskResult.of(graph);
            // Doubles the size limit from the start value while it stays at or below the larger of
            // the start and 2000. With the default limit of 1000 the start is min(250, 200) = 200,
            // so limits 200, 400, 800 and 1600 are tried, each one repartitioning layoutX.
            for (int limit = bestLimit; limit <= Math.max(bestLimit, 2000); limit *= 2) {
                task.check();
                int partitions = partitionNodes(graph, layoutX, limit);
                // Integer division of node count by partition count; a limit is kept only when
                // this value is also below the best region count so far.
                int edgesPerPartition = graph.nodeCount()/partitions;

                  Set regions = findCandidateRegions(graph, layoutX);
                  if ((regions != null && regions.size() < bestRegions)
                      && edgesPerPartition < bestRegions
                     ) {
                    bestRegions = regions.size();
                    bestLimit = limit;
                  }
            }
        }

        // Recomputes the partitioning and regions for the chosen limit, since the search loop left
        // layoutX set by the last limit it tried.
        int partitionCount = partitionNodes(graph, layoutX, bestLimit);
        Set regions = findCandidateRegions(graph, layoutX);

        // mark the edges crossing partitions and their end nodes
        Callback markedNodes = graph.createNodeMap();
        // orthoEdges later serves as the router's edge selection, while nonOrthoEdges keeps the
        // same edges in list form for filterEdges.
        EdgeSink orthoEdges = graph.createEdgeMap();
        EdgeList nonOrthoEdges = new EdgeList();
        NodeList2 nonOrthoNodes = new NodeList2();
        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();
            if (layoutX.getInt(e.source()) != layoutX.getInt(e.target())) {
                orthoEdges.setBool(e, true);
                nonOrthoEdges.add(e);
                markedNodes.setBool(e.source(), true);
                markedNodes.setBool(e.target(), true);
            }
            ec.next();
        }

        // hide all other edges
        ChangeRecorder egr = new ChangeRecorder(graph);
        // Edges are hidden before nodes, and the recorders are undone in the reverse order, so
        // nodes come back before the edges that attach to them.
        ec = graph.edges();
        while (ec.ok()) {
           if (!orthoEdges.getBool(ec.edge())) {
                egr.hideEdge(ec.edge());
           }
           ec.next();
        }

        // hide all other nodes
        ChangeRecorder ngr = new ChangeRecorder(graph);
        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            if (!markedNodes.getBool(nc.node())) {
                ngr.hideNode(nc.node());
            }
            nc.next();
        }

        // Replace regions with large empty nodes.
        List orthoNodes = null;
        // Each region rectangle becomes a temporary node with the rectangle's size and location,
        // so the core layouter works on the crossing edges, their end nodes and these rectangles
        // together. A null region set adds no temporary nodes.
        if (regions != null){
            orthoNodes = new ArrayList(regions.size());
            Iterator iter = regions.iterator();
            while (iter.hasNext()) {
                Rectangle2D r = (Rectangle2D) iter.next();
                Node node = graph.createNode();
                orthoNodes.add(node);

                graph.setSize(node, r.getWidth(), r.getHeight());
                graph.setLocation(node, r.getX(), r.getY());
            }
        }
        // First pass of the core layouter, run on the reduced graph with the router still at its
        // original bend penalty.
        getLayouter().doLayout(graph);

        // remove the region nodes again
        if (orthoNodes != null) {
            // The temporary nodes are removed before anything is unhidden, so they never sit
            // beside the restored nodes.
            Iterator iter = orthoNodes.iterator();
            while (iter.hasNext()) {
                graph.removeNode((Node) iter.next());
            }
        }

        ngr.unhideAll();
        egr.unhideAll();

        // configure for multiple (self-restricted) orthogonal graph layouts
        byte oldBendPenalty = oldRouter.getBendPenalty();
        // The previous provider under the router's selection key is saved here and reinstated or
        // removed after the partition passes.
        Object linkKey = oldRouter.getEdgeSelectionKey();
        BoolMap oldLinks = graph.getDataProvider(linkKey);
        // From here on the router sees bend penalty 2 and takes its edge selection from
        // orthoEdges, the crossing edges.
        oldRouter.setBendPenalty((byte) 2);
        graph.addDataProvider(linkKey, orthoEdges);
        // The partition view uses the indices in layoutX to show one partition at a time.
        PartitionView parts = new PartitionView(graph, layoutX);

        // layout orthogonally (exclude other edges!)
        {
            parts.prepare();
            NodeList2 nodes = new NodeList2();
            EdgeList edges = new EdgeList();
            // Partition indices run from 0 to partitionCount-1, as numbered by partitionRecursive.
            // For each one, filterEdges hides crossing edges near the visible partition, the core
            // layouter runs, and the hidden elements are reinserted before the partition is hidden
            // again.
            for (int i = 0; i < partitionCount; ++i) {
                Integer part = new Integer(i);
                parts.showPartition(part);
                filterEdges(edges, nodes, nonOrthoEdges, graph);

                // use core layouter for partition routing
                getLayouter().doLayout(graph);

                // restore hidden edges and deleted nodes
                restoreElements(edges, nodes, graph);
                parts.hidePartition(part);
            }
            parts.restore();
        }

        // clean-up: restore the edge selection, router setting and maps
        if (oldLinks != null) {
            // Puts the saved provider back, or removes the key if there was none, so the graph's
            // providers match their state before the call.
            graph.addDataProvider(linkKey, oldLinks);
        }
        else {
            graph.removeDataProvider(linkKey);
        }
        oldRouter.setBendPenalty(oldBendPenalty);
        // The three maps created in this method are disposed only here, at the end of a normal
        // run.
        graph.disposeEdgeMap(orthoEdges);
        graph.disposeNodeMap(markedNodes);
        graph.disposeNodeMap(layoutX);
    }

    /**
     * Walks down the chain of wrapped layouters, starting with this stage's own layouter, and
     * returns the first one that is a LayoutEngine. Returns null when the chain reaches a layouter
     * that is not a LayoutAlgorithm before any LayoutEngine is found.
     */
    LayoutEngine findRouter() {
      LayoutAlgorithm2 algo = getLayouter();
      while (algo instanceof LayoutAlgorithm) {
        if (algo instanceof LayoutEngine) {
          return (LayoutEngine) algo;
        }
        algo = ((LayoutAlgorithm) algo).getLayouter();
      }
      return null;
    }

    /**
     * Empties both lists by popping, reinserting every edge recorded by filterEdges and then every
     * node.
     */
    void restoreElements(EdgeList edges, NodeList2 nodes, AbstractGraphLayouter layout) {
      while (!edges.isEmpty()) {
         layout.reinsertEdge(edges.popEdge());
      }
      while (!nodes.isEmpty()) {
         layout.reinsertNode(nodes.popNode());
      }
    }

    /**
     * Clears hidden and deleted, then refills them for the currently shown partition by scanning
     * the crossing edges in iter. The test area is the bounds of the visible nodes grown by 10 on
     * every side: bounds at x=0, y=0 with width 100 and height 50 become x=-10, y=-10, width 120,
     * height 70.
     */
    void filterEdges(EdgeList hidden, NodeList2 deleted, EdgeList iter, AbstractGraphLayouter layout) {
      Rectangle2D scratch = new Rectangle2D.Double();
      hidden.clear();
      deleted.clear();

      Rectangle2D box = BoundsCalculator.calcBounds(layout, layout.nodes());
      box.setFrame(box.getX()-10, box.getY()-10, box.getWidth()+20, box.getHeight()+20);

      for (EdgeCursor ec = iter.edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        // the partition view has hidden the edges that leave the shown partition
        if (!layout.isEdgeValid(e)) {
          continue;
        }

        // An edge is hidden when any point of its path falls inside the padded area; its end nodes
        // without an owner are hidden with it.
        boolean hide = false;
          for (Cursor pc = layout.getPath(e).points(); pc.ok(); pc.next()) {
                Point p = (Point)pc.current();
                if (box.contains(p.x, p.y)) {
                    hide = true;
                    break;
          }
        }
        if (hide) {
          hidden.add(e);
          if (e.source().getOwner() == null) {
            layout.hideNode(e.source());
            deleted.add(e.source());
          }
          if (e.target().getOwner() == null) {
            layout.hideNode(e.target());
            deleted.add(e.target());
          }
          layout.hideEdge(e);
        }
        // Independently of the path test, each end node without an owner whose box intersects the
        // padded area is hidden and recorded, even when the edge itself stays visible.
        NodeBox nb = layout.getNodeBox(e.source());
        scratch.setFrame(nb.getX(), nb.getY(), nb.getWidth(), nb.getHeight());
        if (e.source().getOwner() == null && box.intersects(scratch)) {
          layout.hideNode(e.source());
          deleted.add(e.source());
        }
        nb = layout.getNodeBox(e.target());
        scratch.setFrame(nb.getX(), nb.getY(), nb.getWidth(), nb.getHeight());
        if (e.target().getOwner() == null && box.intersects(scratch)) {
          layout.hideNode(e.target());
          deleted.add(e.target());
        }
      }
    }

    /**
     * Splits the layout's nodes into partitions, writing each node's partition index into layoutX,
     * and returns the number of partitions. The first split uses the horizontal comparator.
     */
    int partitionNodes(AbstractGraphLayouter layout, Callback layoutX, int sizeLimit) {
        Node[] nodes = layout.getNodeArray();
        Comparator hComp = new DistanceComparator(layout, true);
        Comparator vComp = new DistanceComparator(layout, false);
        return partitionRecursive(layoutX, sizeLimit, nodes, 0, nodes.length, hComp, vComp, true, 0);
    }

    int partitionRecursive(Callback layoutX, int sizeLimit, Node[] nodes,
            int start, int toExcl, Comparator hComp, Comparator vComp, boolean horizontal, int idx) {
        // One less than the number of nodes in the range, so a range is kept whole when it holds
        // at most sizeLimit nodes.
        int nodeCount = toExcl-start-1;

        if (nodeCount < sizeLimit) {
            for (int i = start; i < toExcl; ++i) {
                layoutX.setInt(nodes[i], idx);
            }
            // Every node of the range gets the same index, and the next free index is returned for
            // the following range.
            return ++idx;
        }

        // Sorts the range with the comparator for the current axis, then splits it at
        // start+nodeCount/2 and recurses on both halves with the other axis. Example: five nodes
        // and sizeLimit 3 give nodeCount 4 and halves of two and three nodes; their nodeCounts 1
        // and 2 are below 3, so they become partitions 0 and 1 and 2 is returned.
        IntCompare.sort(nodes, start, toExcl, horizontal? hComp : vComp);

        idx = partitionRecursive(layoutX, sizeLimit, nodes, start, start+nodeCount/2, hComp, vComp, !horizontal, idx);
        return partitionRecursive(layoutX, sizeLimit, nodes, start+nodeCount/2, toExcl, hComp, vComp, !horizontal, idx);
    }

    /**
     * Returns the mean side length of the nodes: the sum of width plus height over twice the node
     * count. Nodes of 30 by 10 and 50 by 30 give (40 + 80) / 4 = 30; an empty layout gives 0.
     */
    double averageEdgeLength(AbstractGraphLayouter layout) {
        if (layout.isEmpty()) {
            return 0;
        }

        double length = 0;
        for (NodeCursor nc = layout.nodes(); nc.ok(); nc.next()) {
            length += layout.getWidth(nc.node());
            length += layout.getHeight(nc.node());
        }
        return length / (2.0*layout.nodeCount());
    }

    /**
     * Marks the end nodes of edges whose ends have different partition indices, then tries
     * collectRegions with the mean node side as tile size. It also tries sizes obtained by halving
     * while above 10 and doubling while below 1000. The size giving the fewest regions wins, with
     * earlier sizes kept on ties, and its regions are recomputed and returned. Null is returned at
     * once if the first call finds none.
     */
    Set findCandidateRegions(AbstractGraphLayouter layout, BoolMap layoutX) {
        double tileLimit = averageEdgeLength(layout);

        Callback coSelector = layout.createNodeMap();
        for (EdgeCursor ec = layout.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (layoutX.getInt(e.source()) != layoutX.getInt(e.target())) {
                coSelector.setBool(e.source(), true);
                coSelector.setBool(e.target(), true);
            }
        }
        Set bestRegions = collectRegions(layout, coSelector, tileLimit);
        if (bestRegions == null) {
            return bestRegions;
        }
        // With a mean side of 40, the sizes tried after it are 20, then 80, 160, 320 and 640.
        int bestSize = bestRegions.size();
        double bestTileLimit = tileLimit;
        double initialTileLimit = tileLimit;

        // test smaller limits
        for (tileLimit /= 2; tileLimit > 10; tileLimit /= 2) {
            Set regions = collectRegions(layout, coSelector, tileLimit);
            if (regions != null && regions.size() < bestSize) {
                bestSize = regions.size();
                bestTileLimit = tileLimit;
            }
        }

        // test larger limits
        for (tileLimit = 2 * initialTileLimit; tileLimit < 1000; tileLimit *= 2) {
            Set regions = collectRegions(layout, coSelector, tileLimit);
            if (regions != null && regions.size() < bestSize) {
                bestSize = regions.size();
                bestTileLimit = tileLimit;
            }
        }

        bestRegions = collectRegions(layout, coSelector, bestTileLimit);
        return bestRegions;
    }

      /**
       * Builds rectangles from a square grid of side tileLimit. Every tile touched by the bounds
       * of a selected node is collected first, then unselected nodes are scanned tile by tile.
       * Returns null when no rectangle results.
       */
      Set collectRegions(AbstractGraphLayouter layout, BoolMap sel, double tileLimit) {
          Set regionTiles = new HashSet();
          Set regions = new HashSet();

          // create region tile map
          Rectangle2D.Double bi = new Rectangle2D.Double();
          for (NodeCursor nc = layout.nodes(); nc.ok(); nc.next()) {
              Node n = nc.node();

              if (!sel.getBool(n)) {
                  continue;
              }

              double nx = layout.getX(n);
              double ny = layout.getY(n);
              double nw = layout.getWidth(n);
              double nh = layout.getHeight(n);

              // Tile origins snap down to multiples of tileLimit by truncating the quotient: with
              // tileLimit 10, a node at x=25 with width 20 covers tiles starting at 20, 30 and 40.
              for (double x = (int)(nx/tileLimit)*tileLimit; x < nx+nw; x += tileLimit) {
                  for (double y = (int)(ny/tileLimit)*tileLimit; y < ny+nh; y += tileLimit) {
                      bi.setFrame(x, y, tileLimit, tileLimit);
                      // The set stores copies made by getBounds2D, since bi is reused for every
                      // tile.
                      if (!regionTiles.contains(bi)) {
                          regionTiles.add(bi.getBounds2D());
                      }
                  }
              }
          }

          // collect the free tiles of the unselected nodes
          nextNode:
          for (NodeCursor nc = layout.nodes(); nc.ok(); nc.next()) {
              Node n = nc.node();

              if (sel.getBool(n)) {
                  continue;
              }

              double nx = layout.getX(n);
              double ny = layout.getY(n);
              double nw = layout.getWidth(n);
              double nh = layout.getHeight(n);

              for (double x = (int)(nx/tileLimit)*tileLimit; x < nx+nw; x += tileLimit) {
                  for (double y = (int)(ny/tileLimit)*tileLimit; y < ny+nh; y += tileLimit) {
                      bi.setFrame(x, y, tileLimit, tileLimit);
                      // The first tile of an unselected node that is also a selected tile adds the
                      // node's own bounds as a region and ends that node's scan; tiles of the node
                      // added before that point stay in the set.
                      if (regionTiles.contains(bi)) {
                          // node overlaps the tile map: its bounds become a region
                          bi.setFrame(nx, ny, nw, nh);
                          regions.add(bi.getBounds2D());
                          continue nextNode;
                      }

                      // add the region tile
                      if (!regions.contains(bi)) {
                          // Tiles not shared with selected nodes become regions themselves, one
                          // square per tile.
                          regions.add(bi.getBounds2D());
                      }
                  }
              }
          }
          if (regions.isEmpty()) {
              return null;
          }

          // The array is sorted with HorizontalOrderComparator and scanned with cr as the current
          // run.
          Rectangle2D.Double[] r = (Rectangle2D.Double[])regions.toArray(new Rectangle2D.Double[regions.size()]);
          IntCompare.sort( r, new HorizontalOrderComparator(this) );
                  // merge consecutive left to right
                  Rectangle2D.Double cr = r[0];
                  for(int i = 1; i < r.length; ++i){
                      boolean regionsRemain = true;
                      Rectangle2D.Double currentRegion = r[i];
                      // When cr's right edge equals the next rectangle's left edge and both span
                      // the same vertical range, cr is widened by that width and stays the run.
                      // Three 10 by 10 tiles at x=0, 10 and 20 can thus grow into one 30 by 10
                      // rectangle. Otherwise the next rectangle starts a new run.
                      if( cr.getMaxX() == currentRegion.getMinX()){
                          if( cr.getMinY() == currentRegion.getMinY() && cr.getMaxY() == currentRegion.getMaxY() ){
                              regions.remove( cr );
                              regions.remove( currentRegion );
                              cr.setFrame( cr.x, cr.y, cr.width+r[i].width , cr.height);
                              regions.add( cr );
                              regionsRemain = false;
                          }
                      }
                      if( regionsRemain == true ){
                          cr = currentRegion;
                      }
                  }

                  // top to bottom
                  r = (Rectangle2D.Double[])regions.toArray(new Rectangle2D.Double[regions.size()]);
                  // The same merge runs vertically on the result of the first pass, joining
                  // rectangles whose edges touch vertically and whose left and right bounds match
                  // into taller ones.
                  IntCompare.sort( r, new VerticalOrderComparator(this) );
                  cr = r[0];
                  for(int i = 1; i < r.length; ++i){
                    boolean regionsRemain2 = true;
                      if( cr.getMaxY() == r[i].getMinY()){
                          if( cr.getMinX() == r[i].getMinX() && cr.getMaxX() == r[i].getMaxX()){
                              regions.remove( cr );
                              regions.remove( r[i] );
                              cr.setFrame( cr.x, cr.y, cr.width, cr.height+r[i].height );
                              regions.add( cr );
                              regionsRemain2 = false;
                          }
                      }
                      if( regionsRemain2 == true ){
                          cr = r[i];
                      }
                  }

          return regions;
      }

            /**
             * Partitioned routing applies only when the router's bend penalty is 0 and the graph
             * has at least getLimit() nodes and edges combined; with the default limit, 600 nodes
             * and 400 edges qualify.
             */
            boolean canRouteOrthogonally(AbstractGraphLayouter layout, LayoutEngine router) {
                return router.getBendPenalty() == 0
                    && layout.nodeCount()+layout.edgeCount() >= getLimit();
            }

}
