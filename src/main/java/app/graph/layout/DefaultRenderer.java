package app.graph.layout;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The step that moves the nodes. First the force on every movable node is worked out from the
 * state before the step: the springs of its edges, which pull with (distance / length)^2 toward a
 * neighbour farther away than the edge length and push below it, plus every force source. Then
 * each node moves along its force (ForceApplier) by the step size, or less for a weak force.
 * Nodes move in all three axes; the forces (AdaptiveForce) bring them back onto the plane z = 0 as
 * the run cools.
 * Nodes that are fixed or have weight 1 do not move.
 */
public class DefaultRenderer implements Renderer {
   private final boolean parallel;
   private List sources = Collections.EMPTY_LIST;
   private NodeModel model;
   private Measurer measurer;
   private final ForceApplier applier = new ForceApplier();

   public DefaultRenderer(boolean parallel) {
      this.parallel = parallel;
   }

   public void setForceSources(List sources) {
      this.sources = sources;
   }

   public void setNodeModel(NodeModel model) {
      this.model = model;
   }

   public void setMeasurer(Measurer measurer) {
      this.measurer = measurer;
   }

   public void initialize() {
      this.applier.setStrength(0.0D);
   }

   public void process(RunContext context) {
      GraphLayoutInfo info = context.getGraphInfo();
      List<UpdateTask> tasks = new ArrayList<>();
      for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
         tasks.add(new UpdateTask(this, info.getLayoutNode(nc.node()), context));
      }
      if (this.parallel) {
         tasks.parallelStream().forEach(UpdateTask::run);
      } else {
         tasks.forEach(UpdateTask::run);
      }
      info.resetMaxMove();
      MutableVector move = new DefaultVector3();
      for (UpdateTask task : tasks) {
         // A weak force moves the node less than the step size: force 0.1 and edge length 50 give 5.
         double force = task.getNode().getForce().length();
         this.applier.setStrength(Math.min(context.getStepSize(), force * context.getEdgeLength() * 0.1D));
         this.applier.applyForce(task.getNode(), context, move);
      }
   }

   /**
    * Works out the force on the node and keeps it as its force.
    */
   void updateNode(LayoutNode node, RunContext context) {
      node.resetForce();
      if (node.isFixed() || node.getWeight() >= 1.0D) {
         return;
      }
      GraphLayoutInfo info = context.getGraphInfo();
      MutableVector3 total = node.getForceVector();
      Node vertex = node.getNode();
      for (EdgeCursor ec = vertex.edges(); ec.ok(); ec.next()) {
         Edge edge = ec.edge();
         Node other = edge.opposite(vertex);
         if (other == vertex) {
            continue;
         }
         LayoutEdge layoutEdge = info.getEdgeInfo(edge);
         double length = layoutEdge != null && layoutEdge.getLength() > 0.0D ? layoutEdge.getLength() : context.getEdgeLength();
         NodeInfo target = info.getNodeInfo(other);
         double dx = target.getCenterX() - node.getCenterX();
         double dy = target.getCenterY() - node.getCenterY();
         double dz = target.getCenterZ() - node.getCenterZ();
         double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
         if (distance == 0.0D || length <= 0.0D) {
            continue;
         }
         double ratio = distance / length;
         double strength = distance > length ? ratio * ratio : ratio - 1.0D;
         total.add(dx / distance * strength, dy / distance * strength, dz / distance * strength);
      }
      DefaultVector3 force = new DefaultVector3();
      for (int i = 0; i < this.sources.size(); i++) {
         force.clear();
         Vector3 result = ((ForceSource) this.sources.get(i)).applyForce(node, context, force);
         total.add(result.getX(), result.getY(), result.getZ());
      }
   }
}
