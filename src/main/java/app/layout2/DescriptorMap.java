package app.layout2;

import app.util.MapAdapter;

class DescriptorMap extends MapAdapter {
  private final NodeDescriptor val$descriptor;
  private final LayoutModel2 this$0;

  DescriptorMap (LayoutModel2 this$0, NodeDescriptor descriptor) {
    this.this$0 = this$0;
    this.val$descriptor = descriptor;
  }

  /**
   * Returns the same descriptor for every key, including null.
   */
  public Object get (Object arg) {
    return val$descriptor;
  }
}
