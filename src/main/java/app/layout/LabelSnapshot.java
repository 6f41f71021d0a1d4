package app.layout;

import app.geom.OrientedBox;
import app.graph.BoolMap;
import app.graph.EdgeCursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the boxes of the edge labels ({@link LayoutKeys#EDGE_LABELS}) of a graph so they can be
 * put back after a layout that works on copies of them.
 */
public class LabelSnapshot {
    private final Map<Cell, OrientedBox> boxes = new HashMap<>();

    public void store(AbstractGraphLayouter graph) {
        boxes.clear();
        BoolMap labels = graph.getDataProvider(LayoutKeys.EDGE_LABELS);
        for (EdgeCursor ec = graph.edges(); labels != null && ec.ok(); ec.next()) {
            Cell[] cells = (Cell[]) labels.get(ec.edge());
            for (int i = 0; cells != null && i < cells.length; i++) {
                boxes.put(cells[i], cells[i].getBox());
            }
        }
    }

    /** Gives each stored label its stored box again. */
    public void restore(AbstractGraphLayouter graph) {
        for (Map.Entry<Cell, OrientedBox> entry : boxes.entrySet()) {
            entry.getKey().setOrientedBox(entry.getValue());
        }
    }
}
