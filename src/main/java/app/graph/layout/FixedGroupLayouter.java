package app.graph.layout;

/**
 * The force-directed layout of a grouped graph whose groups keep their boxes: the content of a
 * fixed group stays inside it, other nodes stay out. FIXED_GROUPS_KEY marks the fixed groups;
 * without it every group is fixed.
 */
public class FixedGroupLayouter extends LayoutEngine {
   public static final Object FIXED_GROUPS_KEY = "app.graph.layout.FixedGroupLayouter.FIXED_GROUPS_KEY";

   public FixedGroupLayouter() {
      this.setSwimLaneEnabled(false);
      EdgeLabelLayout forces = new EdgeLabelLayout(this);
      this.addInitAction(forces);
      this.addFinalAction(new FixedGroupingStage(this, forces));
   }
}
