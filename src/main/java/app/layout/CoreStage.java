package app.layout;

/**
 * The innermost link of a {@link MultiStageLayouter}'s stage chain: runs the layouter's core.
 */
class CoreStage implements LayoutAlgorithm2 {
    private final MultiStageLayouter layouter;

    CoreStage(MultiStageLayouter layouter) {
        this.layouter = layouter;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return layouter.checkLayoutCore(graph);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        layouter.layoutCore(graph);
    }
}
