package app.layout.orth.util;

/**
 * An entry of a group, standing for its key (the element whose int value orders it).
 */
class GroupEntry {
   private final Object key;

   GroupEntry(Object key) {
      this.key = key;
   }

   static Object getKey(GroupEntry entry) {
      return entry.key;
   }
}
