/*
 * Empty class; DescendingKeyComparator takes one as a constructor argument that it ignores.
 */
package app.layout.orth.util;

class Marker {
}
