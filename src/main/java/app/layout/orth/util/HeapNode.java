package app.layout.orth.util;

/**
 * An entry of an {@link IndexedHeap}: its key, its value and its current slot in the heap.
 */
class HeapNode {
   Object key;
   final Object value;
   int index;

   HeapNode(Object key, Object value) {
      this.key = key;
      this.value = value;
   }
}
