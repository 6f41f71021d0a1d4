package app.layout;

/**
 * An edge label model whose model values are Integer position codes.
 */
public interface SideStrategy extends EdgeLabelStrategy {
}
