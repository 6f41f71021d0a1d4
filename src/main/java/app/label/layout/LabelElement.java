/*
 * Base for a labeling element that holds its index, a selection flag and the list of label
 * candidates. In the subclasses shown, layout() rebuilds that list and reset() restores the
 * label's default model parameter.
 */
package app.label.layout;

import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;

/**
 * Represents a labeling element within a label processing context.
 */
abstract class LabelElement {
  public static final int KIND_PRIMARY = 0;
  public static final int KIND_SECONDARY = 1;

  private int index;

  /**
   * Stays null until layout() or setLabels assigns it, so getLabels() can return null before the
   * first layout.
   */
  protected NodeList labels;


  private boolean selected;
  /**
   * ModelLabel sets this to 0 and PositionedLabel sets it to 1.
   */
  protected int mode;

  public LabelElement(int index){
    this.index=index;
    this.selected=false;
  }

  public int getIndex() {
    return this.index;
  }

  public NodeList getLabels() {
    return this.labels;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

 abstract public void layout(AbstractGraphLayouter dispatcher);

 abstract public void reset();

 void setLabels(NodeList labels){
   this.labels=labels;
 }
}
