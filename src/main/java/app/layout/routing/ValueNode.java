/*
 * Routing node of kind 7 that carries an arbitrary value set once at construction and returned by
 * getValue.
 */
package app.layout.routing;

import app.graph.Node;

class ValueNode extends NodeBase implements GraphBuilder {

    ValueNode(Node original, Object v, AnchorPoint anchorPoint) {
      super(null, anchorPoint);
      this.value = v;
    }

    private Object value;

    public byte getKind() {
      return 7;
    }

    public Object getValue() {
      return value;
    }

  }
