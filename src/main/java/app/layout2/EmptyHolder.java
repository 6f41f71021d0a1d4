/*
 * Empty package-level class with no fields and no behavior.
 */
package app.layout2;

class EmptyHolder {
}
