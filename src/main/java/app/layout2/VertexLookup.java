package app.layout2;

import app.graph.Node;
import app.util.MapAdapter;

// Maps each node to its vertex in the enclosing layout context.
class VertexLookup extends MapAdapter {
   private final LayoutContext2 context;

   VertexLookup(LayoutContext2 context) {
      this.context = context;
   }

   /**
    * Every key must be a Node; any other key makes the cast throw.
    */
   public Object get(Object x) {
      Node node = (Node)x;
      return context.lookupVertex(node);
   }
}
