/*
 * Declares an empty package-private class with no members.
 */
package app.layout.orth.util;

class Spacer {
}
