/*
 * A class with no members, carrying no state or behavior.
 */
package app.layout.orth.util;

class RouteMarker {
}
