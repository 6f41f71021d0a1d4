/*
 * Lays out a row of ports along two axes. On the y axis, ports start at originY plus
 * trailingOffset and are stepY apart. On the x axis they start at originX plus leadingOffset and
 * are stepX apart. The port count is the size of a lazily created edge list, so every length grows
 * with each edge added at either end. Two cursors hand out successive port positions, and every
 * setter of an origin, offset, step or gap calls resetCursors, so the cursors restart at the first
 * port after any change. Subclasses supply interpolate and interpolateInverse, which turn a local
 * pair into x and y offsets.
 */
package app.layout.routing;

import app.graph.Edge;
import app.graph.EdgeList;
import app.geom.Point;

abstract class AbstractPortLayout implements SpacingSpec {
   protected double originX = (double)0.0F;
   protected double stepX = (double)10.0F;
   protected double leadingOffset = (double)20.0F;
   protected double originY = (double)0.0F;
   protected double stepY = (double)10.0F;
   protected double trailingOffset = (double)0.0F;
   /**
    * lowerGap and upperGap enter only the totals from getTotalLength and getExtent; setBase and
    * setOffset also copy them into stepY and stepX.
    */
   protected double lowerGap;
   protected double upperGap;
   /**
    * Cursors for the next port position on each axis, advanced by getRightBound and getLeftBound.
    */
   private double nextY;
   private double nextX;
   private EdgeList segments;

   public AbstractPortLayout() {
      super();
      this.resetCursors();
   }

   /**
    * Example: originY 0, trailingOffset 0 and stepY 10 with 4 ports give 0 + 0 + 3 * 10 = 30; with
    * no ports the result is just originY.
    */
   public double getLength() {
      int count = this.getCount();
      return count < 1 ? this.originY : this.originY + this.trailingOffset + (double)(count - 1) * this.stepY;
   }

   /**
    * Same formula on the x axis: the defaults (originX 0, leadingOffset 20, stepX 10) with 3 ports
    * give 20 + 2 * 10 = 40.
    */
   public double getAverageSpacing() {
      int count = this.getCount();
      return count < 1 ? this.originX : this.originX + this.leadingOffset + (double)(count - 1) * this.stepX;
   }

   /**
    * getLength plus lowerGap; with no ports the gap is not added, so the result is originY alone.
    */
   public double getTotalLength() {
      int count = this.getCount();
      return count < 1 ? this.originY : this.originY + this.trailingOffset + (double)(count - 1) * this.stepY + this.lowerGap;
   }

   /**
    * Same shape as getAverageSpacing but adds upperGap.
    */
   public double getExtent() {
      int count = this.getCount();
      return count < 1 ? this.originX : this.originX + this.leadingOffset + (double)(count - 1) * this.stepX + this.upperGap;
   }

   /**
    * With the defaults, nextX becomes 0 + 20 = 20, so getLeftBound then returns 20, 30, 40 and so
    * on.
    */
   public void resetCursors() {
      this.nextY = this.originY + this.trailingOffset;
      this.nextX = this.originX + this.leadingOffset;
   }

   // returns the current vertical cursor and advances it by one step
   public double getRightBound() {
      double current = this.nextY;
      this.nextY += this.stepY;
      return current;
   }

   // returns the current horizontal cursor and advances it by one step
   public double getLeftBound() {
      double current = this.nextX;
      this.nextX += this.stepX;
      return current;
   }

   public void setMaximum(double trailingOffset) {
      this.trailingOffset = trailingOffset;
      this.resetCursors();
   }

   public void setSpacingAfter(double leadingOffset) {
      this.leadingOffset = leadingOffset;
      this.resetCursors();
   }

   public void setMinimum(double originY) {
      this.originY = originY;
      this.resetCursors();
   }

   /**
    * One value sets both the gap after the last y port and the spacing between ports, whereas
    * setTarget changes only the gap.
    */
   public void setBase(double lowerGap) {
      this.lowerGap = lowerGap;
      this.stepY = lowerGap;
      this.resetCursors();
   }

   public void setTarget(double lowerGap) {
      this.lowerGap = lowerGap;
      this.resetCursors();
   }

   public void setSpacingBefore(double originX) {
      this.originX = originX;
      this.resetCursors();
   }

   /**
    * One value sets both upperGap and stepX, whereas setWidth changes only upperGap.
    */
   public void setOffset(double upperGap) {
      this.upperGap = upperGap;
      this.stepX = upperGap;
      this.resetCursors();
   }

   public void setWidth(double upperGap) {
      this.upperGap = upperGap;
      this.resetCursors();
   }

   /**
    * Adding at the front changes the count used by every length method but leaves the cursors
    * where they are.
    */
   public void setFirstNode(Edge edge) {
      this.getEdgeList().addFirst(edge);
   }

   public int getCount() {
      return this.segments != null ? this.segments.size() : 0;
   }

   /**
    * Creates the list on first use; getCount reports 0 without creating it.
    */
   public EdgeList getEdgeList() {
      if (this.segments == null) {
         this.segments = new EdgeList();
      }

      return this.segments;
   }

   /**
    * Gives the x part of a local pair; computePoint pairs it with interpolateInverse for the y
    * part.
    */
   abstract double interpolate(double localX, double localY);

   abstract double interpolateInverse(double localX, double localY);

   public Point computePoint(double localX, double localY) {
      return new Point(this.interpolate(localX, localY), this.interpolateInverse(localX, localY));
   }

   public void setLastNode(Edge edge) {
      this.getEdgeList().addLast(edge);
   }

   // The SpacingSpec names of the members above: the ports run along the y axis of the side,
   // from originY (the minimum length) and the trailing offset (the margin), stepY apart.

   public int getPortCount() {
      return this.getCount();
   }

   public EdgeList getEdges() {
      return this.getEdgeList();
   }

   public void addEdge(Edge edge) {
      this.setLastNode(edge);
   }

   public void placeEdge(Edge edge) {
      this.setFirstNode(edge);
   }

   public Point toRelativePoint(double localX, double localY) {
      return this.computePoint(localX, localY);
   }

   public Point toPoint(double localX, double localY) {
      return this.computeOffsetPoint(localX, localY);
   }

   public double getOffset(double localX, double localY) {
      return this.interpolate(localX, localY);
   }

   public double getCoordinate(double localX, double localY) {
      return this.interpolateInverse(localX, localY);
   }

   /**
    * Each call returns the current y cursor and moves it on by stepY, so successive calls yield
    * successive port positions.
    */
   public double nextOffset() {
      return this.getRightBound();
   }

   public double getFullLength() {
      return this.getTotalLength();
   }

   public double getMinimumLength() {
      return this.originY;
   }

   public void setMinimumLength(double length) {
      this.setMinimum(length);
   }

   public double getMargin() {
      return this.trailingOffset;
   }

   public void setMargin(double margin) {
      this.setMaximum(margin);
   }

   public void setSpacing(double spacing) {
      this.setBase(spacing);
   }

   public void setTrailingMargin(double margin) {
      this.setTarget(margin);
   }

   // the x axis

   public double getStart() {
      return this.originX;
   }

   public void setStart(double start) {
      this.setSpacingBefore(start);
   }

   public void setLeadingMargin(double margin) {
      this.setSpacingAfter(margin);
   }

   /**
    * Goes through setOffset, so it sets stepX as well as upperGap.
    */
   public void setMaximumLength(double spacing) {
      this.setOffset(spacing);
   }

   /**
    * Goes through setWidth, so only upperGap changes and stepX stays.
    */
   public void setEnd(double gap) {
      this.setWidth(gap);
   }
}
