/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package app.layout.routing;

class LayoutMarker {
}
