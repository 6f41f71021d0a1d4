package app.layout;

import app.geom.OrientedBox;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeList;
import app.layout.labeling.DefaultLabelModel;
import app.layout.labeling.LabelModel;
import app.table.Lookup;

/**
 * Edge label placement stage that runs after the delegate layout algorithm.
 *
 * <p>
 * The edge labels described by the label layout data registered with the
 * graph are placed with the label model, and the resulting placements are
 * written back to the label layout data.
 * </p>
 */
public class LabelPlacementStage extends AbstractLayoutStage {

    /**
     * The label model instance that is currently used to place the edge labels.
     */
    private LabelModel labelModel;

    private static final long seed = Lookup.of(6663063580541958815L, -1454572328501840568L, null).resolve(90796555391536L);

    /**
     * Constructs the label layer with default settings.
     */
    public LabelPlacementStage() {

        /**
         * The default label model.
         */
        this.labelModel = new DefaultLabelModel();
        // The default model is set to remove overlaps with both nodes and edges.
        this.labelModel.setRemoveNodeOverlaps(true);
        this.labelModel.setRemoveEdgeOverlaps(true);
    }

    /**
     * Sets a label model instance to be used for the edge label placement.
     * @param labelModel the label model instance to set
     */
    public void setLabelModel(final LabelModel labelModel) {
        this.labelModel = labelModel;
    }

    /**
     * Returns the label model instance that is currently used to place the
     * edge labels.
     * @return the label model instance that is currently used to place the
     * edge labels
     */
    public LabelModel getLabelModel() {
        return this.labelModel;
    }

    /**
     * Determines if the input graph can be layouted.
     */
    public boolean canLayout(final AbstractGraphLayouter graph) {
        return true;
    }

    /**
     * Performs a layout of the specified graph.
     */
    public void doLayout(final AbstractGraphLayouter graph) {

        final LayoutAlgorithm2 layouter = getLayouter();
        if (layouter != null) {
            // The delegate runs first so that labels are placed against the final node and edge
            // geometry.
            layouter.doLayout(graph);
        }

        placeLabels(graph);
    }

    /**
     * Places the edge labels of the graph with the label model and writes
     * the results back to the label layout data.
     * @param graph the input graph
     * @throws IllegalStateException if no label layout data has been registered
     * with the graph
     */
    private void placeLabels(final AbstractGraphLayouter graph) {
        long key = seed ^ 0x71a52edb655cL;

        // Labels are handled on a layer built over the graph. Label layout data is looked up
        // through the original edges.
        final NodeGraphLayer layer = new NodeGraphLayer(graph);
        final NodeList nodes = new NodeList();

        final BoolMap labelMap = graph.getDataProvider(LayoutKeys.LABEL_LAYOUT_KEY);
        // Fails fast, because every edge needs its cell array from this provider.
        if(labelMap == null) throw new IllegalStateException("No LabelLayoutData registered with graph!");

        for(EdgeCursor ec = layer.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.edge();
            final Edge original = (Edge)layer.getOriginal(edge);

            final EdgeLabelSpec[] lmes = layer.getEdgeNodes(edge);

            // The cells are indexed in step with the label nodes of the edge. A missing array or a
            // shorter one throws an exception.
            final Cell[] cells = (Cell[])labelMap.get(original);
            final EdgePath path = layer.edgePathOf(edge);

            final NodeBox sbox = layer.nodeBoxOf(edge.source());
            final NodeBox tbox = layer.nodeBoxOf(edge.target());

            //----------------------------------------------------------------------
            // Configures the label nodes of the edge from the label layout data
            //----------------------------------------------------------------------
            for (int i = 0; i < lmes.length; i++) {
                // Fixed labels are not configured, not placed and never written back.
                if (cells[i].getPlacement().isFixed() == false) {
                    final StyledNode node = (StyledNode)lmes[i];
                    node.setStyle(new CellLabelRef(cells[i], edge));

                    // The model parameter is kept as the label owner, so the write-back loop can
                    // rebuild the placement from it.
                    final Object model = node.getStyle().createModelParameter();
                    final OrientedBox data = node.getStyle().getLabelPlacement(cells[i].getBox().getSize(), path, sbox, tbox, model);

                    node.setLabelOwner(model);
                    // setData also refreshes the cached bounds that the label model reads.
                    node.setData(data);
                    node.setFlags(cells[i].getPlacement());
                    nodes.add(node);
                }
            }
        }

        // With nothing to place, the label model is not run at all.
        if(nodes.isEmpty()) return;

        //----------------------------------------------------------------------
        // Places the label nodes using the label model
        //----------------------------------------------------------------------
        this.labelModel.setConfig(new LayoutConfig());
        // A fresh configuration is used on every run. The empty first list means no node labels
        // are placed.
        this.labelModel.place(layer, new NodeList(), nodes);

        //----------------------------------------------------------------------
        // Writes the computed placements back to the label layout data
        //----------------------------------------------------------------------
        for(EdgeCursor ec = layer.edges(); ec.ok(); ec.next()) {
            final Edge edge = ec.edge();
            final Edge original = (Edge)layer.getOriginal(edge);

            final EdgeLabelSpec[] specs = layer.getEdgeNodes(edge);

            final Cell[] cells = (Cell[])labelMap.get(original);
            for (int i = 0; i < specs.length; i++) {
                // The same fixed check as above, so only the nodes that were configured and placed
                // are read back.
                if (cells[i].getPlacement().isFixed() == false) {
                    final EdgeLabelSpec spec = specs[i];

                    final EdgeLabelStrategy emodel = spec.getStyle();
                    final EdgePath path = layer.edgePathOf(edge);

                    final NodeBox sbox = layer.nodeBoxOf(edge.source());
                    final NodeBox tbox = layer.nodeBoxOf(edge.target());

                    // The final box is computed from the model parameter chosen by the label
                    // model, with the current path and end boxes.
                    cells[i].setOrientedBox(emodel.getLabelPlacement(cells[i].getBox().getSize(), path, sbox, tbox, spec.getLabelOwner()));
                }
            }
        }
    }
}
