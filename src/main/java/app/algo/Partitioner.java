package app.algo;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.WritableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Splits a graph into groups of closely linked nodes by edge betweenness: the edges that the most
 * shortest paths run through are taken away one after another, and of the splits this yields, the
 * one with the best modularity is kept.
 */
public class Partitioner {
  private Partitioner() {
  }

  /**
   * Writes a group index (0, 1, ...) for each node into the map and returns the number of groups,
   * which lies between min and max where the graph allows it.
   * @param directed whether shortest paths follow the edge directions
   * @param costs the length of each edge (a number), or null for length 1
   */
  public static int partition(Graph g, WritableMap groups, boolean directed, int min, int max,
                              DataProvider costs) {
    Node[] nodes = g.getNodeArray();
    Edge[] edges = g.getEdgeArray();
    boolean[] removed = new boolean[edges.length];
    int[] best = null;
    double bestQuality = Double.NEGATIVE_INFINITY;
    int[] first = null;
    for (int left = edges.length; ; left--) {
      int[] comp = components(g, edges, removed);
      int count = count(comp);
      if (first == null) {
        first = comp;
      }
      if (count >= min && count <= max) {
        double q = modularity(g, edges, comp);
        if (q > bestQuality) {
          bestQuality = q;
          best = comp;
        }
      }
      if (count >= max || left == 0) {
        break;
      }
      removed[busiestEdge(g, nodes, edges, removed, directed, costs)] = true;
    }
    int[] result = best != null ? best : first;
    for (int i = 0; i < nodes.length; i++) {
      groups.setInt(nodes[i], result[i]);
    }
    return count(result);
  }

  /** Component index per node index over the edges not removed, numbered by first node. */
  private static int[] components(Graph g, Edge[] edges, boolean[] removed) {
    int[] parent = new int[g.nodeCount()];
    for (int i = 0; i < parent.length; i++) {
      parent[i] = i;
    }
    for (int i = 0; i < edges.length; i++) {
      if (!removed[i]) {
        parent[root(parent, edges[i].source().index())] = root(parent, edges[i].target().index());
      }
    }
    int[] comp = new int[parent.length];
    int[] number = new int[parent.length];
    Arrays.fill(number, -1);
    int next = 0;
    for (int i = 0; i < parent.length; i++) {
      int r = root(parent, i);
      if (number[r] < 0) {
        number[r] = next++;
      }
      comp[i] = number[r];
    }
    return comp;
  }

  private static int root(int[] parent, int i) {
    while (parent[i] != i) {
      i = parent[i] = parent[parent[i]];
    }
    return i;
  }

  private static int count(int[] comp) {
    int n = 0;
    for (int c : comp) {
      n = Math.max(n, c + 1);
    }
    return n;
  }

  /** Newman's modularity of the grouping, over all edges of the graph, directions ignored. */
  private static double modularity(Graph g, Edge[] edges, int[] comp) {
    if (edges.length == 0) {
      return 0;
    }
    double m = edges.length;
    double[] inner = new double[comp.length];
    double[] degrees = new double[comp.length];
    for (Edge e : edges) {
      int a = comp[e.source().index()];
      int b = comp[e.target().index()];
      if (a == b) {
        inner[a]++;
      }
      degrees[a]++;
      degrees[b]++;
    }
    double q = 0;
    for (int c = 0; c < comp.length; c++) {
      q += inner[c] / m - (degrees[c] / (2 * m)) * (degrees[c] / (2 * m));
    }
    return q;
  }

  /** The index of the remaining edge that lies on the most shortest paths (Brandes). */
  private static int busiestEdge(Graph g, Node[] nodes, Edge[] edges, boolean[] removed,
                                 boolean directed, DataProvider costs) {
    int n = nodes.length;
    List<int[]>[] out = new List[n];
    for (int i = 0; i < n; i++) {
      out[i] = new ArrayList<>();
    }
    for (int i = 0; i < edges.length; i++) {
      if (!removed[i]) {
        int s = edges[i].source().index();
        int t = edges[i].target().index();
        out[s].add(new int[] {t, i});
        if (!directed) {
          out[t].add(new int[] {s, i});
        }
      }
    }
    double[] score = new double[edges.length];
    for (int s = 0; s < n; s++) {
      double[] dist = new double[n];
      double[] paths = new double[n];
      double[] share = new double[n];
      List<int[]>[] via = new List[n];
      Arrays.fill(dist, Double.POSITIVE_INFINITY);
      List<Integer> settled = new ArrayList<>();
      PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
      dist[s] = 0;
      paths[s] = 1;
      queue.add(new double[] {0, s});
      while (!queue.isEmpty()) {
        double[] top = queue.poll();
        int v = (int) top[1];
        if (top[0] > dist[v]) {
          continue;
        }
        settled.add(v);
        for (int[] arc : out[v]) {
          double d = dist[v] + (costs == null ? 1 : costs.getDouble(edges[arc[1]]));
          int w = arc[0];
          if (d < dist[w]) {
            dist[w] = d;
            paths[w] = 0;
            via[w] = new ArrayList<>();
            queue.add(new double[] {d, w});
          }
          if (d == dist[w]) {
            paths[w] += paths[v];
            via[w].add(new int[] {v, arc[1]});
          }
        }
      }
      for (int i = settled.size() - 1; i > 0; i--) {
        int w = settled.get(i);
        for (int[] p : via[w]) {
          double c = paths[p[0]] / paths[w] * (1 + share[w]);
          score[p[1]] += c;
          share[p[0]] += c;
        }
      }
    }
    int busiest = -1;
    for (int i = 0; i < edges.length; i++) {
      if (!removed[i] && (busiest < 0 || score[i] > score[busiest])) {
        busiest = i;
      }
    }
    return busiest;
  }
}
