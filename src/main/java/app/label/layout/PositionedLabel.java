/*
 * Label element for an edge label. layout finds the edge that owns the label. When selected, it
 * builds one EdgeLabelBox at the label's current parameters; otherwise it asks the label's
 * strategy for candidates along the edge path, between the source and target node boxes. The
 * result replaces the inherited labels list. reset restores the strategy's default parameter.
 */
package app.label.layout;

import app.geom.OrientedBox;
import app.graph.Edge;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.CellState;
import app.layout.EdgeLabelBox;
import app.layout.EdgeLabelSpec;
import app.layout.EdgeLabelStrategy;
import app.layout.EdgePath;
import app.layout.NodeBox;

/**
 * Concrete label element carrying a specific EdgeLabelSpec to be
 * laid out by the label layout engine.
 */
class PositionedLabel extends LabelElement {
  EdgeLabelSpec label;


  public PositionedLabel(int index, EdgeLabelSpec label) {
    super(index);
    this.mode = 1;
    this.label = label;
  }

  public void layout(AbstractGraphLayouter dispatcher){
    EdgeLabelStrategy model= this.label.getStyle();
    Object params= this.label.getModelValue();

    Edge edge= dispatcher.getPathOwner(this.label);

    if(isSelected()) {
      // Selected without a strategy: labels is left as it was.
      if(model==null) return;
      if(params==null) params= model.getDefaultParameter();
      EdgePath path= dispatcher.edgePathOf(edge);
      NodeBox source= dispatcher.nodeBoxOf(edge.source());
      NodeBox target= dispatcher.nodeBoxOf(edge.target());
      // The placement depends on the label's size, the edge path and both end node boxes.
      OrientedBox origin = model.getLabelPlacement(this.label.getCell().getSize(), path, source, target, params);
      CellState state = this.label.getSide();
      // The flip flag comes from the label's side state, so the single candidate keeps the label's
      // current orientation.
      EdgeLabelBox labelBox = new EdgeLabelBox(origin, params, this.label, state.isFlipped());
      this.labels = new NodeList();
      this.labels.add(labelBox);
      // With Flags.mode 0 the selected path ends here. Otherwise it falls through and the
      // candidate list below replaces the single box.
      if (Flags.mode == 0) return;

    }
    this.labels= model.getLabelCandidates(  this.label,
            dispatcher.edgePathOf(edge),
            dispatcher.nodeBoxOf(edge.source()),
            dispatcher.nodeBoxOf(edge.target()));
  }

  /**
   * Overwrites the label's parameter with the strategy default, discarding any position chosen
   * earlier.
   */
  public void reset(){
      label.setModelValue(label.getStyle().getDefaultParameter());
  }

    public String toString(){
        return  this.label.toString();
    }
}
