package app.layout.bend;

/** An interval from low to high of a kind, carrying a payload. */
class OrderedSegment {
  private final byte kind;
  private final double low;
  private final double high;
  private final Object payload;

  OrderedSegment(byte kind, double low, double high, Object payload) {
    this.kind = kind;
    this.low = low;
    this.high = high;
    this.payload = payload;
  }

  byte getKind() {
    return kind;
  }

  Object getPayload() {
    return payload;
  }

  static double getLow(OrderedSegment s) {
    return s.low;
  }

  static double getHigh(OrderedSegment s) {
    return s.high;
  }
}
