/*
 * Hands prepare and finish unchanged to DirectionPass and adds no behaviour of its own.
 */
package app.layout.bend;

import app.layout.AbstractGraphLayouter;
import app.layout.DirectionPass;

class HiderStep extends DirectionPass {
    protected void prepare(AbstractGraphLayouter layouter) {
      super.prepare(layouter);
    }

    protected void finish(AbstractGraphLayouter layouter) {
      super.finish(layouter);
    }
}
