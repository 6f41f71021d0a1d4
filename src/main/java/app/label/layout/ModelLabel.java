/*
 * Label element for a node label driven by a LabelModelProvider. When selected, layout keeps only
 * the label's current placement; otherwise it asks the label's strategy for all its candidates.
 * Either way the result is stored in the inherited labels list. reset restores the strategy's
 * default parameter.
 */
package app.label.layout;

import app.geom.NodeExtent;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.LabelModelProvider;
import app.layout.NodeLabelBox;
import app.layout.NodeLabelStrategy;
import app.table.ConstantTable;
import app.util.Logger;

/**
 * Label element driven by a LabelModelProvider.
 */
class ModelLabel extends LabelElement {
  LabelModelProvider model;
  private static final long seedKey= ConstantTable.wrap(-6810285523756322089L, 8301707029126164316L, null).step(93356809269114L);

  public ModelLabel(int index, LabelModelProvider model) {
    super(index);
    this.mode = 0;
    this.model = model;
  }

  public void layout(AbstractGraphLayouter dispatcher){
    long mask= seedKey ^ 0x15694ebf1fd1L;;
    boolean isOn=Flags.mode==0;
    NodeLabelStrategy modelObject= this.model.getModelParameter();
    Object modelParams= this.model.getModelValue();
    // The dispatcher looks up the node that owns this label; that node's box is the reference for
    // every placement below.
    Node node= dispatcher.getEdgeSource(this.model);
    if(isSelected()){
      if(modelObject!=null){
        // A missing parameter falls back to the strategy default, so getLabelPlacement always
        // receives a value.
        if(modelParams==null) modelParams= modelObject.getDefaultParameter();
        NodeExtent bounds= this.model.getCell().getSize();

        this.labels= new NodeList();
        this.labels.add(new NodeLabelBox(modelObject.getLabelPlacement(bounds, dispatcher.nodeBoxOf(node),modelParams), modelParams, this.model,false));
        if (isOn) return;
      }
      // Reached when the element is selected but has no strategy, or when Flags.mode is not 0.
      // With Flags.mode 0 the method then returns and labels stays unchanged.
      Logger.debug("Label Model null !");
      if (isOn) return;
    }
    this.labels= modelObject.getLabelCandidates(this.model, dispatcher.nodeBoxOf(node));

  }
  /**
   * Overwrites the provider's parameter with the default, discarding any position chosen earlier.
   */
  public void reset(){
      model.setModelValue(model.getModelParameter().getDefaultParameter());
  }

  public String toString(){
    return  this.model.toString();
  }
}
