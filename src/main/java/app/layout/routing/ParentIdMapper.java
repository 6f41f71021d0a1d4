package app.layout.routing;

import java.util.Map;

/**
 * Returns the parent id stored for a key. When that id maps to a node in roots, it returns that
 * root's own parent id instead, which skips one level. owner is stored but not read.
 */
class ParentIdMapper extends app.util.ProviderAdapter
{
    ParentIdMapper(HierarchyBuilder c2, app.graph.BoolMap f, Map map, app.graph.NodeList2 c)
    {
        owner = c2;
        parentIdKey = f;
        id2Node = map;
        roots = c;
    }

    public Object get(Object edge)
    {
        Object id = parentIdKey.get(edge);
        Object lnode1 = id2Node.get(id);
        if (roots.contains(lnode1))
        {
            return parentIdKey.get(lnode1);
        } else
        {
            return id;
        }
    }

    private final app.graph.NodeList2 roots;
    private final Map id2Node;
    private final HierarchyBuilder owner;
    private final app.graph.BoolMap parentIdKey;
}
