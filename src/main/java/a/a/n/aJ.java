package a.a.n;

import app.layout.bj;
import app.layout.br;
import app.layout.routing.dT;
import a.c.b7;
import a.c.bN;

import java.util.HashMap;
import java.util.Map;

/**
 * Layerer that adds an artificial root above all sources, orders the nodes, then moves each node
 * up, and in single-pass mode also down. Moves stop at a layer once its occupancy reaches the
 * promotion limit.
 */
public class aJ implements b_2, app.layout.routing.F
{
    private boolean singlePass;

    int promotionLimit;

    boolean useAlternativeLayerer;

    public aJ() {
        super();
        this.singlePass = true;
        this.promotionLimit = 5;
        this.useAlternativeLayerer = false;
    }

    public boolean a() {
        return singlePass;
    }
    /**
     * true selects layerSinglePass; false selects layerIteratively.
     */
    public void a(final boolean magic) {
        this.singlePass = magic;
    }

    public int b() {
        return promotionLimit;
    }
    /**
     * A limit of 0 or below makes every layer count as full. Moves then stop wherever the blocking
     * rule applies.
     */
    public void a(final int promotionLimit) {
        this.promotionLimit = promotionLimit;
    }

    /**
     * Group nodes are hidden for the whole run and restored by labelGraphSupport.a() at the end.
     * Unlike the four-argument variant, this one also promotes downward and compacts the layers.
     */
    private int layerSinglePass(
            final br graph,
            final a.h.n layerNumber,
            final a.h.B firstLayer) {
        int layerCount = 0;
        final b7 labelGraphSupport = new b7(graph);
        final a.a.n.a.z groupSupport = (a.a.n.a.z) graph.a("groupingSupport").get(graph);
        // hide the group nodes while layering
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (groupSupport.n(node)) {
                labelGraphSupport.a(node);
            }
        }

        // connect an artificial root to all sources
        final a.h.v root = graph.o();
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (node != root && node.e() == 0) {
                graph.b(root, node);
            }
        }
        if (useAlternativeLayerer) {
            final aP layerer = new aP();
            graph.a(root, 0.0, -Double.MAX_VALUE);
            layerCount = layerer.a(graph, layerNumber, firstLayer);
        } else {
            assignTopologicalOrder(graph, layerNumber, root);
            // The topological order hands out distinct indices below the node count, so this size
            // leaves room for every index.
            layerCount = graph.q() + 1;
        }

        final a.h.n successorLayers = a.c.S.a(new int[graph.q()]);
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            storeMaxSuccessorLayer(successorLayers, nodes.a(), layerNumber);
        }
        final a.h.n reachableCounts = a.c.S.a(new int[graph.q()]);
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            reachableCounts.a(node, a.d.aV.c(graph, new a.h.C(node), Integer.MAX_VALUE).size());
        }
        final T comparator = new T(this, layerNumber, reachableCounts);
        final a.h.C queue = new a.h.C(graph.n());
        queue.sort(comparator);
        final a.h.f primaryIds = graph.a(bj.b);
        final a.h.f secondaryIds = graph.a(bj.a_3);

        // move each node upwards as long as the target layers have room
        while (!queue.isEmpty()) {
            final a.h.v node = queue.b_4();
            final int currentLayer = layerNumber.getInt(node);
            // Occupancy is rebuilt for every queued node because earlier moves have changed the
            // layers. The counts are not updated while this node itself moves.
            final int[] nodesInLayer = new int[layerCount];
            for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
                nodesInLayer[layerNumber.getInt(nodes.a())]++;
            }
            for (a.h.F edges = graph.u(); edges.e(); edges.c()) {
                final a.h.u edge = edges.c_3();
                // Edges leaving the root are not counted. An edge whose two id values are equal is
                // skipped here, including when both are null. collectGroupSpans counts a shared
                // non-null value once per layer.
                if (edge.j() != root && (primaryIds == null || secondaryIds == null
                        || primaryIds.get(edge) != secondaryIds.get(edge)
                        && (primaryIds.get(edge) == null || !primaryIds.get(edge).equals(secondaryIds.get(edge))))) {
                    // an edge occupies every layer strictly between its end nodes
                    final int first = Math.min(layerNumber.getInt(edge.j()), layerNumber.getInt(edge.b())) + 1;
                    final int last = Math.max(layerNumber.getInt(edge.j()), layerNumber.getInt(edge.b())) - 1;
                    for (int layer = first; layer <= last; layer++) {
                        nodesInLayer[layer]++;
                    }
                }
            }
            // Bundles edges by their shared id so the bundle adds one per layer, however many
            // edges it has. Example: edges with id X from layer 2 to 6 and from 3 to 5 give the
            // span [3, 5], adding 1 to each of layers 3, 4 and 5.
            final Map groupSpans = new HashMap();
            collectGroupSpans(graph, layerNumber, groupSpans);
            for (final Object value : groupSpans.values()) {
                final int[] span = (int[]) value;
                for (int layer = span[0]; layer <= span[1]; layer++) {
                    nodesInLayer[layer]++;
                }
            }
            final int limit = b();
            int highestPredecessorLayer = -1;
            for (a.h.u inEdge = node.h(); inEdge != null; inEdge = inEdge.f()) {
                highestPredecessorLayer = Math.max(layerNumber.getInt(inEdge.j()), highestPredecessorLayer);
            }
            // The node stops just below its highest predecessor, so every in-edge keeps pointing
            // downward. A full layer stops it only when blocksUpwardMove agrees; otherwise it
            // moves into the full layer anyway.
            for (int layer = currentLayer - 1; layer > highestPredecessorLayer; layer--) {
                final int count = nodesInLayer[layer];
                if (count >= limit && blocksUpwardMove(node, layerNumber, root)) {
                    break;
                }
                layerNumber.a(node, layer);
            }
        }
        // The root is still in the graph, so the upward pass's layerCount still covers every
        // layer.
        promoteDownwards(graph, layerNumber, layerCount, root);
        layerCount = 0;

        // remove the artificial root and shift the layers back
        graph.j(root);
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            // The root was the only source of the topological order, so it held layer 0 and every
            // other node sits at 1 or more. The decrement therefore starts the real nodes at 0.
            layerNumber.a(node, layerNumber.getInt(node) - 1);
        }
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            layerCount = Math.max(layerCount, layerNumber.getInt(nodes.a()));
        }
        // Passing the same map as input and output works: the sort finishes first, and each node
        // is read just before its own value is written.
        layerCount = compactLayers(graph, layerNumber, layerNumber);
        labelGraphSupport.a();
        return layerCount + 1;
    }

    /**
     * Stores the larger of the node's own layer and its successors' layers.
     */
    private void storeMaxSuccessorLayer(
            final a.h.n target,
            final a.h.v node,
            final a.h.f layers) {
        int layer = layers.getInt(node);
        for (a.h.u out = node.l(); out != null; out = out.a_4()) {
            layer = Math.max(layer, layers.getInt(out.b()));
        }
        target.a(node, layer);
    }

    /**
     * Only a node with exactly one predecessor can be blocked. It is blocked when that predecessor
     * is the root, or when the predecessor has another successor at or below this node's layer.
     * Nodes with zero or several predecessors always rise to just below their highest predecessor.
     */
    private boolean blocksUpwardMove(
            final a.h.v node,
            final a.h.n layerNumber,
            final a.h.v root) {
        if (node.e() != 1) {
            return false;
        }
        final a.h.v parent = node.h().j();
        if (parent == root) {
            return true;
        }
        final int layer = layerNumber.getInt(node);
        int siblingCount = 0;
        for (a.h.u out = parent.l(); out != null; out = out.a_4()) {
            if (layerNumber.getInt(out.b()) >= layer) {
                siblingCount++;
            }
        }
        return siblingCount > 1;
    }

    /**
     * Mirror of blocksUpwardMove for downward moves: only a node with exactly one successor can be
     * blocked.
     */
    private boolean blocksDownwardMove(
            final a.h.v node,
            final a.h.n layerNumber,
            final a.h.v root) {
        if (node.j() != 1) {
            return false;
        }
        final a.h.v child = node.l().b();
        if (child == root) {
            return true;
        }
        final int layer = layerNumber.getInt(node);
        int siblingCount = 0;
        for (a.h.u inEdge = child.h(); inEdge != null; inEdge = inEdge.f()) {
            if (layerNumber.getInt(inEdge.j()) <= layer) {
                siblingCount++;
            }
        }
        return siblingCount > 1;
    }

    /**
     * Only consulted by layerSinglePass; true replaces the topological order with aP.
     */
    public void b(boolean b) {
        this.useAlternativeLayerer = b;
    }

    private void reduceToWeightedSubgraph(
            final br graph,
            final b7 labelGraphSupport) {
        final a.h.f groupIds = graph.a(bj.b);
        final a.h.B removedEdges = a.d.aV.b(graph);

        // count the nodes of each group
        final Map groupSizes = new HashMap();
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (groupIds != null) {
                final Object groupId = groupIds.get(node);
                if (groupId != null) {
                    final Integer size = (Integer) groupSizes.get(groupId);
                    if (size != null) {
                        groupSizes.put(groupId, new Integer(size.intValue() + 1));
                    } else {
                        groupSizes.put(groupId, new Integer(1));
                    }
                }
            }
        }

        // edges of large groups get small weights
        final a.h.d edgeWeights = a.c.S.a();
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (groupIds != null) {
                final Object groupId = groupIds.get(node);
                if (groupId != null) {
                    final Integer size = (Integer) groupSizes.get(groupId);
                    for (a.h.F edges = node.a_4(); edges.e(); edges.c()) {
                        final a.h.u edge = edges.c_3();
                        if (size != null) {
                            edgeWeights.a(edge, 1.0 / size.doubleValue());
                        } else {
                            edgeWeights.a(edge, 1.0);
                        }
                    }
                }
            }
        }
        final a.h.B keptEdges = a.d.aY.c(graph, edgeWeights);
        while (!removedEdges.isEmpty()) {
            graph.g(removedEdges.a_4());
        }
        for (a.h.F edges = keptEdges.b_4(); edges.e(); edges.c()) {
            if (edges.c_3().i() == null) {
                keptEdges.b(edges);
            }
        }
        // hide all edges that were not kept
        final a.h.B otherEdges = new a.h.B(graph.u());
        otherEdges.removeAll(keptEdges);
        labelGraphSupport.b(otherEdges);
    }

    /**
     * Edges are merged by their bj.a_3 value only where it equals their bj.b value. A span starts
     * as [MAX_VALUE, MIN_VALUE]. An edge between adjacent layers, say 2 and 3, yields [3, 2],
     * which adds to no layer.
     */
    private void collectGroupSpans(
            final a.h.k g,
            final a.h.f nodeLayers,
            final Map groups) {
        final a.h.f nodeLabels = g.a(bj.b);
        final a.h.f nodeIds = g.a(bj.a_3);
        for (a.h.F edges = g.u(); edges.e(); edges.c()) {
            final a.h.u e = edges.c_3();
            if (nodeLabels != null && nodeIds != null && nodeIds.get(e) != null
                    && nodeIds.get(e).equals(nodeLabels.get(e))) {
                final Object nodeId = nodeIds.get(e);
                int[] nodeIdSpan = (int[]) groups.get(nodeId);
                if (nodeIdSpan == null) {
                    nodeIdSpan = new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE};
                    groups.put(nodeId, nodeIdSpan);
                }
                // the span covers the layers strictly between the end nodes
                nodeIdSpan[0] = Math.min(nodeIdSpan[0], nodeLayers.getInt(e.j()) + 1);
                nodeIdSpan[0] = Math.min(nodeIdSpan[0], nodeLayers.getInt(e.b()) + 1);
                nodeIdSpan[1] = Math.max(nodeIdSpan[1], nodeLayers.getInt(e.j()) - 1);
                nodeIdSpan[1] = Math.max(nodeIdSpan[1], nodeLayers.getInt(e.b()) - 1);
            }
        }
    }

    private static void computeNodeWeights(
            final a.h.k graph,
            final a.h.n layerNumber) {
        assignReachWeights(a.d.B.k(graph), layerNumber);
    }

    private static int assignReachWeights(
            final a.h.v node,
            final a.h.n layerNumber) {
        // Each node's weight is 1 plus the weights of its successors. Example: a node with two
        // leaf successors gets 3. A node reachable along several paths is counted once per path,
        // and recursion depth equals the longest path.
        int rank = 1;
        for (a.h.u out = node.l(); out != null; out = out.a_4()) {
            rank += assignReachWeights(out.b(), layerNumber);
        }
        layerNumber.a(node, rank);
        return rank;
    }

    private static void assignReachWeights(
            final a.h.k graph,
            final a.h.n layerNumber) {
        final a.h.k transitiveHull = new a.h.k();
        final a.h.n hullNodes = graph.s();
        final a.h.n origNodes = transitiveHull.s();
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            final a.h.v hullNode = transitiveHull.o();
            hullNodes.a(node, hullNode);
            origNodes.a(node, hullNode);
        }
        for (a.h.F edges = graph.u(); edges.e(); edges.c()) {
            final a.h.u edge = edges.c_3();
            transitiveHull.b((a.h.v) hullNodes.get(edge.j()), (a.h.v) hullNodes.get(edge.b()));
        }
        a.d.t.d(transitiveHull);

        final a.h.n stamps = transitiveHull.s();
        for (a.h.g nodes = transitiveHull.m(); nodes.e(); nodes.c()) {
            stamps.a(nodes.a(), -1);
        }
        // count the distinct neighbours of every node in the hull
        for (a.h.g nodes = transitiveHull.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            final int stamp = node.k();
            int neighbourCount = node.j();
            for (a.h.u out = node.l(); out != null; out = out.a_4()) {
                stamps.a(out.b(), node.k());
            }
            for (a.h.u out = node.l(); out != null; out = out.a_4()) {
                for (a.h.u inEdge = node.h(); inEdge != null; inEdge = inEdge.f()) {
                    final a.h.v source = inEdge.j();
                    if (stamps.getInt(source) != stamp) {
                        stamps.a(source, stamp);
                        neighbourCount++;
                    }
                }
            }
            layerNumber.a(origNodes.get(node), neighbourCount);
        }
    }

    /**
     * Score of a candidate: the descendants of the candidate and its same-group siblings, plus the
     * ancestors of those nodes and of the already placed nodes. Ancestor search does not pass
     * through placed or visited nodes. The shared ancestors array lets each ancestor count once
     * across iterations. A lower score is placed earlier.
     */
    int countReachable(
            final a.h.k g,
            final a.h.v root,
            final boolean[] marked) {
        int count = 0;
        final boolean[] visited = new boolean[g.q()];
        for (a.h.g nodes = collectSameGroupSiblings(g, root, marked).d_3(); nodes.e(); nodes.c()) {
            count += markDescendants(nodes.a(), visited);
        }
        for (a.h.g nodes = g.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (marked[node.k()]) {
                visited[node.k()] = true;
            }
        }
        final boolean[] blocked = new boolean[g.q()];
        for (int i = 0; i < visited.length; i++) {
            blocked[i] = marked[i] || visited[i];
        }
        final boolean[] ancestors = new boolean[g.q()];
        for (a.h.g nodes = g.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (visited[node.k()]) {
                count += markAncestors(node, blocked, ancestors);
                for (int i = 0; i < ancestors.length; i++) {
                    blocked[i] = blocked[i] || ancestors[i];
                }
            }
        }
        return count;
    }

    /**
     * Siblings are gathered only when the node has exactly one predecessor. The node itself is
     * always first in the result.
     */
    private a.h.C collectSameGroupSiblings(
            final a.h.k g,
            final a.h.v node,
            final boolean[] marked) {
        final a.h.C siblings = new a.h.C(node);
        final a.h.f nodeLabels = g.a(bj.b);
        if (nodeLabels != null && node.e() == 1) {
            final a.h.u inEdge = node.h();
            final Object groupId = nodeLabels.get(inEdge);
            for (a.h.u out = inEdge.j().l(); out != null; out = out.a_4()) {
                // Group values are compared by identity, so two edges that both lack a value also
                // match.
                if (out != inEdge && nodeLabels.get(out) == groupId && !marked[out.b().k()]) {
                    siblings.add(out.b());
                }
            }
        }
        return siblings;
    }

    private int markDescendants(
            final a.h.v node,
            final boolean[] visited) {
        int count = 0;
        if (!visited[node.k()]) {
            count++;
            visited[node.k()] = true;
        }
        for (a.h.u out = node.l(); out != null; out = out.a_4()) {
            final a.h.v target = out.b();
            if (!visited[target.k()]) {
                count += markDescendants(target, visited);
            }
        }
        return count;
    }

    /**
     * The start node is counted even if it is blocked. Blocked sources are neither counted nor
     * passed through.
     */
    private int markAncestors(
            final a.h.v node,
            final boolean[] blocked,
            final boolean[] visited) {
        int count = 0;
        if (!visited[node.k()]) {
            count++;
            visited[node.k()] = true;
        }
        for (a.h.u inEdge = node.h(); inEdge != null; inEdge = inEdge.f()) {
            final a.h.v source = inEdge.j();
            if (!blocked[source.k()] && !visited[source.k()]) {
                count += markAncestors(source, blocked, visited);
            }
        }
        return count;
    }

    /**
     * Topological numbering that picks the lowest-scoring ready node at each step. Each node gets
     * a distinct index starting at 0. Nodes on a cycle never become ready and keep their previous
     * value. Every step rescores all ready nodes, each with full graph traversals.
     */
    private void assignTopologicalOrder(
            final a.h.k graph,
            final a.h.n order,
            final a.h.v root) {
        final int[] remainingInDegree = new int[graph.f()];
        final a.h.C ready = new a.h.C();
        final boolean[] placed = new boolean[graph.q()];
        int index = 0;
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            final int inDegree = node.e();
            remainingInDegree[node.k()] = inDegree;
            if (inDegree == 0) {
                ready.add(node);
            }
        }
        while (!ready.isEmpty()) {
            // pick the ready node with the lowest score
            a.h.o bestCell = null;
            int bestScore = Integer.MAX_VALUE;
            for (a.h.o cell = ready.h(); cell != null; cell = cell.c()) {
                final a.h.v candidate = (a.h.v) cell.b();
                int score = countReachable(graph, candidate, placed);
                // Subtracting the node count favours a candidate that is an ancestor of an
                // unplaced target of an already placed edge.
                if (isAncestorOfPendingTarget(graph, candidate, placed, root)) {
                    score -= graph.q();
                }
                if (score < bestScore) {
                    bestScore = score;
                    bestCell = cell;
                }
            }
            // ready is non-empty and every score is below Integer.MAX_VALUE, so bestCell is set.
            final a.h.v next = (a.h.v) bestCell.b();
            ready.g(bestCell);
            for (a.h.u out = next.l(); out != null; out = out.a_4()) {
                final int targetIndex = out.b().k();
                remainingInDegree[targetIndex] = remainingInDegree[targetIndex] - 1;
                if (remainingInDegree[targetIndex] == 0) {
                    ready.add(out.b());
                }
            }
            placed[next.k()] = true;
            order.a(next, index++);
        }
    }

    /**
     * For every edge from a placed non-root node to an unplaced target, the target's ancestors are
     * traced without passing through placed nodes.
     */
    private boolean isAncestorOfPendingTarget(
            final a.h.k graph,
            final a.h.v node,
            final boolean[] placed,
            final a.h.v root) {
        for (a.h.F edges = graph.u(); edges.e(); edges.c()) {
            final a.h.u edge = edges.c_3();
            if (edge.j() != root && placed[edge.j().k()] && !placed[edge.b().k()]) {
                final a.h.v target = edge.b();
                final boolean[] ancestors = new boolean[graph.q()];
                markAncestors(target, placed, ancestors);
                if (ancestors[node.k()]) {
                    return true;
                }
            }
        }
        return false;
    }

    private void promoteDownwards(
            final a.h.k graph,
            final a.h.n layerNumber,
            final int layerCount,
            final a.h.v root) {
        final aF comparator = new aF(this, layerNumber);
        final a.h.C queue = new a.h.C(graph.n());
        queue.sort(comparator);
        final a.h.f primaryIds = graph.a(bj.b);
        final a.h.f secondaryIds = graph.a(bj.a_3);

        // move each node downwards as long as the target layers have room
        while (!queue.isEmpty()) {
            final a.h.v node = queue.b_4();
            final int currentLayer = layerNumber.getInt(node);
            final int[] nodesInLayer = new int[layerCount];
            for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
                nodesInLayer[layerNumber.getInt(nodes.a())]++;
            }
            for (a.h.F edges = graph.u(); edges.e(); edges.c()) {
                final a.h.u edge = edges.c_3();
                if (edge.j() != root && (primaryIds == null || secondaryIds == null
                        || primaryIds.get(edge) != secondaryIds.get(edge)
                        && (primaryIds.get(edge) == null || !primaryIds.get(edge).equals(secondaryIds.get(edge))))) {
                    // an edge occupies every layer strictly between its end nodes
                    final int first = Math.min(layerNumber.getInt(edge.j()), layerNumber.getInt(edge.b())) + 1;
                    final int last = Math.max(layerNumber.getInt(edge.j()), layerNumber.getInt(edge.b())) - 1;
                    for (int layer = first; layer <= last; layer++) {
                        nodesInLayer[layer]++;
                    }
                }
            }
            final Map groupSpans = new HashMap();
            collectGroupSpans(graph, layerNumber, groupSpans);
            for (final Object value : groupSpans.values()) {
                final int[] span = (int[]) value;
                for (int layer = span[0]; layer <= span[1]; layer++) {
                    nodesInLayer[layer]++;
                }
            }
            final int limit = b();
            int lowestSuccessorLayer = Integer.MAX_VALUE;
            for (a.h.u out = node.l(); out != null; out = out.a_4()) {
                lowestSuccessorLayer = Math.min(layerNumber.getInt(out.b()), lowestSuccessorLayer);
            }
            // A sink has no successor to stay above, so it keeps its layer.
            if (lowestSuccessorLayer >= Integer.MAX_VALUE) {
                continue;
            }
            // The node stops just above its lowest successor, so out-edges keep pointing downward.
            for (int layer = currentLayer + 1; layer < lowestSuccessorLayer; layer++) {
                final int count = nodesInLayer[layer];
                if (count >= limit && blocksDownwardMove(node, layerNumber, root)) {
                    break;
                }
                layerNumber.a(node, layer);
            }
        }
    }

    /**
     * Renumbers the layers so that they start at 0 and contain no gaps.
     *
     * @return the number of layers
     */
    private int compactLayers(
            final a.h.k g,
            final a.h.f nodeLayers,
            final a.h.L result) {
        if (g.g()) {
            return 0;
        }

        // Sort in ascending order
        final a.h.v[] nodes = g.n();
        bN.a(nodes, bN.f(nodeLayers));

        int lastLayerNumber = nodeLayers.getInt(nodes[0]);
        int removedLayers = lastLayerNumber;
        for (int i = 0; i < nodes.length; i++) {
            final int tmp = nodeLayers.getInt(nodes[i]);
            if (tmp - lastLayerNumber > 1) {
                removedLayers += tmp - lastLayerNumber - 1;
            }
            result.a(nodes[i], tmp - removedLayers);
            lastLayerNumber = tmp;
        }
        return lastLayerNumber - removedLayers + 1;
    }

    public int a(
            final br graph,
            final a.h.n layerNumber,
            final a.h.B firstLayer){

        if(singlePass){
            return layerSinglePass(graph, layerNumber, firstLayer);
        }else{
            return layerIteratively(graph, layerNumber, firstLayer);
        }
    }

    /**
     * The first run starts from a fresh order. Each rerun starts from the layers left by the run
     * before. The loop ends when a rerun fails to lower the count, which must happen because the
     * count is a positive int. layerNumber and the returned count both come from that final,
     * non-improving run.
     */
    private int layerIteratively(
            final br graph,
            final a.h.n layerNumber,
            final a.h.B firstLayer) {

        int lowestDiffWeight = a(graph, layerNumber, firstLayer,
            false);

        int newDiffWeight =
            a(graph, layerNumber, firstLayer,
            true);

        // repeat while the number of layers decreases
        while (lowestDiffWeight > newDiffWeight) {
            lowestDiffWeight= newDiffWeight;

            newDiffWeight =
                a(graph, layerNumber, firstLayer,
                true);
        }

        return newDiffWeight;
    }

    /**
     * Assigns layer numbers to the nodes of the graph.
     *
     * @param lockReversalOfGraph whether the existing layer numbers are used
     *        as the starting point instead of a fresh topological order
     * @return the number of used layers
     */
    public int a(
            final br graph,
            final a.h.n layerNumber,
            final a.h.B firstLayer,
            final boolean lockReversalOfGraph) {
        int layerCount = 0;
        final b7 labelGraphSupport = new b7(graph);
        final a.a.n.a.z groupSupport = (a.a.n.a.z) graph.a("groupingSupport").get(graph);
        // hide the group nodes while layering
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (groupSupport.n(node)) {
                labelGraphSupport.a(node);
            }
        }

        // connect an artificial root to all sources
        final a.h.d rootEdges = a.c.S.a();
        final a.h.v root = graph.o();
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            if (node != root && node.e() == 0) {
                rootEdges.a(graph.b(root, node), true);
            }
        }
        reduceToWeightedSubgraph(graph, labelGraphSupport);
        final a.h.n nodeWeights = a.c.S.a(new int[graph.q()]);
        computeNodeWeights(graph, nodeWeights);
        // Runs after the weights are computed, because it uses nodeWeights.
        graph.a(null, bN.b(nodeWeights));
        labelGraphSupport.e();

        if (!lockReversalOfGraph) {
            final a.h.C order = a.d.aP.b(graph);
            order.f();
            for (a.h.g nodes = order.d_3(); nodes.e(); nodes.c()) {
                layerNumber.a(nodes.a(), layerCount++);
            }
        } else {
            // shift the existing layers so that the root gets layer 0
            layerNumber.a(root, -1);
            layerCount = 0;
            for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
                layerNumber.a(nodes.a(), layerNumber.getInt(nodes.a()) + 1);
                layerCount = Math.max(layerCount, layerNumber.getInt(nodes.a()));
            }
            layerCount++;
        }

        final a.h.n successorLayers = a.c.S.a(new int[graph.q()]);
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            storeMaxSuccessorLayer(successorLayers, nodes.a(), layerNumber);
        }
        final Y comparator = new Y(this, layerNumber, nodeWeights);
        final a.h.C queue = new a.h.C(graph.n());
        queue.sort(comparator);
        final a.h.f primaryIds = graph.a(bj.b);
        final a.h.f secondaryIds = graph.a(bj.a_3);

        // move each node upwards as long as the target layers have room
        while (!queue.isEmpty()) {
            final a.h.v node = queue.b_4();
            final int currentLayer = layerNumber.getInt(node);
            final int[] nodesInLayer = new int[layerCount];
            for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
                nodesInLayer[layerNumber.getInt(nodes.a())]++;
            }
            for (a.h.F edges = graph.u(); edges.e(); edges.c()) {
                final a.h.u edge = edges.c_3();
                if (edge.j() != root && (primaryIds == null || secondaryIds == null
                        || primaryIds.get(edge) != secondaryIds.get(edge)
                        && (primaryIds.get(edge) == null || !primaryIds.get(edge).equals(secondaryIds.get(edge))))) {
                    // an edge occupies every layer strictly between its end nodes
                    final int first = Math.min(layerNumber.getInt(edge.j()), layerNumber.getInt(edge.b())) + 1;
                    final int last = Math.max(layerNumber.getInt(edge.j()), layerNumber.getInt(edge.b())) - 1;
                    for (int layer = first; layer <= last; layer++) {
                        nodesInLayer[layer]++;
                    }
                }
            }
            final Map groupSpans = new HashMap();
            collectGroupSpans(graph, layerNumber, groupSpans);
            for (final Object value : groupSpans.values()) {
                final int[] span = (int[]) value;
                for (int layer = span[0]; layer <= span[1]; layer++) {
                    nodesInLayer[layer]++;
                }
            }
            final int limit = b();
            int highestPredecessorLayer = -1;
            for (a.h.u inEdge = node.h(); inEdge != null; inEdge = inEdge.f()) {
                highestPredecessorLayer = Math.max(layerNumber.getInt(inEdge.j()), highestPredecessorLayer);
            }
            for (int layer = currentLayer - 1; layer > highestPredecessorLayer; layer--) {
                final int count = nodesInLayer[layer];
                if (count >= limit && blocksUpwardMove(node, layerNumber, root)) {
                    break;
                }
                layerNumber.a(node, layer);
            }
        }
        // No downward pass or compaction happens in this variant, so the numbering may contain
        // empty layers.
        layerCount = 0;

        // remove the artificial root and shift the layers back
        graph.j(root);
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            final a.h.v node = nodes.a();
            // Now that the root is gone, every remaining layer drops by one.
            layerNumber.a(node, layerNumber.getInt(node) - 1);
        }
        labelGraphSupport.a();
        for (a.h.g nodes = graph.m(); nodes.e(); nodes.c()) {
            layerCount = Math.max(layerCount, layerNumber.getInt(nodes.a()));
        }
        return layerCount + 1;
    }

    private boolean hasAtLeastNodesInLayer(
            final a.h.k g,
            final a.h.f nodeLayers,
            final int layer,
            final int minimum) {
        int count = 0;
        for (a.h.g nodes = g.m(); nodes.e(); nodes.c()) {
            if (nodeLayers.getInt(nodes.a()) == layer) {
                count++;
            }
        }
        return count >= minimum;
    }

    public void a(
            final br graph,
            final a.a.n.a.au map,
            final a.a.n.a.ak position){
        new dT(this).a(graph,map,position);
    }
}
