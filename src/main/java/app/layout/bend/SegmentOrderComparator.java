/*
 * Orders OrderedSegment values first by kind, then within each kind by how their low-high
 * intervals nest or start, with different rules for each of four kinds. Identical intervals fall
 * back to the optional delegate on the payloads and compare equal without one.
 */
package app.layout.bend;

import app.util.ComparatorTag;
import app.util.IntCompare;

import java.util.Comparator;

class SegmentOrderComparator implements Comparator, ComparatorTag{
    private Comparator delegate;

    public SegmentOrderComparator(final Comparator delegate){
        this.delegate = delegate;
    }

    public int compare(final Object o1, final Object o2){
        final OrderedSegment lhs = (OrderedSegment) o1;
        final OrderedSegment rhs = (OrderedSegment) o2;

        final byte kind = lhs.getKind();
        final byte otherKind = rhs.getKind();

        // Lower kinds sort first, e.g. kind 0 before kind 2.
        if (kind != otherKind) {
            return IntCompare.compare(kind, otherKind);
        }

        switch (kind) {
        case 0:
            if (OrderedSegment.getLow(lhs) == OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) == OrderedSegment.getHigh(rhs)) {
                // Only exact matches on both ends reach the delegate.
                return this.delegate != null ? this.delegate.compare(lhs.getPayload(), rhs.getPayload()) : 0;
            }

            // Kind 0: a contained interval, ends inclusive, sorts before its container, e.g. [2,5]
            // before [1,8]; otherwise the lower start comes first.
            if (OrderedSegment.getLow(lhs) >= OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) <= OrderedSegment.getHigh(rhs)) {
                return -1;
            } else if (OrderedSegment.getLow(rhs) >= OrderedSegment.getLow(lhs)
                    && OrderedSegment.getHigh(rhs) <= OrderedSegment.getHigh(lhs)) {
                return 1;
            }

            if (OrderedSegment.getLow(lhs) < OrderedSegment.getLow(rhs)) {
                return -1;
            } else if (OrderedSegment.getLow(rhs) < OrderedSegment.getLow(lhs)) {
                return 1;
            }

            return 0;
        case 1:
            if (OrderedSegment.getLow(lhs) == OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) == OrderedSegment.getHigh(rhs)) {
                return this.delegate != null ? this.delegate.compare(lhs.getPayload(), rhs.getPayload()) : 0;
            }

            // Kind 1: under strict nesting the container sorts first, e.g. [1,8] before [2,5].
            if (OrderedSegment.getLow(lhs) > OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) < OrderedSegment.getHigh(rhs)) {
                return 1;
            } else if (OrderedSegment.getLow(rhs) > OrderedSegment.getLow(lhs)
                    && OrderedSegment.getHigh(rhs) < OrderedSegment.getHigh(lhs)) {
                return -1;
            }

            // A shared endpoint decides next. With equal starts the shorter end comes first, and
            // with equal ends the lower start does, e.g. [0,4] before [0,6] and [0,6] before
            // [1,6].
            if (OrderedSegment.getLow(rhs) == OrderedSegment.getLow(lhs)) {
                return OrderedSegment.getHigh(lhs) < OrderedSegment.getHigh(rhs) ? -1 : 1;
            } else if (OrderedSegment.getHigh(rhs) == OrderedSegment.getHigh(lhs)) {
                return OrderedSegment.getLow(lhs) < OrderedSegment.getLow(rhs) ? -1 : 1;
            }

            if (OrderedSegment.getLow(lhs) < OrderedSegment.getLow(rhs)) {
                return -1;
            } else if (OrderedSegment.getLow(rhs) < OrderedSegment.getLow(lhs)) {
                return 1;
            }

            return 0;
        case 2:
            if (OrderedSegment.getLow(lhs) == OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) == OrderedSegment.getHigh(rhs)) {
                return this.delegate != null ? this.delegate.compare(lhs.getPayload(), rhs.getPayload()) : 0;
            }

            // Kind 2 mirrors kind 1: strictly inner intervals come first, and the shared-endpoint
            // rules are inverted, e.g. [0,6] before [0,4].
            if (OrderedSegment.getLow(lhs) > OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) < OrderedSegment.getHigh(rhs)) {
                return -1;
            } else if (OrderedSegment.getLow(rhs) > OrderedSegment.getLow(lhs)
                    && OrderedSegment.getHigh(rhs) < OrderedSegment.getHigh(lhs)) {
                return 1;
            }

            if (OrderedSegment.getLow(rhs) == OrderedSegment.getLow(lhs)) {
                return OrderedSegment.getHigh(lhs) < OrderedSegment.getHigh(rhs) ? 1 : -1;
            } else if (OrderedSegment.getHigh(rhs) == OrderedSegment.getHigh(lhs)) {
                return OrderedSegment.getLow(lhs) < OrderedSegment.getLow(rhs) ? 1 : -1;
            }

            // The remaining cases put the higher start first.
            if (OrderedSegment.getLow(lhs) < OrderedSegment.getLow(rhs)) {
                return 1;
            } else if (OrderedSegment.getLow(rhs) < OrderedSegment.getLow(lhs)) {
                return -1;
            }

            return 0;
        case 3:
            if (OrderedSegment.getLow(lhs) == OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) == OrderedSegment.getHigh(rhs)) {
                // Kind 3 follows kind 0 but swaps the payloads, which reverses the delegate's
                // order for identical intervals.
                return this.delegate != null ? this.delegate.compare(rhs.getPayload(), lhs.getPayload()) : 0;
            }

            if (OrderedSegment.getLow(lhs) >= OrderedSegment.getLow(rhs)
                    && OrderedSegment.getHigh(lhs) <= OrderedSegment.getHigh(rhs)) {
                return -1;
            } else if (OrderedSegment.getLow(rhs) >= OrderedSegment.getLow(lhs)
                    && OrderedSegment.getHigh(rhs) <= OrderedSegment.getHigh(lhs)) {
                return 1;
            }

            if (OrderedSegment.getLow(lhs) < OrderedSegment.getLow(rhs)) {
                return -1;
            } else if (OrderedSegment.getLow(rhs) < OrderedSegment.getLow(lhs)) {
                return 1;
            }

            return 0;
        // Kinds above 3 compare as equal.
        default:
            return 0;
        }
    }
}
