/*
 * Keeps a fixed starting index alongside a current index that starts equal to it.
 */
package app.layout3;

class RangeCounter {

    final int initialIndex;

    int currentIndex;

    RangeCounter(int i) {
        this.currentIndex = i;
        this.initialIndex = i;
    }
}
