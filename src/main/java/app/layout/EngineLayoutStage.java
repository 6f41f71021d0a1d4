/*
 * Runs a LayoutEngine, created with spacing 0, for a graph. layoutWithCache creates a fresh engine
 * state and uses it as a graph data key holding the exclude map while the engine lays out. It then
 * removes that entry and puts back any value stored there before. place simply forwards to
 * layoutWithCache.
 */
package app.layout;

import app.graph.BoolMap;
import app.layout.bend.LayoutEngine;

public class EngineLayoutStage implements LayoutDataProvider
  {
    LayoutEngine engine = new LayoutEngine();
    public EngineLayoutStage ()
      {
        engine.setSpacing(0);
      }
    public Object getLayoutState()
      {
        return engine.createState();
      }
    public void setLayoutState(Object o)
      {
        engine.setState(o);
      }
    public void layoutWithCache(AbstractGraphLayouter graph, 
                                BoolMap includemap,
                                BoolMap excludemap)
      {
        Object state = getLayoutState();
        BoolMap parentState = graph.getData(state);
        graph.setData(state, excludemap);
        engine.setState(state);
        engine.setMode((byte) 2);
        engine.doLayout(graph);
        graph.removeData(state);
        // Restoring the earlier value keeps data that a caller stored under an equal key.
        if (parentState!=null)
          {
            graph.setData(state, parentState);
          }
      }
    public void place(AbstractGraphLayouter graph, BoolMap nodeMap, BoolMap edgeMap)
      {
        layoutWithCache(graph, nodeMap, edgeMap);
      }
    public LayoutEngine getEngine()
      {
        return engine;
      }
    public void setEngine(LayoutEngine engine)
      {
        this.engine = engine;
      }
  }
