package app.graph;

/**
 * A cell of a {@link NodeList}, as seen by callers that only read it.
 */
public interface ListCell {
    ListCell next();

    Object value();
}
