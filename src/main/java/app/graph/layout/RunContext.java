package app.graph.layout;

import app.util.SeededRandom;

/**
 * The state of one engine run: iteration, step size, wanted lengths, start time and random
 * source. The lengths start from the engine's spacing; a SpacingPolicy may change them.
 */
public class RunContext implements ForceContext {
   protected GraphLayoutInfo info;
   protected LayoutEngine engine;
   protected boolean layoutEnabled;
   protected boolean ready;
   protected int iteration;
   protected double stepSize;
   protected double startStepSize;
   protected double edgeLength;
   protected double nodeDistance;
   protected long startTime;
   protected SeededRandom random;

   public RunContext(GraphLayoutInfo info, LayoutEngine engine, boolean layoutEnabled, boolean ready) {
      this.info = info;
      this.engine = engine;
      this.layoutEnabled = layoutEnabled;
      this.ready = ready;
      this.edgeLength = (engine.getSpacingX() + engine.getSpacingY()) / 2.0D;
      this.stepSize = Double.POSITIVE_INFINITY;
      this.startTime = System.currentTimeMillis();
      this.random = new SeededRandom(42L);
      if (info != null) {
         info.setContext(this);
      }
   }

   /**
    * A copy that shares the run's state as it is now, with a random source of its own.
    */
   protected RunContext(RunContext context) {
      this.info = context.info;
      this.engine = context.engine;
      this.layoutEnabled = context.layoutEnabled;
      this.ready = context.ready;
      this.iteration = context.iteration;
      this.stepSize = context.stepSize;
      this.startStepSize = context.startStepSize;
      this.edgeLength = context.edgeLength;
      this.nodeDistance = context.nodeDistance;
      this.startTime = context.startTime;
      this.random = new SeededRandom(context.random.nextLong());
   }

   public LayoutEngine getEngine() {
      return this.engine;
   }

   public LayoutInfo getLayoutInfo() {
      return this.info;
   }

   public GraphLayoutInfo getGraphInfo() {
      return this.info;
   }

   public boolean isLayoutEnabled() {
      return this.layoutEnabled;
   }

   public int getIteration() {
      return this.iteration;
   }

   public void setIteration(int iteration) {
      this.iteration = iteration;
   }

   public double getStepSize() {
      return this.stepSize;
   }

   /**
    * The first step size set is taken as the start of the cooling.
    */
   public void setStepSize(double stepSize) {
      if (this.startStepSize == 0.0D) {
         this.startStepSize = stepSize;
      }
      this.stepSize = stepSize;
   }

   public double getEnergy() {
      return this.startStepSize > 0.0D ? Math.min(1.0D, this.stepSize / this.startStepSize) : 1.0D;
   }

   public double getEdgeLength() {
      return this.edgeLength;
   }

   public void setEdgeLength(double edgeLength) {
      this.edgeLength = edgeLength;
   }

   public double getNodeDistance() {
      return this.nodeDistance;
   }

   public void setNodeDistance(double nodeDistance) {
      this.nodeDistance = nodeDistance;
   }

   /** Milliseconds since the run started. */
   public long getElapsedTime() {
      return System.currentTimeMillis() - this.startTime;
   }

   public SeededRandom getRandom() {
      return this.random;
   }

   public void dispose() {
      if (this.info != null) {
         this.info.setContext(null);
      }
      this.info = null;
   }
}
