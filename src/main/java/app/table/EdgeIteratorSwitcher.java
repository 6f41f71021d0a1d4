/*
 * Supplies edge iterators by delegating to an EdgeIterable or an AlternateIterator, chosen by the
 * alternate flag. The hidden, visible and selected flags are stored here and copied into the
 * delegate whenever it is rebuilt, so switching modes keeps the current settings. When enabled is
 * set, both iterate methods wrap the delegate in a FilteredIterator that uses the selected flag.
 */
package app.table;

import java.util.Iterator;

public final class EdgeIteratorSwitcher implements IteratorProvider {
   private IteratorProvider delegate;
   private final EdgeContext edgeContext;
   boolean alternate;
   boolean hidden;
   boolean visible;
   boolean selected;
   boolean enabled;

   public EdgeIteratorSwitcher(EdgeContext ec) {
      this.edgeContext = ec;
      // visible starts true, while hidden, selected and enabled start false, and these are the
      // values passed to the first EdgeIterable.
      this.visible = true;
      EdgeIterable it = new EdgeIterable();
      it.setHidden(this.hidden);
      it.setVisible(this.visible);
      it.setSelected(this.selected);
      this.delegate = it;
   }

   public Iterator iterateForward(ElementRef node, int location) {
      IteratorProvider it = this.delegate;
      if (this.isEnabled()) {
         it = new FilteredIterator(it, this.isSelected());
      }

      return it.iterateForward(node, location);
   }

   public Iterator iterateReverse(ElementRef node, int location) {
      IteratorProvider it = this.delegate;
      if (this.isEnabled()) {
         it = new FilteredIterator(it, this.isSelected());
      }

      return it.iterateReverse(node, location);
   }

   boolean isAlternate() {
      return this.alternate;
   }

   void setAlternate(boolean alternate) {
      // An unchanged value leaves the current delegate in place.
      if (this.alternate != alternate) {
         this.alternate = alternate;
         EdgeIterable it;
         if (this.alternate) {
            // AlternateIterator receives only the hidden flag; visible and selected stay stored
            // here but are not passed to it.
            AlternateIterator hit = new AlternateIterator(this.edgeContext, null);
            hit.hidden = this.hidden;
            this.delegate = hit;
            if (!DebugFlags.enabled) {
               return;
            }
         }

         it = new EdgeIterable();
         it.setHidden(this.hidden);
         it.setVisible(this.visible);
         it.setSelected(this.selected);
         this.delegate = it;
      }
   }

   boolean isVisible() {
      return this.visible;
   }

   void setVisible(boolean visible) {
      this.visible = visible;
      // Only an EdgeIterable delegate receives visible; in alternate mode the value is just stored
      // for the next rebuild.
      if (!this.alternate) {
         ((EdgeIterable)this.delegate).setVisible(visible);
      }
   }

   boolean isSelected() {
      return this.selected;
   }

   void setSelected(boolean selected) {
      this.selected = selected;
      if (!this.alternate) {
         ((EdgeIterable)this.delegate).setSelected(selected);
      }
   }

   boolean isHidden() {
      return this.hidden;
   }

   void setHidden(boolean hidden) {
      this.hidden = hidden;
      if (!this.alternate) {
         ((EdgeIterable)this.delegate).setHidden(hidden);
         if (!DebugFlags.enabled) {
            return;
         }
      }

      ((AlternateIterator)this.delegate).hidden = hidden;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
