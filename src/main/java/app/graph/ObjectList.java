package app.graph;

/**
 * Another name under which callers make a {@link NodeList}.
 */
public class ObjectList extends NodeList {
}
