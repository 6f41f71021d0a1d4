package app.layout;

/**
 * The label mapper of a {@link CachingLayoutGraph}, which keeps the label owners itself.
 */
class DefaultLabelMapper implements LabelMapper {
    private final CachingLayoutGraph graph;

    DefaultLabelMapper(CachingLayoutGraph graph, Object context) {
        this.graph = graph;
    }
}
