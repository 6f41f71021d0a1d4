package app.layout2;

/**
 * A router whose edges flow in the orientation of the layout.
 */
class FlowRouter {
  Orientation orientation = Orientation.DEFAULT;
}
