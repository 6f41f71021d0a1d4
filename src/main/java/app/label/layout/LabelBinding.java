/*
 * Pairs a value with a BoundsProvider so that bounds requests go to that provider. It can also
 * keep the layout node and the oriented box the provider came from. Which constructor is used
 * decides the target: a provider given directly, the key node's oriented box, or an explicit
 * placement box. resolve() delegates to whichever target that constructor stored.
 */
package app.label.layout;

import app.geom.BoundsProvider;
import app.geom.OrientedBox;
import app.geom.Rect;
import app.layout.LayoutNode;

/**
 * Link between a value and the bounds provider of a node or placement.
 * Keeps the type and placement used for layout computation.
 */
class LabelBinding implements BoundsProvider {
  /**
   * Kind codes for the type field; callers read them back through getType().
   */
  static final byte KIND_NONE= 0;
  static final byte KIND_DIRECT= 1;
  static final byte KIND_NESTED= 2;
  static final byte KIND_GROUPED= 3;

  private LayoutNode key;
  private Object value;
  private BoundsProvider target;
  private byte type;
  private OrientedBox placement;

    /**
     * Leaves key and placement null, so getKey() and getPlacement() return null for bindings made
     * this way.
     */
    LabelBinding(Object value, BoundsProvider target, byte type) {
    this.value=value;
    this.target=target;
    this.type= type;
    this.key=null;
  }
    /**
     * The key must be non-null, because its oriented box is read here to obtain the target
     * provider.
     */
    LabelBinding(Object value, LayoutNode key, byte type) {
    this.value=value;
    this.key=key;
    this.target= key.getOrientedBox().getBoundsProvider();
    this.type= type;
    }


    /**
     * Runs the key-based constructor first and then replaces its target with the placement box's
     * provider. Both key and help are therefore dereferenced and must be non-null.
     */
    public LabelBinding(Object value, LayoutNode key, byte type, OrientedBox help) {
        this(value, key, type);
        this.placement = help;
        this.target = help.getBoundsProvider();
    }

  public Object getValue(){
    return this.value;
  }
    public BoundsProvider getTarget(){
    return this.target;
  }
  public byte getType(){
    return this.type;
  }
  public LayoutNode getKey(){
    return this.key;
  }
  public Rect resolve() {
    return this.target.resolve();
  }
    public OrientedBox getPlacement() {
        return this.placement;
    }

}
