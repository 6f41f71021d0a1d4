package app.layout2;

import app.layout.AbstractGraphLayouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of a block of a {@link ContainerLayout}, level 0 holding its root.
 */
class ChildLayoutMap {
  private final ContainerLayout layout;
  private final List<LayoutRecord> levels = new ArrayList<>();
  private double scale;

  ChildLayoutMap(ContainerLayout layout, AbstractGraphLayouter graph) {
    this.layout = layout;
  }

  /** The group key of the block. */
  Object getGroupKey() {
    return layout.getGroupKey();
  }

  void setScale(double scale) {
    this.scale = scale;
  }

  /** The record of a level, made when first asked for. */
  LayoutRecord level(int index) {
    while (levels.size() <= index) {
      levels.add(new LayoutRecord(this, levels.size()));
    }
    return levels.get(index);
  }
}
