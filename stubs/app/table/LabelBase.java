package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): a label drawing object made from a style configuration.
 */
public class LabelBase {
    private final StyleSource configuration;

    protected LabelBase(StyleSource configuration, boolean flag) {
        this.configuration = configuration;
    }
}
