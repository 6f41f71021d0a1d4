package app.layout.bend;

import app.layout.AbstractGraphLayouter;
import app.layout.orth.util.EdgeRouter;
import app.layout.orth.util.PenaltyConfig;
import app.util.ConstantProviders;

/**
 * The orthogonal edge router of the bend stages: the router of {@link EdgeRouter}, with the
 * settings the stages read and change. The routing mode chooses the edges: 0 all, 2 those marked
 * under the edge selection key ({@link #getEdgeSelectionKey()}), 4 those at a node marked under
 * the node selection key ({@link #getAuxKey()}). The stages find it by walking their layouter
 * chain. The spacing is the distance the stages keep around nodes: the thickness of a frame, the
 * size of a stand-in node and the clearance of a routing window.
 */
public class LayoutEngine extends EdgeRouter {
  /** Always 0: the branches it guards never run. */
  static int flowMask;
  /** Always 0: the branches it guards never run. */
  static int guard;
  /** Default key of the node selection of mode 4. */
  public static final Object SELECTED_NODES = "app.layout.bend.LayoutEngine.SELECTED_NODES";

  private byte mode;
  private Object nodeKey = SELECTED_NODES;
  private int spacing = 10;
  private byte bendPenalty;

  public byte getMode() {
    return mode;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getRoutingMode() {
    return getMode();
  }

  public void setRoutingMode(byte mode) {
    setMode(mode);
  }

  /** The key of the edge selection: the router's selection key. */
  public Object getEdgeSelectionKey() {
    return getSelectionKey();
  }

  public Object createState() {
    return getEdgeSelectionKey();
  }

  public void setState(Object key) {
    setSelectionKey(key);
  }

  public Object getLayerKey() {
    return getEdgeSelectionKey();
  }

  public Object verticalKey() {
    return getEdgeSelectionKey();
  }

  /** The key of the node selection. */
  public Object getAuxKey() {
    return nodeKey;
  }

  public Object horizontalKey() {
    return getAuxKey();
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public double getNodeSpacing() {
    return spacing;
  }

  public double getClearance() {
    return spacing;
  }

  public double getGroupPadding() {
    return spacing;
  }

  /** 0 routes with the default bend cost; each level adds that cost once more. */
  public byte getBendPenalty() {
    return bendPenalty;
  }

  public void setBendPenalty(byte bendPenalty) {
    this.bendPenalty = bendPenalty;
  }

  /**
   * Runs the router in the scope of the mode. Without penalties given per edge, a bend penalty
   * above 0 gives every edge a penalty config with the raised bend cost for this run.
   */
  public void doLayout(AbstractGraphLayouter graph) {
    Object edgeKey = getSelectionKey();
    setScope(mode == 4 ? (byte) 1 : mode == 2 ? (byte) 2 : (byte) 0);
    if (mode == 4) {
      setSelectionKey(nodeKey);
    }
    boolean penalties = bendPenalty != 0 && graph.getDataProvider(EDGE_LAYOUT_DESCRIPTOR_DPKEY) == null;
    if (penalties) {
      PenaltyConfig config = new PenaltyConfig();
      config.setBendPenalty(config.getBendPenalty() * (1 + bendPenalty));
      graph.addDataProvider(EDGE_LAYOUT_DESCRIPTOR_DPKEY, ConstantProviders.create(config));
    }
    super.doLayout(graph);
    setSelectionKey(edgeKey);
    if (penalties) {
      graph.removeDataProvider(EDGE_LAYOUT_DESCRIPTOR_DPKEY);
    }
  }
}
