package app.layout.grouping;

import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.layout.NodeTable;
import app.graph.EdgeCursor;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.geom.Point;
import app.geom.Rect;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Layouter for building blocks of a hierarchically
 * nested graph structure.
 *
 */
public class GroupLayouter extends NodeTable {

    private GraphContext grouping;
    private BoundsHelper boundsHelper = new BoundsHelper();

    /**
     *  Creates a new layouter with <code>layouter</code> as the
     * node-layout provider for the contents of the group nodes.
     */
    public GroupLayouter( LayoutAlgorithm2 layouter ) {
        super(layouter);
    }

    /**
     * Creates a new layouter.
     */
    public GroupLayouter() {
        super();
    }

   /**
    * Stores in <code>groupIds</code> the index of the group that each node of the
    * specified <code>graph</code> belongs to.
    * @return the number of groups.
    */
    protected int countGroups( final AbstractGraphLayouter graph, final Callback groupIds )
    {
      // Top-level children are visited in reversed order, so group indices are handed out in that
      // order.
      final NodeList2 roots = this.grouping.getChildren(this.grouping.getRootNode());
      roots.reverse();

      NodeCursor c;

      // -1 marks a node as unassigned; assignGroupIndex only claims nodes still below zero, so a
      // node reached twice keeps its first index.
      for ( c = graph.nodes(); c.ok(); c.next() ) {
        groupIds.setInt(c.node(), -1);
      }

      int count = 0;

      // When the roots run out, whatever root content is still unassigned becomes the last group.
      // It is counted only if it received at least one node.
      for ( c = roots.nodes(); ; c.next() ) {
        if ( !c.ok() ) {
          final int assigned = assignGroupIndex(graph, null, groupIds, count);
          count += assigned > 0 ? 1 : 0;
          break;
        }

        final Node v = c.node();

        // Only top-level group nodes without in- or out-edges start a group of their own.
        if ( grouping.isGroup(v) ) {
          if ( grouping.getInEdges(v).isEmpty() &&
              grouping.getOutEdges(v).isEmpty() ) {
            final int assigned = assignGroupIndex(graph, v, groupIds, count);
            count += assigned > 0 ? 1 : 0;
          }
        }
      }

      return count;
    }

    /**
     * Gives index to every unassigned node in the contents of group, recursing into nested groups
     * so they share the same index. Returns the number of nodes newly assigned.
     */
    int assignGroupIndex( final Graph graph, final Node group, final Callback groupIds, final int index)
    {
      int count = 0;

      final NodeList2 contents = this.grouping.getContents(group);
      NodeCursor cursor = contents.nodes();
      for ( ; cursor.ok(); cursor.next() ) {
        final Node v = cursor.node();

        if ( groupIds.getInt(v) < 0 ) {
          groupIds.setInt(v, index);
          ++count;

          if ( this.grouping.isGroup(v) ) {
            count += assignGroupIndex(graph, v, groupIds, index);
          }
        }
      }

      return count;
    }

    /**
     *  Performs a recursive layout of the provided graph.
     */
    public void doLayout( AbstractGraphLayouter graph )
    {
        // An empty graph is left untouched.
        final boolean isConsistent = graph.isEmpty();

        if ( !isConsistent ) {

            // associate nodes with group indices
            final double gridSize = getGridSpacing();
            this.grouping = new GraphContext(graph);
            this.boundsHelper.setGroupBoundsProvider(getGroupBoundsProvider());
            final Callback index = graph.createNodeMap();
            final int nGroups = countGroups(graph, index);

            NodeCursor nc;

            // get group contents and their edges
            final NodeList2[] groups = new NodeList2[nGroups];
            final EdgeList[] groupEdges = new EdgeList[nGroups];
            final Rect[] nodeBounds = new Rect[nGroups];
            final Node[] groupNodes = new Node[nGroups];

            // contents and their edges are indexed using index.
            for ( int i = 0; i < nGroups; ++i ) {
                groups[i] = new NodeList2();
                groupEdges[i] = new EdgeList();
            }

            // Every edge goes to its source's group and is hidden. Each source must hold an index
            // in [0, nGroups) by now.
            for ( EdgeCursor ec = graph.edges(); ec.ok(); ec.next() ) {
                final Edge e = ec.edge();
                final int idx = index.getInt(e.source());
                groupEdges[idx].add(e);
                graph.hideEdge(e);
            }

            for ( nc = graph.nodes(); nc.ok(); nc.next() ) {
                final Node v = nc.node();
                final int idx = index.getInt(v);
                groups[idx].add(v);
                graph.hideNode(nc.node());
            }

            // Each group is laid out alone: unhide its nodes and edges, run the inner layout,
            // resize the parent group node, then hide the group again.
            for ( int i = 0; i < nGroups; ++i ) {
                nc = groups[i].nodes();

                for ( ; nc.ok(); nc.next() ) {
                    graph.unhideNode(nc.node());
                }

                for ( EdgeCursor ec = groupEdges[i].edges();
                          ec.ok();
                          ec.next() ) {
                    graph.unhideEdge(ec.edge());
                }

                super.doLayout(graph);

                nc = graph.nodes();

                // find a parent node if any.
                Node n;
                // The parent is the first visible node whose group has a higher index than i, so
                // groups with higher indices enclose lower ones.
                for ( ; nc.ok(); nc.next() ) {
                    n = this.grouping.getGroupOf(nc.node());
                    // If a parent node shows up, it's one with a higher level than
                    // the content nodes and thus will be used as the resized
                    // node for the "scaling" step.
                    if ( n != null &&
                            (index.getInt(n) > i) ) {
                        groupNodes[i] = n;
                        break;
                    }
                }

                n = groupNodes[i];

                final Rectangle oldBox;
                if ( n != null ) {
                    // remember original bounding rectangle bounds
                    oldBox = graph.computeBoundingBox();

                    // compute new content box
                    final Rectangle2D rect =
                            this.boundsHelper.getNodeBounds(graph, groupNodes[i], this.grouping.getContents(groupNodes[i]));

                    // determine correction vector
                    final double dx = Math.round(rect.getCenterX() / gridSize) * gridSize -
                            rect.getCenterX();
                    final double dy = Math.round(rect.getCenterY() / gridSize) * gridSize -
                            rect.getCenterY();

                    // correct size so that node border is on the grid
                    if ( dx < 0 ) {
                        rect.setFrame(rect.getX() + 2 * dx, rect.getY(), rect.getWidth() - 2 * dx, rect.getHeight());
                    } else {
                        rect.setFrame(rect.getX(), rect.getY(), rect.getWidth() + 2 * dx, rect.getHeight());
                    }
                    if ( dy < 0 ) {
                        rect.setFrame(rect.getX(), rect.getY() + 2 * dy, rect.getWidth(), rect.getHeight() - 2 * dy);
                    } else {
                        rect.setFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() + 2 * dy);
                    }

                    // Keeps the grid-adjusted origin but the size of the bounding box before
                    // resizing.
                    nodeBounds[i] = new Rect(rect.getX(), rect.getY(), oldBox.width, oldBox.height);

                    // scale node to new content size and OPTIONALLY adjust size so that
                    // the node border is on the grid.
                    graph.setNodeSizeXY(groupNodes[i], rect.getWidth(), rect.getHeight());
                }

                // Hiding this group again keeps it out of the next group's layout.
                for ( EdgeCursor ec = groupEdges[i].edges();
                          ec.ok();
                          ec.next() ) {
                    graph.hideEdge(ec.edge());
                }

                for ( nc = groups[i].nodes(); nc.ok(); nc.next() ) {
                    graph.hideNode(nc.node());
                }
            }

            // restore group nodes
            for ( int i = 0; i < nGroups; ++i ) {
                nc = groups[i].nodes();

                for ( ; nc.ok(); nc.next() ) {
                    graph.unhideNode(nc.node());
                }
            }

            // restore group edges
            for ( int k = 0; k < nGroups; ++k ) {
                for ( EdgeCursor ec = groupEdges[k].edges();
                          ec.ok();
                          ec.next() ) {
                    graph.unhideEdge(ec.edge());
                }
            }

            // Grid snapping is done only for a positive spacing, so the divisions below never
            // divide by zero.
            if ( gridSize > 0.0d ) {

                // finally, align inner group nodes to the grid.
                for ( int i = nGroups - 2; i >= 0; --i ) {
                    final Node n = groupNodes[i];

                    // Snaps the offset from the stored origin. With gridSize 10, node x 47 and
                    // origin 20, round(2.7)*10 = 30, giving x = 50.
                    final double dx =
                            Math.round((graph.getNodeX(n) - nodeBounds[i].getX()) /
                            gridSize) * gridSize;
                    final double dy =
                            Math.round((graph.getNodeY(n) - nodeBounds[i].getY()) /
                            gridSize) * gridSize;

                    final double x = nodeBounds[i].getX() + dx;
                    final double y = nodeBounds[i].getY() + dy;

                    this.moveGroup(graph, groups[i], groupEdges[i], new Point(x, y),
                            nodeBounds[i]);
                }

            } else {
                for ( int i = nGroups - 2; i >= 0; --i ) {
                    final Node n = groupNodes[i];

                    this.moveGroup(graph, groups[i], groupEdges[i], graph.getNodeTopLeft(n),
                            nodeBounds[i]);
                }
            }

            // The grouping context and node map are only valid for this call.
            this.grouping.dispose();
            graph.disposeNodeMap(index);
        }
    }
}
