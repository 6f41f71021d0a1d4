/*
 * Mutable holder for four side distances, with no behavior of its own.
 */
package app.layout2;

class Margins {
  double left, top, right, bottom;
}
