/*
 * Mutable holder of two package-visible doubles, hwSize and offset; toString prints them as
 * {offset:2.0 hw:5.0} for offset 2 and hwSize 5.
 */
package app.layout2;

import app.table.ConstantTable;

class PortOffset {
    PortOffset(double hwSize, double offset) {
        this.hwSize = hwSize;
        this.offset = offset;
    }
    double hwSize;
    
    double offset;

    private static final long FORMAT_KEY = ConstantTable.wrap(-3680631920579513911L, -4032982503315017258L, null)
            .step(278436653690993L);

    public String toString() {
        long key = FORMAT_KEY ^ 0x579518213c50L;
        return "{" + 
            "offset:" + offset +
            " hw:" + hwSize + 
            "}"; 
    }
}
