package app.layout.routing;

/**
 * Side arithmetic of the self-loop routing.
 */
final class Bits {
    private Bits() {
    }

    /**
     * The index of the side of a side mask (1 north, 2 south, 4 east, 8 west; the first side of a
     * mask with several) counted clockwise from the top (0 top, 1 right, 2 bottom, 3 left), turned
     * by n quarter turns clockwise.
     */
    static int rotate(byte side, int n) {
        int index = (side & 1) != 0 ? 0 : (side & 4) != 0 ? 1 : (side & 2) != 0 ? 2 : 3;
        return (index + n) & 3;
    }

    /** The side mask of a side index. */
    static byte maskOf(int index) {
        switch (index & 3) {
            case 0:
                return 1;
            case 1:
                return 4;
            case 2:
                return 2;
            default:
                return 8;
        }
    }
}
