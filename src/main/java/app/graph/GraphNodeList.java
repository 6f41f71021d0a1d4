package app.graph;

/**
 * Another name under which callers make a {@link NodeList2}.
 */
public class GraphNodeList extends NodeList2 {
}
