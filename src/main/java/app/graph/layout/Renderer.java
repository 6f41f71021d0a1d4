package app.graph.layout;

import java.util.List;

/**
 * Does one step of the engine: works out the force on each node and moves the nodes.
 */
public interface Renderer {
   void setForceSources(List sources);

   void setNodeModel(NodeModel model);

   void setMeasurer(Measurer measurer);

   void initialize();

   void process(RunContext context);
}
