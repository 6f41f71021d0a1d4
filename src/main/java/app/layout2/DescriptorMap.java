/*
 * Map view whose get ignores its key and returns the descriptor given at construction for every
 * lookup.
 */
package app.layout2;

import app.util.MapAdapter;

class DescriptorMap extends MapAdapter {
  private final NodeDescriptor descriptor;
  private final LayoutModel2 model;

  DescriptorMap (LayoutModel2 model, NodeDescriptor descriptor) {
    this.model = model;
    this.descriptor = descriptor;
  }

  public Object get (Object arg) {
    return descriptor;
  }
}
