/*
 * Sorts port descriptors by count, largest first; counts 2, 5, 3 come out as 5, 3, 2. Equal counts
 * compare as 0, so a stable sort keeps them in input order.
 */
package app.layout.routing;

import java.util.Comparator;

final class DescendingCountComparator implements Comparator {
    DescendingCountComparator() {
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        PortDescriptor portDescriptor = (PortDescriptor) obj;
        PortDescriptor portDescriptor2 = (PortDescriptor) obj2;
        if (portDescriptor.getCount() > portDescriptor2.getCount()) {
            return -1;
        }
        return portDescriptor.getCount() < portDescriptor2.getCount() ? 1 : 0;
    }
}
