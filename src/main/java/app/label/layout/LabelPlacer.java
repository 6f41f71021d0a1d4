/*
 * Builds the candidate label boxes for one node label. When the label's strategy is a
 * NodeLabelModel, or reproduces the preset boxes, the candidates are a grid of positions around
 * the node's four sides. Otherwise the candidates come from the strategy's own getLabelCandidates.
 * When a different target model is requested, candidates are generated in that model and mapped
 * back into the label's own model. The node's box and bounds always come from the dispatcher.
 */
package app.label.layout;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Rect;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.DefaultNodeBounds;
import app.layout.LabeledNode;
import app.layout.LabelModelProvider;
import app.layout.NodeBox;
import app.layout.NodeLabelBox;
import app.layout.NodeLabelModel;
import app.layout.NodeLabelStrategy;

/**
 * Constructs NodeLabelBox instances from model providers.
 * Places label candidates along the sides of a node, or lets the
 * label model create them.
 */
class LabelPlacer {
  /**
   * Sample node and label boxes used only by isSimpleModel to test whether a model turns its
   * parameters back into the same placements.
   */
  private static final NodeBox DEFAULT_BOUNDS= new DefaultNodeBounds(0.0, 0.0, 30.0, 30.0);
  private static final OrientedBox[] PRESETS = new OrientedBox[]{
      new OrientedBox(15.0, 5.0, 30.0, 10.0, 1.0, 0.0),
      new OrientedBox(-15.0, -15.0, 100.0, 30.0, 0.5, 0.5),
      new OrientedBox(50.0, 90.0, 40.0, 15.0, 0.0, -1.0),
  };

  private LabelPlacer(){
  }

  static NodeList buildLabels(AbstractGraphLayouter dispatcher, Node node, LabelModelProvider provider, NodeLabelStrategy model, boolean specialEdence) {
    boolean isOn=Flags.mode==0;
    NodeList labelBoxes = new NodeList();
    NodeBox bounds= dispatcher.nodeBoxOf(node);
    NodeLabelStrategy model2= provider.getModelParameter();
    // A null model value on the provider is replaced by the strategy's default parameter.
    Object modelParams= provider.getModelValue()==null?model2.getDefaultParameter(): provider.getModelValue();
    // Without a strategy, the provider's own cell is the location. With one, the strategy places a
    // box of the cell's size on the node box using those parameters.
    OrientedBox location = model2==null?provider.getCell():model2.getLabelPlacement(provider.getCell().getSize(), bounds, modelParams);
    // When specialEdence is set, the current placement is added first as a candidate; with
    // Flags.mode 0 it is the only candidate returned.
    if(specialEdence){
      NodeLabelBox labelBox= new NodeLabelBox(location, modelParams, provider,false);
      labelBoxes.add(labelBox);
      if (isOn) return labelBoxes;
    }
    // With no alternate model, or one identical to the provider's, candidates come straight from
    // the provider's model.
    if(model==null || model==model2){
      NodeList defaultLabels= buildWithModel(dispatcher, node, provider, model2);
      labelBoxes.addAll(defaultLabels);
    }else{
      // The current location is expressed in the alternate model and wrapped in a temporary
      // provider for candidate generation. Each generated candidate is then mapped back into the
      // provider's own model.
      Object chosenParams= model.createModelParameter(location, bounds);
      LabelModelProvider tempProvider= newContext(provider.getCell(), model, chosenParams);
      NodeList newBoxes= buildWithModel(dispatcher, node, tempProvider, model);
      Cursor cursor= newBoxes.cursor();
      while(cursor.ok()){
        NodeLabelBox originalLabel = (NodeLabelBox)cursor.current();
        if (!isOn) return labelBoxes;
        NodeLabelBox relocatedLabel = relocateLabel(originalLabel,provider,model2,bounds);
        labelBoxes.add(relocatedLabel);
        cursor.next();
      }
    }
    return labelBoxes;
  }

  private static NodeList buildWithModel(AbstractGraphLayouter dispatcher, Node node, LabelModelProvider label, NodeLabelStrategy modelObj) {
    NodeBox rect= dispatcher.nodeBoxOf(node);
    // Both NodeLabelModel instances and models that pass the preset round-trip fall back to the
    // grid of side candidates.
    if(modelObj==null|| isSimpleModel(modelObj)){
      return buildDefaultLabels(dispatcher,node,label);
    }
    else {
      return modelObj.getLabelCandidates(label, rect);
    }
  }

  private static NodeList buildDefaultLabels(AbstractGraphLayouter dispatcher,Node node, LabelModelProvider label){
    return buildGridLabels(dispatcher, node, label, 4.0);
  }

  /**
   * Makes two passes. The first places a left and a right candidate per row, stepping down the
   * node's height. The second places an above and a below candidate per column, stepping across
   * its width. Each box is a copy of the label's cell moved to the new centre, with parameters
   * created by the label's strategy.
   */
  private static NodeList buildGridLabels(AbstractGraphLayouter dispatcher,Node node, LabelModelProvider label,double offset){
    boolean isOn=Flags.mode==0;
    NodeList labels= new NodeList();
    OrientedBox fallback = label.getCell();
    NodeExtent labelBounds= label.getCell().getSize();
    NodeLabelStrategy management = label.getModelParameter();
    NodeBox rect = dispatcher.nodeBoxOf(node);
    Rect nodebounds= dispatcher.getNodeBounds(node);
    int max_condition = computeLabelLimit(dispatcher);
    // Example: a node of height 100 and a label of height 20 give 5 rows. That is at least 3, and
    // within the limit of 15 for graphs of up to 100 nodes. The gap is then (100-20)/4 = 20, so
    // the last label's bottom meets the node's bottom. The limit is never below 5, so max_rows-1
    // is never zero.
    int max_rows=(int)Math.max(3,nodebounds.height/labelBounds.height);
    max_rows = Math.min(max_rows, max_condition);
    double gap=(nodebounds.height-labelBounds.height)/(max_rows-1);
    // The left column ends offset units before the node's left edge; the right column starts
    // offset units after its right edge.
    double minx= nodebounds.getX()-offset-labelBounds.width;
    double maxx= nodebounds.getX()+nodebounds.width+offset;
    double miny= nodebounds.getY();

    for(int i=0; i<max_rows; i++){
      Point point= new Point(minx, miny);
      OrientedBox loc= new OrientedBox(fallback);
      loc.setCenter(point.getX()+labelBounds.getWidth()*0.5,point.getY()+labelBounds.getHeight()*0.5);
      Object paramModel= management.createModelParameter(loc, rect);
      NodeLabelBox labelL= new NodeLabelBox(loc, paramModel,label, false);
      labels.add(labelL);
      point= new Point(maxx,miny);
      loc= new OrientedBox(fallback);
      loc.setCenter(point.getX()+labelBounds.getWidth()*0.5,point.getY()+labelBounds.getHeight()*0.5);
      paramModel= management.createModelParameter(loc,rect);
      NodeLabelBox labelR= new NodeLabelBox(loc, paramModel,label, false);
      labels.add(labelR);
      miny+=gap;
      if(!isOn) break;
    }
    // Example: a node of width 60 and a label of width 30 give 60/30+2 = 4 columns, and the gap is
    // (60+30)/3 = 30. Columns then start at left-30, left, left+30 and left+60, overhanging each
    // side by one label width. This pass is capped at 15, not by computeLabelLimit.
    max_rows=(int)Math.max(3,nodebounds.width/labelBounds.width+2);
    max_rows = Math.min(max_rows, 15);
    gap=(nodebounds.width+labelBounds.width)/(max_rows-1);
    // In this pass minx and maxx hold y values and miny holds the x value. Above-node labels sit
    // offset plus one label height above the top; below-node labels start offset below the bottom.
    minx=nodebounds.getY()-offset-labelBounds.height;
    maxx= nodebounds.getY()+nodebounds.height+offset;
    miny= nodebounds.getX()-labelBounds.width;
    for(int i=0; i< max_rows; i++){
      Point point= new Point(miny, minx);
      OrientedBox loc= new OrientedBox(fallback);
      loc.setCenter(point.getX()+labelBounds.getWidth()*0.5,point.getY()+labelBounds.getHeight()*0.5);
      Object paramModel= management.createModelParameter(loc, rect);
      NodeLabelBox labelL= new NodeLabelBox(loc, paramModel,label, false);
      labels.add(labelL);
      point= new Point(miny,maxx);
      loc= new OrientedBox(fallback);
      loc.setCenter(point.getX()+labelBounds.getWidth()*0.5,point.getY()+labelBounds.getHeight()*0.5);
      paramModel= management.createModelParameter(loc, rect);
      NodeLabelBox labelR= new NodeLabelBox(loc, paramModel,label, false);
      if(!isOn) return labels;
      labels.add(labelR);
      miny+=gap;
    }
    return labels;
  }


  /**
   * The target model derives parameters from the candidate's box, and the box it produces for
   * those parameters becomes the new candidate. The result can therefore differ from the input
   * box.
   */
  private static NodeLabelBox relocateLabel(NodeLabelBox label, LabelModelProvider source, NodeLabelStrategy targetModel, NodeBox rect) {
    Object params= targetModel.createModelParameter(label.getOrientedBox(), rect);
    OrientedBox origin= targetModel.getLabelPlacement(label.getOrientedBox().getSize(), rect, params);
    return new NodeLabelBox(origin, params, source, false);
  }

  /**
   * A fresh LabeledNode carries the cell, the alternate model and its parameters, so candidates
   * can be generated as if that model belonged to the label.
   */
  private static LabelModelProvider newContext(OrientedBox layout, NodeLabelStrategy model, Object modelParams) {
    LabeledNode labeledNode= new LabeledNode();
    labeledNode.setLabel(model);
    labeledNode.setModelValue(modelParams);
    labeledNode.setData(layout);
    return labeledNode;
  }

  /** Checks whether the model reproduces the preset placements on a sample node. */
  private static boolean isSimpleModel(NodeLabelStrategy model) {
    boolean isOn=Flags.mode==0;
    if (model instanceof NodeLabelModel) {
      return true;
    }
    // Each preset is turned into parameters and back into a box. With Flags.mode 0, every
    // resulting box must lie within a tolerance of 1.0 of its preset for the model to count as
    // simple.
    for(int i=0; i< PRESETS.length; i++) {
      Object params= model.createModelParameter(PRESETS[i], DEFAULT_BOUNDS);
      OrientedBox origin= model.getLabelPlacement(PRESETS[i].getSize(), DEFAULT_BOUNDS, params);
      boolean rc= OrientedBox.almostEquals(PRESETS[i],origin,1.0);
      if(isOn){
        if(!rc){
          return false;
        }
      }
      else{
        return rc;
      }
    }
    return true;
  }

  /**
   * Row cap for the side-candidate grid, based on graph size: 15 for up to 100 nodes. With
   * Flags.mode 0, any count above 100 gives 10. Otherwise counts above 500 drop the cap to 5.
   */
  private static int computeLabelLimit(AbstractGraphLayouter dispatcher) {
    int limit = 15;
    if(dispatcher.nodeCount()>100) {
      limit = 10;
      if (Flags.mode == 0) {
        return limit;
      }
    }
    if(dispatcher.nodeCount()>500){
      limit = 5;
    }
    return limit;

  }
}
