package app.layout.orth.util;

import java.util.List;

/**
 * A stage of an {@link EdgeRouter} run, told of each step: {@link #prepareLayout} before the
 * search, then for each edge {@link #selectGroup}, {@link #assignGroupHandles} and
 * {@link #addGroupHandles} (extra start handles) before its search, {@link #applyGroup} after it,
 * {@link #routeGroups} once all are found, and {@link #finish} at the end of the run.
 */
abstract class RouteStage {
   private LayoutContext context;
   private PathSearchContext searchContext;

   protected void prepareLayout(LayoutContext context) {
      this.context = context;
   }

   protected void finish() {
      this.context = null;
      this.searchContext = null;
   }

   LayoutContext getContext() {
      return this.context;
   }

   PathSearchContext getSearchContext() {
      return this.searchContext;
   }

   protected void selectGroup(PathSearchContext context) {
      this.searchContext = context;
   }

   protected void assignGroupHandles(PathSearchContext context) {
      this.searchContext = context;
   }

   protected abstract void applyGroup(PathSearchContext context);

   protected abstract void routeGroups(PathSearchContext context);

   /** How far the search keeps a route at the handle from the segments of other edges. */
   protected abstract double getMinimumDistance(RouteHandle handle);

   protected abstract void addGroupHandles(List handles);
}
