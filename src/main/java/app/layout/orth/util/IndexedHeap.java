/*
 * Keeps a binary min-heap in an array, ordered by the comparator over entry keys. Every move goes
 * through place, so each HeapNode's index matches its slot, which lets remove and update start
 * from the entry itself. Insert sifts up; remove and update sift both ways.
 */
package app.layout.orth.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Binary min-heap over the keys of its entries. Each entry knows its slot, so it can be removed or
 * given a new key in logarithmic time.
 */
class IndexedHeap {
   /**
    * Slots 0 to size-1 hold entries, and the children of slot i are 2i+1 and 2i+2.
    */
   private HeapNode[] nodes;
   private int size;
   private final Comparator comparator;

   IndexedHeap(int capacity, Comparator comparator) {
      // At least 1, so doubling in insert never yields a zero length.
      this.nodes = new HeapNode[Math.max(1, capacity)];
      this.comparator = comparator;
   }

   public HeapNode insert(Object key, Object value) {
      if(this.size == this.nodes.length) {
         // Doubles when full: 4 slots become 8.
         HeapNode[] grown = new HeapNode[this.size * 2];
         System.arraycopy(this.nodes, 0, grown, 0, this.size);
         this.nodes = grown;
      }
      HeapNode node = new HeapNode(key, value);
      this.place(node, this.size++);
      this.up(node.index);
      return node;
   }

   /** The entry with the smallest key, or null when empty. */
   public HeapNode peek() {
      return this.size == 0 ? null : this.nodes[0];
   }

   public void remove(HeapNode node) {
      int i = node.index;
      // The last entry fills the hole; it may belong above or below that slot, so both sifts run.
      HeapNode last = this.nodes[--this.size];
      this.nodes[this.size] = null;
      if(last != node) {
         this.place(last, i);
         this.up(i);
         // Reads last.index again because up may have moved it.
         this.down(last.index);
      }
   }

   public void update(HeapNode node, Object key) {
      node.key = key;
      // A new key may move the entry either way; at most one of the two sifts moves it.
      this.up(node.index);
      this.down(node.index);
   }

   public boolean isEmpty() {
      return this.size == 0;
   }

   public void clear() {
      for(int i = 0; i < this.size; i++) {
         this.nodes[i] = null;
      }
      this.size = 0;
   }

   /** The values, in heap order. */
   public List elements() {
      List result = new ArrayList(this.size);
      for(int i = 0; i < this.size; i++) {
         result.add(this.nodes[i].value);
      }
      return result;
   }

   private void place(HeapNode node, int i) {
      this.nodes[i] = node;
      node.index = i;
   }

   private void up(int i) {
      HeapNode node = this.nodes[i];
      while(i > 0) {
         int parent = (i - 1) / 2;
         // Stops on ties, so an equal key stays below its parent.
         if(this.comparator.compare(node.key, this.nodes[parent].key) >= 0) {
            break;
         }
         this.place(this.nodes[parent], i);
         i = parent;
      }
      this.place(node, i);
   }

   private void down(int i) {
      HeapNode node = this.nodes[i];
      while(2 * i + 1 < this.size) {
         int child = 2 * i + 1;
         // Takes the smaller child: with child keys 5 and 3, the 3 is chosen.
         if(child + 1 < this.size && this.comparator.compare(this.nodes[child + 1].key, this.nodes[child].key) < 0) {
            child++;
         }
         if(this.comparator.compare(this.nodes[child].key, node.key) >= 0) {
            break;
         }
         this.place(this.nodes[child], i);
         i = child;
      }
      this.place(node, i);
   }
}
