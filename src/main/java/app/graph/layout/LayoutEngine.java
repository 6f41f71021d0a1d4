/*
 * Runs an iterative layout over an AbstractGraphLayouter. layoutCore calls prepare, iterate and
 * finish in that order. prepare fires beforeLayout, swaps the NODE_ID_KEY provider, builds the
 * GraphLayoutInfo working graph and the RunContext, runs the init actions, configures the renderer
 * and runs the pre actions. iterate repeats step, renderer processing, post actions and listener
 * updates until the strategy reports convergence or the task is stopped. finish runs the final
 * actions, writes results back through detach, disposes the context, fires afterLayout and puts
 * the saved provider back. The graph field is valid only between prepare and detach.
 */
package app.graph.layout;

import app.graph.BoolMap;
import app.graph.Graph;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.layout.MultiStageLayouter;
import app.layout.graph.LayoutKeys;
import app.layout.grouping.GroupingKeys;
import app.util.TaskResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayoutEngine extends MultiStageLayouter {
   public static final Object KEY = LayoutKeys.KEY;
   public static final double DEFAULT_SPACING_X = 50.0D;
   public static final double DEFAULT_SPACING_Y = 50.0D;
   /**
    * Listeners get beforeLayout, then update after each step, then afterLayout, each in insertion
    * order.
    */
   private List extraListeners;
   /**
    * Init actions run right after the context is created, pre actions after the renderer is
    * configured, post actions after every step, and final actions before the write-back.
    */
   private List initActions;
   private List forceSources;
   private NodeModel model;
   private Measurer measurer;
   private ForceSettings strategy;
   private Renderer renderer;
   /**
    * The NODE_ID_KEY provider found on the input graph by setupGraph; null when there was none,
    * and then finish restores nothing.
    */
   private BoolMap savedNodeIdProvider;
   private List finalActions;
   private List preActions;
   private List postActions;
   private boolean layoutEnabled;
   /**
    * Built in prepare and not cleared by finish, so after a run it still holds the disposed
    * context; it is null before the first run.
    */
   protected RunContext context;
   /**
    * Working graph, set in prepare and nulled in detach, so getGraph and getGraphModel return null
    * outside a run.
    */
   private GraphLayoutInfo graph;
   private double spacingX;
   private double spacingY;
   /**
    * True from the start of iterate until the end of finish.
    */
   private boolean running;
   private List steps;
   private boolean autoInit;
   private boolean ready;

   public LayoutEngine() {
      this(true);
   }

   public boolean isReady() {
      return this.ready;
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public boolean isAutoInit() {
      return this.autoInit;
   }

   public void setAutoInit(boolean autoInit) {
      this.autoInit = autoInit;
   }

   /**
    * With installPolicy true, a SpacingPolicy step is added before DefaultStep, so the steps list
    * holds them in that order. A Token wrapping this engine becomes the first init action.
    */
   public LayoutEngine(boolean installPolicy) {
      this.extraListeners = new ArrayList();
      this.initActions = new ArrayList();
      this.forceSources = new ArrayList();
      this.model = new DefaultNodeModel();
      this.measurer = new DefaultMeasurer();
      this.strategy = new IterationSchedule();
      this.renderer = new DefaultRenderer(false);
      this.finalActions = new ArrayList();
      this.preActions = new ArrayList();
      this.postActions = new ArrayList();
      this.layoutEnabled = true;
      this.spacingX = 50.0D;
      this.spacingY = 50.0D;
      this.steps = new ArrayList();
      this.autoInit = true;
      boolean singleStep = SpacingPolicy.singleStep;
      this.setNodeStageEnabled(false);
      this.setSwimLaneEnabled(true);
      if (installPolicy) {
         this.installSpacingPolicy();
      }

      this.addInitAction(new Token(this));
      this.installDefaultStep();
      if (Graph.mode != 0) {
         SpacingPolicy.singleStep = !singleStep;
      }

   }

   protected void installSpacingPolicy() {
      this.addStep(new SpacingPolicy());
   }

   protected void installDefaultStep() {
      this.addStep(new DefaultStep());
   }

   /**
    * The step receives the engine through accept before it joins the list; a step added twice is
    * called and listed twice.
    */
   public void addStep(ResultConsumer step) {
      step.accept(this);
      this.steps.add(step);
   }

   /**
    * Read-only view; steps are added through addStep so that each one is handed the engine.
    */
   public List getSteps() {
      return Collections.unmodifiableList(this.steps);
   }

   public boolean canLayout(AbstractGraphLayouter layoutGraph) {
      return this.checkLayoutCore(layoutGraph);
   }

   /**
    * Rejects only an empty graph. canLayout delegates here, so a subclass overriding this changes
    * both.
    */
   public boolean checkLayoutCore(AbstractGraphLayouter layoutGraph) {
      return layoutGraph.nodeCount() != 0;
   }

   public void layoutCore(AbstractGraphLayouter layoutGraph) {
      this.prepare(layoutGraph);
      this.iterate(0);
      this.finish(layoutGraph);
   }

   /**
    * The context is created after the graph it wraps, the init actions get both, and the renderer
    * is configured before the pre actions run.
    */
   protected void prepare(AbstractGraphLayouter layoutGraph) {
      this.setupGraph(layoutGraph);
      this.graph = this.createGraph(layoutGraph);
      this.context = this.createContext();
      this.runInitActions();
      this.installDefaults();
      this.runPreActions();
   }

   protected int iterate(int iteration) {
      boolean singleStep = SpacingPolicy.singleStep;
      this.running = true;
      // isStopped is polled before each step; once it is true, the loop ends without running
      // another step.
      TaskResult task = TaskResult.of(this.graph.getLayoutGraph());
      int result;
      // isDone asks the strategy before each step, so if the context is already converged no step
      // runs and the return value equals the argument.
      while(!this.isDone()) {
         result = task.isStopped() ? 1 : 0;
         if (singleStep) {
            return result;
         }

         if (result != 0) {
            break;
         }

         this.step(iteration);
         this.renderer.process(this.context);
         this.runPostActions();
         this.onStep();
         ++iteration;
         if (singleStep) {
            break;
         }
      }

      // Returns the counter after the last step: iterate(0) after five steps returns 5.
      result = iteration;
      return result;
   }

   /**
    * Final actions and resetContext run while graph is still set, because detach nulls it. The saved
    * data provider is put back only after the afterLayout listeners have run.
    */
   protected void finish(AbstractGraphLayouter layoutGraph) {
      this.runFinalActions();
      this.resetContext();
      this.detach(layoutGraph);
      this.context.dispose();
      this.fireAfterLayout(layoutGraph);
      if (this.savedNodeIdProvider != null) {
         layoutGraph.addDataProvider(GroupingKeys.NODE_ID_KEY, this.savedNodeIdProvider);
      }

      this.running = false;
   }

   /**
    * applyTo writes the working results into the layout graph; afterwards graph is null, so
    * getGraph returns null until the next prepare.
    */
   protected void detach(AbstractGraphLayouter layoutGraph) {
      this.graph.applyTo(layoutGraph);
      this.graph = null;
   }

   /**
    * The iteration is stored first so that computeStepSize sees the current one in the context.
    */
   protected void step(int iteration) {
      this.context.setIteration(iteration);
      this.context.setStepSize(this.strategy.computeStepSize(this.context));
   }

   /**
    * Tells the listeners the state after the step, with a context of the graph alone (no grouping
    * info or node index).
    */
   protected void onStep() {
      if (!this.extraListeners.isEmpty()) {
         LayoutContext context = new LayoutContext(this.graph.getLayoutGraph(), null, null);
         for (int i = 0; i < this.extraListeners.size(); ++i) {
            ((LayoutListener)this.extraListeners.get(i)).update(context, this.graph);
         }
      }
   }

   private void runPostActions() {
      boolean singleStep = SpacingPolicy.singleStep;

      for(int i = 0; i < this.postActions.size(); ++i) {
         ((LayoutAction)this.postActions.get(i)).apply(this.context, this.graph);
         if (singleStep) {
            break;
         }
      }

   }

   private void runFinalActions() {
      boolean singleStep = SpacingPolicy.singleStep;

      for(int i = 0; i < this.finalActions.size(); ++i) {
         ((LayoutAction)this.finalActions.get(i)).apply(this.context, this.graph);
         if (singleStep) {
            break;
         }
      }

   }

   private void runPreActions() {
      boolean singleStep = SpacingPolicy.singleStep;

      for(int i = 0; i < this.preActions.size(); ++i) {
         ((LayoutAction)this.preActions.get(i)).apply(this.context, this.graph);
         if (singleStep) {
            break;
         }
      }

   }

   protected boolean isDone() {
      return this.strategy.isConverged(this.context);
   }

   /**
    * The renderer gets the force sources, node model and measurer only here, before initialize, so
    * replacing the model or measurer through the setters takes effect at the next run.
    */
   protected void installDefaults() {
      this.renderer.setForceSources(this.forceSources);
      this.renderer.setNodeModel(this.model);
      this.renderer.setMeasurer(this.measurer);
      this.renderer.initialize();
   }

   /**
    * An existing NODE_ID_KEY provider is kept in savedNodeIdProvider and replaced by a
    * ContextAdapter for the run, and finish puts it back. If there is none, nothing is replaced or
    * restored.
    */
   protected void setupGraph(AbstractGraphLayouter layoutGraph) {
      this.fireBeforeLayout(layoutGraph);
      this.savedNodeIdProvider = layoutGraph.getDataProvider(GroupingKeys.NODE_ID_KEY);
      if (this.savedNodeIdProvider != null) {
         layoutGraph.addDataProvider(GroupingKeys.NODE_ID_KEY, new ContextAdapter(this));
      }

      if (this.autoInit) {
         BoundsCalculator.prepare(layoutGraph);
      }

   }

   public RunContext buildStageChain() {
      return this.context;
   }

   RunContext getContextRaw() {
      return this.context;
   }

   void setContext(RunContext context) {
      this.context = context;
   }

   protected void resetContext() {
      this.graph.reset();
   }

   public GraphLayoutInfo createGraph(AbstractGraphLayouter layoutGraph) {
      return new GraphLayoutInfo(layoutGraph);
   }

   protected void runInitActions() {
      boolean singleStep = SpacingPolicy.singleStep;

      for(int i = 0; i < this.initActions.size(); ++i) {
         ((LayoutAction)this.initActions.get(i)).apply(this.context, this.graph);
         if (singleStep) {
            break;
         }
      }

   }

   protected void fireBeforeLayout(AbstractGraphLayouter layoutGraph) {
      boolean singleStep = SpacingPolicy.singleStep;

      for(int i = 0; i < this.extraListeners.size(); ++i) {
         ((LayoutListener)this.extraListeners.get(i)).beforeLayout(layoutGraph);
         if (singleStep) {
            break;
         }
      }

   }

   protected void fireAfterLayout(AbstractGraphLayouter layoutGraph) {
      boolean singleStep = SpacingPolicy.singleStep;

      for(int i = 0; i < this.extraListeners.size(); ++i) {
         ((LayoutListener)this.extraListeners.get(i)).afterLayout(layoutGraph);
         if (singleStep) {
            break;
         }
      }

   }

   /**
    * layoutEnabled and ready are passed as primitive values at prepare time, so changing them
    * during a run does not reach the current context.
    */
   protected RunContext createContext() {
      return new RunContext(this.graph, this, this.layoutEnabled, this.ready);
   }

   public double getSpacingX() {
      return this.spacingX;
   }

   public void setSpacingX(double spacingX) {
      this.spacingX = spacingX;
   }

   public double getSpacingY() {
      return this.spacingY;
   }

   public void setSpacingY(double spacingY) {
      this.spacingY = spacingY;
   }

   public boolean isLayoutEnabled() {
      return this.layoutEnabled;
   }

   public void setLayoutEnabled(boolean layoutEnabled) {
      this.layoutEnabled = layoutEnabled;
   }

   public void addForceSource(ForceSource item) {
      this.forceSources.add(item);
   }

   public List getForceSources() {
      return Collections.unmodifiableList(this.forceSources);
   }

   /**
    * Removes only the first equal entry found by indexOf, so an item added twice is still listed
    * once; a missing item is ignored. The other remove methods work the same way.
    */
   public void removeForceSource(ForceSource item) {
      int index = this.forceSources.indexOf(item);
      if (index >= 0) {
         this.forceSources.remove(index);
      }
   }

   public void addPreAction(LayoutAction action) {
      this.preActions.add(action);
   }

   public void removePreAction(LayoutAction action) {
      int index = this.preActions.indexOf(action);
      if (index >= 0) {
         this.preActions.remove(index);
      }
   }

   public List getFinalActions() {
      return Collections.unmodifiableList(this.preActions);
   }

   public void addFinalAction(LayoutAction action) {
      this.finalActions.add(action);
   }

   public void removeFinalAction(LayoutAction action) {
      int index = this.finalActions.indexOf(action);
      if (index >= 0) {
         this.finalActions.remove(index);
      }
   }

   public List getPreActions() {
      return Collections.unmodifiableList(this.finalActions);
   }

   public void addPostAction(LayoutAction action) {
      this.postActions.add(action);
   }

   public void removePostAction(LayoutAction action) {
      int index = this.postActions.indexOf(action);
      if (index >= 0) {
         this.postActions.remove(index);
      }
   }

   public List getPostActions() {
      return Collections.unmodifiableList(this.postActions);
   }

   public void addInitAction(LayoutAction action) {
      this.initActions.add(action);
   }

   public void removeInitAction(LayoutAction action) {
      int index = this.initActions.indexOf(action);
      if (index >= 0) {
         this.initActions.remove(index);
      }
   }

   public boolean isRunning() {
      return this.running;
   }

   public LayoutInfo getGraph() {
      return this.graph;
   }

   public GraphLayoutInfo getGraphModel() {
      return this.graph;
   }

   Measurer getMeasurer() {
      return this.measurer;
   }

   void setMeasurer(Measurer measurer) {
      this.measurer = measurer;
   }

   public ForceSettings getStrategy() {
      return this.strategy;
   }

   public void setStrategy(ForceSettings strategy) {
      this.strategy = strategy;
   }

   Renderer getRenderer() {
      return this.renderer;
   }

   void setRenderer(Renderer renderer) {
      this.renderer = renderer;
   }

   NodeModel getModel() {
      return this.model;
   }

   void setModel(NodeModel model) {
      this.model = model;
   }

   public void addListener(LayoutListener listener) {
      this.extraListeners.add(listener);
   }

   public void removeListener(LayoutListener listener) {
      int index = this.extraListeners.indexOf(listener);
      if (index >= 0) {
         this.extraListeners.remove(index);
      }
   }

   /**
    * Static accessor for package code; returns null before any run, or when the graph had no
    * NODE_ID_KEY provider.
    */
   static BoolMap getSavedNodeIdProvider(LayoutEngine engine) {
      return engine.savedNodeIdProvider;
   }
}
