package app.layout.hierarchic;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutKeys;
import app.util.ConstantProviders;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Assigns the nodes of a graph to layers so that the constraints of its {@link ConstraintBuilder}
 * hold. Each node takes part under the object the provider under LayoutKeys.ORIGINAL_NODE_KEY
 * gives for it, or as itself; constraints on objects that no node stands for are left out.
 * The nodes are first put as high as the constraints let them; an incremental solver then moves
 * them one by one to the layer that most shortens the weighted distances, as long as that helps.
 */
public class ConstraintSolver {
    private static final int MAX_SWEEPS = 100;

    private boolean incremental;

    /** A new builder for the constraints of the graph, which the solver of the graph reads. */
    public static ConstraintBuilder createBuilder(AbstractGraphLayouter graph) {
        ConstraintBuilder builder = new ConstraintBuilder(graph);
        graph.addDataProvider(ConstraintBuilder.BUILDER_KEY, ConstantProviders.create(builder));
        return builder;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    /**
     * Writes the layer of every node, counted from 0, into layers. Edges the solver adds to the
     * graph go into extraEdges (it works on the constraints alone and adds none); conflicting
     * constraints are kept as far as they can be.
     */
    public void solve(AbstractGraphLayouter graph, Callback layers, EdgeList extraEdges) {
        BoolMap builders = graph.getDataProvider(ConstraintBuilder.BUILDER_KEY);
        BoolMap originals = graph.getDataProvider(LayoutKeys.ORIGINAL_NODE_KEY);
        Node[] nodes = graph.getNodeArray();
        Map index = new HashMap();
        for (int i = 0; i < nodes.length; i++) {
            Object key = originals == null ? null : originals.get(nodes[i]);
            index.put(key == null ? nodes[i] : key, Integer.valueOf(i));
        }
        int[][] cs = constraints(builders == null ? null : (ConstraintBuilder) builders.get(graph), index, nodes.length);
        int[] layer = new int[nodes.length];
        // as high as the constraints let them: relax until nothing changes
        for (int sweep = 0; sweep <= nodes.length && relax(cs, layer); sweep++) {
        }
        if (incremental) {
            int[][] at = constraintsAt(cs, nodes.length);
            for (int sweep = 0; sweep < MAX_SWEEPS && improve(cs, at, layer); sweep++) {
            }
        }
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < layer.length; i++) {
            min = Math.min(min, layer[i]);
        }
        for (int i = 0; i < nodes.length; i++) {
            layers.setInt(nodes[i], layer[i] - min);
        }
    }

    /** The constraints as {from, to, distance, weight} on node numbers; pinned nodes bound all others. */
    private static int[][] constraints(ConstraintBuilder builder, Map index, int n) {
        java.util.List result = new java.util.ArrayList();
        if (builder != null) {
            for (Iterator it = builder.constraints.iterator(); it.hasNext();) {
                Object[] c = (Object[]) it.next();
                Integer from = (Integer) index.get(c[0]);
                Integer to = (Integer) index.get(c[1]);
                if (from != null && to != null) {
                    result.add(new int[]{from.intValue(), to.intValue(), ((Integer) c[2]).intValue(), ((Integer) c[3]).intValue()});
                }
            }
            for (int pass = 0; pass < 2; pass++) {
                for (Iterator it = (pass == 0 ? builder.firstLayer : builder.lastLayer).iterator(); it.hasNext();) {
                    Integer pinned = (Integer) index.get(it.next());
                    for (int i = 0; pinned != null && i < n; i++) {
                        result.add(pass == 0 ? new int[]{pinned.intValue(), i, 0, 0} : new int[]{i, pinned.intValue(), 0, 0});
                    }
                }
            }
        }
        return (int[][]) result.toArray(new int[result.size()][]);
    }

    /** For each node the numbers of the constraints on it. */
    private static int[][] constraintsAt(int[][] cs, int n) {
        int[] count = new int[n];
        for (int k = 0; k < cs.length; k++) {
            count[cs[k][0]]++;
            if (cs[k][1] != cs[k][0]) {
                count[cs[k][1]]++;
            }
        }
        int[][] at = new int[n][];
        for (int v = 0; v < n; v++) {
            at[v] = new int[count[v]];
            count[v] = 0;
        }
        for (int k = 0; k < cs.length; k++) {
            at[cs[k][0]][count[cs[k][0]]++] = k;
            if (cs[k][1] != cs[k][0]) {
                at[cs[k][1]][count[cs[k][1]]++] = k;
            }
        }
        return at;
    }

    private static boolean relax(int[][] cs, int[] layer) {
        boolean changed = false;
        for (int k = 0; k < cs.length; k++) {
            int[] c = cs[k];
            if (layer[c[1]] < layer[c[0]] + c[2]) {
                layer[c[1]] = layer[c[0]] + c[2];
                changed = true;
            }
        }
        return changed;
    }

    /** Moves each node within the room its constraints leave to where the weighted distances shrink. */
    private static boolean improve(int[][] cs, int[][] at, int[] layer) {
        boolean changed = false;
        for (int v = 0; v < layer.length; v++) {
            long pull = 0;
            long low = Long.MIN_VALUE;
            long high = Long.MAX_VALUE;
            for (int k = 0; k < at[v].length; k++) {
                int[] c = cs[at[v][k]];
                if (c[0] == c[1]) {
                    continue;
                }
                if (c[1] == v) {
                    low = Math.max(low, (long) layer[c[0]] + c[2]);
                    pull += c[3];
                } else if (c[0] == v) {
                    high = Math.min(high, (long) layer[c[1]] - c[2]);
                    pull -= c[3];
                }
            }
            if (pull > 0 && low != Long.MIN_VALUE && low < layer[v] && low <= high) {
                layer[v] = (int) low;
                changed = true;
            } else if (pull < 0 && high != Long.MAX_VALUE && high > layer[v] && low <= high) {
                layer[v] = (int) high;
                changed = true;
            }
        }
        return changed;
    }
}
