/*
 * Wraps one label source and reports its bounds on demand according to its kind. KIND_SHAPE
 * delegates to an Interval. KIND_BINDING and KIND_MODEL ask LabelGeometry for edge- or node-label
 * bounds, using the owner and the extra value. Any other kind copies the layouter's node box for
 * the source into a new Rect.
 */
package app.label.layout;

import app.geom.BoundsProvider;
import app.geom.Interval;
import app.geom.Rect;
import app.layout.EdgeLabelSpec;
import app.layout.LabelModelProvider;
import app.layout.NodeBox;

/**
 * Label source abstraction.
 * Wraps different label sources (node label provider, segment, edge label spec, plain node)
 * behind a common interface with bounds resolution.
 */
class LabelSource implements BoundsProvider{
  static final byte KIND_PLAIN= 0;
  static final byte KIND_SHAPE= 1;
  static final byte KIND_MODEL= 2;
  static final byte KIND_BINDING = 3;

  private final LabelGeometry owner;
  Object source;
  Object extra;
  byte kind;
  int index;
  boolean enabled;
  /**
   * enabled ends up equal to selected, and index starts at 0 for callers to set.
   */
  LabelSource(LabelGeometry owner,Object source,Object extra, byte kind,boolean selected) {
    this.owner = owner;
      this.index = 0;
    this.enabled = false;
    this.source=source;
    this.extra=extra;
    this.kind=kind;
    this.enabled=selected;
  }

  /**
   * True for the two kinds whose bounds LabelGeometry computes from a label model.
   */
  public boolean usesModel(){
    return kind == KIND_MODEL||kind==KIND_BINDING;
  }
  public Rect resolve(){
    if(kind==KIND_SHAPE){
      return ((Interval)source).resolve();
    }else{
      NodeBox rect = null;
      if(kind==KIND_BINDING){
       return LabelGeometry.edgeBounds(this.owner,(EdgeLabelSpec)source,extra);
      }
      if(kind==KIND_MODEL) {
        return LabelGeometry.nodeBounds(this.owner,(LabelModelProvider)source,extra);
      }
      else rect = LabelGeometry.layouter(this.owner).nodeBoxOf(source);
      return new Rect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }
  }
}
