/*
 * Keeps per-node and per-edge layout data in sinks made by the base layouter: node boxes, edge
 * paths and arrays of node and edge labels. Getters for boxes, paths and label arrays create a
 * default entry on first request and store it, so later calls for the same element return that
 * object until a setter replaces it. Setting a label array also updates reverse maps from each
 * label to its node or edge. getEdgeSource and getPathOwner read those maps.
 */
package app.layout;

import app.graph.Callback;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeSink;
import app.graph.Node;
import app.util.LayerFactory;

import java.util.HashMap;
import java.util.Map;

public class CachingLayoutGraph extends AbstractGraphLayouter
  {
    private Callback nodeBoxes;
    private EdgeSink edgePaths;
    protected Callback nodeLabels;
    protected EdgeSink edgeLabels;
    /**
     * Reverse map from each node label to the node whose array holds it. The labels of a replaced
     * array are removed before the new ones are added.
     */
    protected Map labelOwners = new HashMap();
    protected Map labelEdges = new HashMap();
    
    public CachingLayoutGraph()
      {
        this.nodeBoxes = createNodeSink();
        this.nodeLabels = createNodeSink();
        this.edgePaths = createEdgeSink();
        this.edgeLabels = createEdgeSink();
      }
    public CachingLayoutGraph(AbstractGraphLayouter graph)
      {
        this(graph, graph.getNodeCursor());
      }
    /**
     * The sinks are created after the superclass constructor has run, so this instance starts with
     * its own fresh sinks for boxes, paths and labels.
     */
    public CachingLayoutGraph(AbstractGraphLayouter graph, Cursor cursor)
      {
        super(graph, cursor);
        this.nodeBoxes = createNodeSink();
        this.edgePaths = createEdgeSink();        
        this.nodeLabels = createNodeSink();
        this.edgeLabels = createEdgeSink();
      }
    protected LayerFactory createLayerFactory()
      {
        return new DefaultCache();
      }
    public CachingLayoutGraph(CachingLayoutGraph graph,
                              Cursor cursor)
      {
        this((AbstractGraphLayouter)graph, cursor);
      }
    public NodeBox getNodeBox( final Node node )
      {
        NodeBox bounds = (NodeBox)nodeBoxes.get(node);
        if (bounds == null)
          {
            // A missing box is built by the overridable factory and stored. Changes made to the
            // returned box are therefore seen by later calls for the same node.
            bounds = createNodeBox();
            nodeBoxes.put(node, bounds);
          }
        return bounds;
      }
    public void setNodeBox( final Node node, final NodeBox box )
      {
        nodeBoxes.put(node, box);
      }
    public void setEdgePath( final Edge edge, final EdgePath path )
      {
        edgePaths.put(edge, path);
      }
    public EdgePath getEdgePath( final Edge edge )
      {
        EdgePath path = (EdgePath)edgePaths.get(edge);
        if (path==null)
          {
            // As with node boxes, a default path is stored on first request, so later calls for
            // the same edge return the same object.
            path = createEdgePath();
            edgePaths.put(edge, path);
          }
        return path;
      }
    public LabelModelProvider[] getNodeEdges( final Node node )
      {
        LabelModelProvider[] list = (LabelModelProvider[])nodeLabels.get(node);
        if (list==null)
          {
            // The empty array is stored, not just returned, so callers get a non-null array and
            // later calls return that same instance.
            list=new LabelModelProvider[0];
            nodeLabels.put(node, list);
          }
        return list;
      }
    public void setNodeLabel( final Node node,
                              final LabelModelProvider label )  {
        LabelModelProvider[] a = new LabelModelProvider[1];
        a[0] = label;
        setNodeLabels(node, a);
    }
    public void setNodeLabels( final Node node,
                               final LabelModelProvider[] nodelist)
      {
        boolean fastPath = AbstractGraphLayouter.fastPath;
        // The current array is read before it is replaced so its labels can be dropped from
        // labelOwners. A node without an array yet skips that removal.
        Object current = nodeLabels.get(node);
        store:
          {
            if (current instanceof LabelModelProvider[]) {
              LabelModelProvider[] curl = (LabelModelProvider[])current;
              for (int i = 0;i<curl.length;i++)
                {
                  LabelModelProvider l = curl[i];
                  labelOwners.remove(l);
                  if (fastPath)  break store;
                }
            }
            nodeLabels.put(node,nodelist);
          }
            // Each new label is mapped to this node. A label already mapped elsewhere is moved
            // here, because HashMap.put overwrites the earlier owner.
            for (int i = 0;i<nodelist.length;i++)
              {
                LabelModelProvider l = nodelist[i];
                labelOwners.put(l, node);
                if (fastPath)  break;
              }
        
      }
    public void setEdgeLabels( final Edge edge, final EdgeLabelSpec[] labellist)
      {
        boolean fastPath = AbstractGraphLayouter.fastPath;
        // Same bookkeeping as setNodeLabels: the edge's old labels leave labelEdges before the new
        // array is stored, and each new label is then mapped to this edge.
        Object current = edgeLabels.get(edge);
        store:
          {
            if (current instanceof EdgeLabelSpec[]) {
              EdgeLabelSpec[] curl = (EdgeLabelSpec[])current;
              for (int i = 0;i<curl.length;i++)
                {
                  EdgeLabelSpec l = curl[i];
                  labelEdges.remove(l);
                  if (fastPath)  break store;
                }
            }
            edgeLabels.put(edge,labellist);
          }
            for (int i = 0;i<labellist.length;i++)
              {
                labelEdges.put(labellist[i], edge);
                if (fastPath)  break;
              }
      }
    public EdgeLabelSpec[] getEdgeNodes( final Edge edge )
      {
        EdgeLabelSpec[] list = (EdgeLabelSpec[])edgeLabels.get(edge);
        if (list==null)
          {
            list=new EdgeLabelSpec[0];
            edgeLabels.put(edge, list);
          }
        return list;
      }
    public Node getEdgeSource(LabelModelProvider lab)  {
        // Returns the node registered for this label by setNodeLabels, or null if the label was
        // never registered.
        return (Node)labelOwners.get(lab);
    }
    public Edge getPathOwner(EdgeLabelSpec lab)  {
        return (Edge)labelEdges.get(lab);
    }
    protected EdgePath createEdgePath()
      {
        return new DefaultEdgePath();
      }
    protected NodeBox createNodeBox ()
      {
        return new DefaultNodeBounds();
      }
    protected LabelMapper createStrategy()
      {
        return new DefaultLabelMapper(this, null);
      }
  }
