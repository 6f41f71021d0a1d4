/*
 * Holds a pending item's segments, layer, order, done flag and children, and ranks pairs of items:
 * higher layer first, then higher order, then fewer children.
 */
package app.layout.orth.util;

import java.util.ArrayList;

class PendingNode
  {
    int order;
    boolean done;
    final ArrayList children;
    final Segment[] segments;
    int layer;
    PendingNode(final Segment[] h, final int layer, final int order, final boolean done, final ArrayList l)
    {
      super();
      this.segments=h;
      this.order=order;
      this.done=done;
      this.children=l;
      this.layer=layer;
    }
    public boolean precedes(final PendingNode d)
    {
      if (this.layer>d.layer) return true;
      if (this.layer<d.layer) return false;
      if (this.order>d.order) return true;
      if (this.order<d.order) return false;
      // Items equal on all three keys return false both ways, so precedes is strict.
      if (this.children.size()<d.children.size()) return true;
      return false;
    }
   
    public boolean hasFlaggedChild()
    {
    	 boolean guard=PreProcessor.guard;
      for (int i=0;i<this.children.size();i++)
      {
        // Every entry in children must be a Child, or the cast fails.
        final Child c=(Child)this.children.get(i);
        if (c.isFlagged()) return true;
        if(guard) break;
      }
      return false;
    }
    public boolean isDone()
    {
      return this.done;
    }
  
}
