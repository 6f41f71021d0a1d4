/*
 * Declares a class with no fields or methods besides its package-private constructor.
 */
package app.layout.routing;

class EmptyHolder2 {
    EmptyHolder2() {
    }
}
