/*
 * Segments of different types never mix: the type alone orders them. Within one type, the switch
 * applies its own nesting and disjointness rules for each type. Any pair the switch leaves open is
 * ordered by start and then by end. Both arguments must be RouteSegment or the cast throws.
 */
package app.layout.routing;

import app.util.ComparatorTag;
import app.util.IntCompare;
import java.util.Comparator;

/**
 * Orders route segments first by their type and then by their start and end values.
 */
class IntervalComparator implements Comparator, ComparatorTag
{
    public int compare( Object a, Object b )
    {
        RouteSegment rd1 = (RouteSegment)a;
        RouteSegment rd2 = (RouteSegment)b;
        byte type1 = rd1.getType();
        byte type2 = rd2.getType();
        if( type1 != type2 ) {
            return IntCompare.compare(type1, type2);
        }
        // Only segments of the same type get here. Types 1 and 2 always return inside their
        // case. Types 0, 3 and any other type may fall through to the start/end comparison.
        switch(type1) {
            // Type 0: a segment lying strictly inside the other sorts first, and so does one that
            // ends before the other starts. Example: [2,5] against [1,8] gives -1.
            case 0:
                if (rd1.start > rd2.start) {
                    if (rd1.end < rd2.end) {
                        return -1;
                    }
                } else if(rd1.end >= rd2.end) {
                    return 1;
                }
                if (rd1.end < rd2.start) {
                    return  -1;
                }
                if (rd2.end < rd1.start) {
                    return  1;
                }
                break;
            // Type 1: a segment that starts and ends earlier comes first, and an enclosed one
            // comes before its enclosing one. Examples: [1,4] against [2,6] gives -1; [3,5]
            // against [2,6] reaches the last test, 3 >= 2, and gives -1; [1,9] against [2,6] gives
            // 1.
            case 1:
                if (rd1.start < rd2.start) {
                    if (rd1.end < rd2.end) {
                        return -1;
                    }
                } else if(rd1.end >= rd2.end) {
                    return  1;
                }
                if (rd1.start == rd2.start) {
                    if (rd1.end < rd2.end) {
                        return  -1;
                    }
                    return  1;
                }
                if (rd1.end == rd2.end) {
                    if (rd1.start < rd2.start) {
                        return  -1;
                    }
                    return  1;
                }
                if (rd1.start >= rd2.start) {
                    return  -1;
                }
                return  1;
            // Type 2 mirrors type 1: a segment that starts and ends later comes first, and an
            // enclosing one comes before its enclosed one. Example: [3,8] against [2,6] gives -1;
            // [3,5] against [2,6] gives 1.
            case 2:
                if (rd1.start > rd2.start) {
                    if (rd1.end > rd2.end) {
                        return -1;
                    }
                } else if(rd1.end <= rd2.end) {
                    return 1;
                }
                if (rd1.start == rd2.start) {
                    if (rd1.end > rd2.end) {
                        return  -1;
                    }
                    return  1;
                }
                if (rd1.end == rd2.end) {
                    if (rd1.start > rd2.start) {
                        return  -1;
                    }
                    return  1;
                }
                if (rd1.start <= rd2.start) {
                    return  -1;
                }
                return  1;
            // Type 3: the enclosing segment sorts first, and of two disjoint segments the later
            // one comes first, the reverse of type 0.
            case 3:
                if (rd1.start < rd2.start && rd1.end > rd2.end) {
                    return -1;
                }
                if (rd1.start > rd2.start && rd1.end < rd2.end) {
                    return 1;
                }
                if (rd1.end < rd2.start) {
                    return  1;
                }
                if (rd2.end < rd1.start) {
                    return  -1;
                }
                break;
        }
        // Fallback for overlaps the switch left open and for any other type: ascending start, then
        // ascending end.
        int c = IntCompare.compare(rd1.start, rd2.start);
        if(c == 0) {
            c = IntCompare.compare(rd1.end, rd2.end);
            if(c == 0) {
                return -IntCompare.compare(rd1.start, rd2.start);
            }
        }
        return c;
    }
}
