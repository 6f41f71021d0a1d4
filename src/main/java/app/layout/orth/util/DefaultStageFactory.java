/*
 * Supplies the routing stage lazily. It takes the inherited stage when there is one; otherwise it
 * builds a BoundsCalculator over a new CellPartition carrying four processors. Whichever it gets
 * is cached for later calls.
 */
package app.layout.orth.util;

class DefaultStageFactory extends EdgeRouter {
   private SegmentSorter cachedStage;

   protected SegmentSorter createStage(PolylineLayoutHost host) {
      BoundsCalculator calculator = new BoundsCalculator(host, null);
      calculator.addProcessor(new NodeRelocator());
      calculator.addProcessor(new PathProcessor());
      calculator.addProcessor(new ArrowPainter());
      calculator.addProcessor(new BendRouter());
      return calculator;
   }

   public SegmentSorter getStage() {
      if(this.cachedStage == null) {
         this.cachedStage = super.getStage();
      }

      // Reached only when the superclass returns no stage, so the built calculator is created at
      // most once per instance.
      if(this.cachedStage == null) {
         this.cachedStage = this.createStage(new CellPartition());
      }

      return this.cachedStage;
   }
}
