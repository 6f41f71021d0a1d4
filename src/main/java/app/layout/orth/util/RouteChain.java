package app.layout.orth.util;

import java.util.ArrayList;

/**
 * The handles of a found route, from its start to its goal.
 */
class RouteChain {
   private final ArrayList handles;

   RouteChain(ArrayList handles) {
      this.handles = handles;
   }

   RouteHandle get(int index) {
      return (RouteHandle)this.handles.get(index);
   }

   int size() {
      return this.handles.size();
   }

   int indexOf(RouteHandle handle) {
      return this.handles.indexOf(handle);
   }

   void set(int index, RouteHandle handle) {
      this.handles.set(index, handle);
   }

   ArrayList getHandles() {
      return this.handles;
   }
}
