package app.layout.orth.util;

import app.geom.Anchor;

import java.util.List;

/**
 * The bounds of a {@link NodeGroup} or of one of its members: level, orientation, the origin and
 * the lower and upper spans it covers, and the anchor (side) it shares with the others.
 */
class GroupBounds {
   private NodeGroup group;
   private final int level;
   private final Anchor orientation;
   private final Range origin;
   private final Range lowerSpan;
   private final Range upperSpan;
   private final List members;
   private byte anchor;

   GroupBounds(NodeGroup group, int level, Anchor orientation, Range origin, Range lowerSpan, Range upperSpan, List members) {
      this.group = group;
      this.level = level;
      this.orientation = orientation;
      this.origin = origin;
      this.lowerSpan = lowerSpan;
      this.upperSpan = upperSpan;
      this.members = members;
   }

   int level() {
      return this.level;
   }

   Anchor orientation() {
      return this.orientation;
   }

   byte anchor() {
      return this.anchor;
   }

   Range lowerSpan() {
      return this.lowerSpan;
   }

   Range upperSpan() {
      return this.upperSpan;
   }

   void setGroup(NodeGroup group) {
      this.group = group;
   }

   void setAnchor(byte anchor) {
      this.anchor = anchor;
   }
}
