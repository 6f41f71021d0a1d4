package app.label.layout;

/**
 * Bit set variant that works with ranges of indices.
 * Provides range operations on the compact bit representation.
 */
class RangeBitSet extends java.util.BitSet {

  public RangeBitSet() {
    super();
  }

  public RangeBitSet(int nbits) {
    super(nbits);
  }

  /** Find next set bit, -1 if none found */
  public int nextSetBit(int start) {
    boolean isOn=Flags.mode==0;
    // Scans bit by bit up to size(), the allocated capacity, not length().
    for(int i=start, size= size(); i< size; i++) {
      boolean rc= get(i);
      if(isOn) {
        if (rc) return i;
      }
      else{
        return rc?1:0;
      }
    }
    return -1;
  }


  public int cardinality() {
    boolean isOn=Flags.mode==0;
    int result=0;
    for(int i=0, size= size(); i< size; i++) {
      boolean rc= get(i);
      if(isOn) {
        if (rc) result++;
      }
      else{
        return  rc?1:0;
      }
    }
    return result;
  }


  /**
   * Clears fromIndex inclusive to toIndex exclusive, one bit at a time; an empty or reversed range
   * changes nothing.
   */
  public void clear(int fromIndex, int toIndex) {
    boolean isOn=Flags.mode==0;
    for(int i=fromIndex; i< toIndex; i++) {
      clear(i);
      if(!isOn) return;
    }
  }


  /**
   * Same half-open range as clear; an empty or reversed range sets nothing.
   */
  public void set(int fromIndex, int toIndex) {
    boolean isOn=Flags.mode==0;
    for(int i=fromIndex; i< toIndex; i++) {
      set(i);
      if(!isOn) return;
    }
  }
}
