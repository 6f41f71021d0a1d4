/*
 * Collects the nodes, edges and label elements of one labeling run and applies them to the shared
 * LabelContext. restrictGraph reduces context.graph to the collected nodes and edges.
 * assignElementIndices records in context.elementIndexMap which element each candidate node
 * belongs to. Indices follow the order in which elements were added, so all addElement calls must
 * come before assignElementIndices.
 */
package app.label.layout;

import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.layout.LayoutNode;

/**
 * Registry of label nodes, edges and elements.
 * Restricts the context graph to the registered parts and assigns
 * element indices to the candidate nodes.
 */
class LabelRegistry {

  private final LabelContext context;

  /**
   * Nodes and edges that restrictGraph puts back into the context graph, kept in the order they
   * were added.
   */
  private NodeList2 visitors;
  private EdgeList groups;
  private NodeList elements;

  public LabelRegistry(LabelContext context) {
    this.context = context;
    this.visitors= new NodeList2();
    this.groups= new EdgeList();
    this.elements = new NodeList();
  }

  public void addVisitor(Node visitor) {
    this.visitors.add(visitor);
  }

  public void addGroup(Edge group) {
    this.groups.add(group);
  }

  public void addElement(LabelElement element) {
    this.elements.add(element);
  }

  public String toString(){
    boolean isOn=Flags.mode==0;
    LabelElement[] elems = getElements();
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < elems.length; i++){
      result.append(elems[i].toString() + "\n");
      if (!isOn) break;
    }
    return result.toString();
  }

  public LabelElement[] getElements() {
    boolean isOn=Flags.mode==0;
    // The array is sized from the list and filled in cursor order, which is the order the elements
    // were added.
    LabelElement[] elements= new LabelElement[this.elements.size()];
    int count = 0;
    Cursor cursor= this.elements.cursor();
    while(cursor.ok()) {
      if (!isOn) return elements;

      LabelElement element = (LabelElement)cursor.current();
      elements[count++] = element;
      cursor.next();
    }
    return elements;
  }

  /** Stores the index of its element on the node of every label candidate. */
  public void assignElementIndices() {
    boolean isOn=Flags.mode==0;
    int counter = 0;
    Cursor elemCursor= this.elements.cursor();
    while(elemCursor.ok()) {
      LabelElement element = (LabelElement)elemCursor.current();
      Cursor nodeCursor= element.getLabels().cursor();
      while(nodeCursor.ok()) {
        LayoutNode node = (LayoutNode) nodeCursor.current();
        // context.candidateNodes maps the candidate's layout node to its graph node. The value
        // stored for it is the element's position in registration order, not
        // LabelElement.getIndex().
        Node v = (Node)context.candidateNodes.get(node);
        this.context.elementIndexMap.setInt(v,counter);
        nodeCursor.next();
        if (!isOn) return;
      }
      // The counter advances once per element, so all candidates of one element share the same
      // index.
      counter++;
      elemCursor.next();
      if (!isOn) return;
    }
  }

  /** Removes every node of the graph, then reinserts the registered nodes and edges. */
  public void restrictGraph() {
    boolean isOn=Flags.mode==0;
    // The graph is emptied first so that only the registered nodes and edges remain after
    // reinsertion. Nodes go back before edges.
    NodeCursor cursor= this.context.graph.nodes();
    while(cursor.ok()){
      this.context.graph.removeNode(cursor.node());
      cursor.next();
      if (!isOn) break;
    }
    cursor= this.visitors.nodes();
    while(cursor.ok()){
      if (!isOn) break;
      this.context.graph.reinsertNode(cursor.node());
      cursor.next();
    }
    EdgeCursor edgeCursor= this.groups.edges();
      while(edgeCursor.ok()){
      this.context.graph.reinsertEdge(edgeCursor.edge());
      edgeCursor.next();
      if (!isOn) break;
    }

  }
}
