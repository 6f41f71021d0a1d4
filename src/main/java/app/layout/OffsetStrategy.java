package app.layout;

/**
 * An edge label model whose model values are {@link LabelPosition}s.
 */
public interface OffsetStrategy extends EdgeLabelStrategy {
}
