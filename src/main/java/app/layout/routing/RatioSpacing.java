/*
 * Port offset calculator that spreads its ports over ratio distinct offsets, handing each base
 * offset to a run of consecutive ports. The lengths assume exactly ratio steps, however many ports
 * there are. setRatio must be called before any use, because ratio starts at 0.
 */
package app.layout.routing;

import app.layout.NodeBox;

class RatioSpacing extends PortOffsetCalculator {
    private int count = 0;
    private double lastValue;
    private double ratio;
    private int remaining = -1;

    public RatioSpacing(NodeBox nodeBox, int i2, boolean z) {
        super(nodeBox, i2, z);
    }

    @Override // app.layout.routing.PortOffsetCalculator
    public double getLength() {
        // Once there is at least one port, the length covers ratio - 1 steps past the origin plus
        // the trailing offset.
        return getPortCount() < 1 ? this.originY : this.originY + this.trailingOffset + ((this.ratio - 1.0d) * this.stepY);
    }

    // Hands out the same offset to a group of ports before moving on to the next one.
    @Override // app.layout.routing.PortOffsetCalculator
    public double nextOffset() {
        // When there are no more ports than ratio, every call takes a new base offset, one per
        // port.
        if (getPortCount() > this.ratio && this.remaining > 0) {
            this.remaining--;
        } else {
            this.lastValue = super.nextOffset();
            this.count++;
            // For 7 ports and ratio 3, each group gets floor(7 / 3) = 2 ports. The first 7 % 3 = 1
            // group gets one more, so the runs are 3, 2 and 2, which adds up to 7.
            this.remaining = ((int) (Math.floor(getPortCount() / this.ratio) - 1.0d)) + (this.count - 1 < getPortCount() % this.ratio ? 1 : 0);
            if (LayoutContext.DEBUG) {
                this.remaining--;
            }
        }
        return this.lastValue;
    }

    @Override // app.layout.routing.PortOffsetCalculator
    public double getFullLength() {
        return getPortCount() < 1 ? this.originY : this.originY + this.trailingOffset + ((this.ratio - 1.0d) * this.stepY) + this.lowerGap;
    }

    public void setRatio(double d) {
        this.ratio = d;
    }
}
