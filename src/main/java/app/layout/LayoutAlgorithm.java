package app.layout;

/**
 * A layout stage: a layout algorithm that wraps another one, its core.
 */
public interface LayoutAlgorithm extends LayoutAlgorithm2 {
    void setLayouter(LayoutAlgorithm2 layouter);

    LayoutAlgorithm2 getLayouter();
}
