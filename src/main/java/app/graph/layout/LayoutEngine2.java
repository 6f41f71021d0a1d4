package app.graph.layout;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.NodeBox;
import app.layout.NodeGraphLayer;
import app.layout.graph.LayoutStep;
import java.util.ArrayList;
import java.util.List;

/**
 * The interactive force layout. start begins to lay out a copy of the graph (a NodeGraphLayer),
 * each tick lays it out for a slice of time, and the graph may change in between: after
 * nodeChanged(v) the next tick first takes v's box in the graph as it is now into the running
 * layout and starts the cooling again, so that the other nodes make room. commit writes the
 * layout reached so far to the graph; stop ends the run and commits. GraphAdapter finds the state
 * of a graph's node in the running layout.
 */
public class LayoutEngine2 extends ForceLayouter {
   private AbstractGraphLayouter graph;
   private NodeGraphLayer layer;
   private LayoutStep run;
   private final List<Runnable> changes = new ArrayList<>();
   private boolean reheat;
   private int coolingStart;

   public void start(AbstractGraphLayouter graph) {
      this.graph = graph;
      this.coolingStart = 0;
      this.layer = new NodeGraphLayer(graph);
      this.run = this.createStep(this.layer);
      this.run.start();
   }

   /** Takes the changes made since the last tick into the layout, then lays out for at most time ms. */
   public void tick(long time) {
      Runnable[] pending;
      synchronized (this.changes) {
         pending = this.changes.toArray(new Runnable[0]);
         this.changes.clear();
      }
      for (Runnable change : pending) {
         change.run();
      }
      this.run.tick(time);
   }

   /** The node was moved or resized in the graph; may be called from any thread. */
   public void nodeChanged(Node node) {
      synchronized (this.changes) {
         this.changes.add(new ReplaceNodeTask(this, node));
      }
   }

   public void commit() {
      this.getGraphModel().applyTo(this.layer);
      this.layer.commitLayout();
   }

   public void stop() {
      this.run.finish();
      this.layer.commitLayout();
      this.run = null;
   }

   /** Gives the copy the box of the original in the graph, and starts the cooling again. */
   void replaceNode(Node copy, Node original) {
      NodeBox box = this.graph.getNodeBox(original);
      LayoutNode node = this.getGraphModel().getLayoutNode(copy);
      node.setSize(box.getWidth(), box.getHeight());
      node.setPosition(box.getX() + box.getWidth() / 2.0D, box.getY() + box.getHeight() / 2.0D, 0.0D);
      this.setConverged(false);
      this.reheat = true;
   }

   protected void step(int iteration) {
      if (this.reheat) {
         this.coolingStart = iteration;
         this.reheat = false;
      }
      super.step(iteration - this.coolingStart);
   }

   static NodeGraphLayer getGraphLayer(LayoutEngine2 engine) {
      return engine.layer;
   }
}
