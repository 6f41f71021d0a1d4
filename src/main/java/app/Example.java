/*
 * Turns a job string and a line-based graph file into a layout run and prints the resulting
 * coordinates. createJob resolves the job's last name in LAYOUTERS and wraps it in fresh instances
 * from STAGES, right to left. read and readLine fill an Input with the graph, its name maps, its
 * labels, and per-key data maps that are registered as providers on the graph. main then adds
 * label layout data when needed, runs the job on the graph, and hands the same Input to print.
 * Data values go through value, which can recurse through items, object, call and fit to build
 * lists, nested jobs and reflectively created objects.
 */
package app;

import app.geom.NodeExtent;
import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.CachingLayoutGraph;
import app.layout.Cell;
import app.layout.EdgeLabelLayout;
import app.layout.EdgeLabelSpec;
import app.layout.LabelModelProvider;
import app.layout.LabelPlacement;
import app.layout.LabelPositionModel;
import app.layout.LayoutKeys;
import app.layout.LabeledNode;
import app.layout.PolarEdgeLabelModel;
import app.layout.StyledNode;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import app.layout.random.RandomNodeLayouter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The library's example: runs a layout job on a graph file and prints the result.
 * <pre>
 * java -cp target/classes app.Example JOB GRAPHFILE
 * </pre>
 * JOB is a layout algorithm, or stages joined by '+' that end in a layout algorithm, each stage
 * taking the next as its layouter (e.g. {@code band+random}). The graph file holds one item a line:
 * {@code node ID WIDTH HEIGHT [X Y]}, {@code edge SOURCE TARGET [X,Y ...]} (with bends),
 * {@code label node|edge OWNER WIDTH HEIGHT} and {@code data KEY ELEMENT VALUE}, where KEY is a
 * public static key field written {@code pkg.Class.FIELD}, ELEMENT a node ID or an edge written
 * {@code SOURCE>TARGET}, and VALUE an int, a double, a boolean, a public static field written
 * {@code pkg.Class.FIELD} (e.g. {@code app.layout.PortSpec.EAST}) or text.
 */
public class Example {
    /** The layout algorithms, by job name. */
    static final Map<String, Supplier<LayoutAlgorithm2>> LAYOUTERS = new LinkedHashMap<>();
    /** The stages, by job name. */
    static final Map<String, Supplier<LayoutAlgorithm>> STAGES = new LinkedHashMap<>();

    static {
        // Both registries keep insertion order and are keyed by job name; each supplier call
        // builds a new, separately configured instance, so settings on one job do not carry into
        // another.
        LAYOUTERS.put("random", RandomNodeLayouter::new);
        LAYOUTERS.put("layered", app.layout.routing.LayoutContext::new);
        LAYOUTERS.put("layered-grid", () -> { app.layout.routing.LayoutContext l = new app.layout.routing.LayoutContext(); l.setGridSpacing(25); return l; });
        LAYOUTERS.put("layered-compact", () -> { app.layout.routing.LayoutContext l = new app.layout.routing.LayoutContext(); l.setLayerCompaction(true); return l; });
        LAYOUTERS.put("layered-loops", () -> { app.layout.routing.LayoutContext l = new app.layout.routing.LayoutContext(); l.setEdgeStageEnabled(false); return l; });
        LAYOUTERS.put("layered-clusters", () -> { app.layout.routing.LayoutContext l = new app.layout.routing.LayoutContext(); l.setSwimLaneEnabled(false); l.setNodeStageEnabled(false); return l; });
        LAYOUTERS.put("layered-sketch", () -> { app.layout.routing.LayoutContext l = new app.layout.routing.LayoutContext(); l.setLayerer(new app.layout3.NodePlacer()); return l; });
        STAGES.put("candidates", app.layout3.EdgeLabelLayout::new);
        LAYOUTERS.put("tree", app.layout2.OuterLayouter::new);
        LAYOUTERS.put("bustree", () -> { app.layout2.OuterLayouter l = new app.layout2.OuterLayouter(); l.setRoutingEnabled(true); return l; });
        LAYOUTERS.put("path", app.layout3.PolylineLayout::new);
        LAYOUTERS.put("family", app.layout.family.FamilyTreeLayouter::new);
        STAGES.put("treereduction", app.layout2.TreeReductionStage::new);
        LAYOUTERS.put("force", app.graph.layout.LayoutEngine::new);
        LAYOUTERS.put("organic", app.graph.layout.impl.LayoutTool::new);
        LAYOUTERS.put("fixed-groups", app.graph.layout.FixedGroupLayouter::new);
        LAYOUTERS.put("organic-cage", Example::organicInCircle);
        LAYOUTERS.put("partial", layout.LayoutSupport::new);
        LAYOUTERS.put("circular", app.layout.circular.CircularLayouter::new);
        LAYOUTERS.put("circular-sequence", () -> { app.layout.circular.CircularLayouter l = new app.layout.circular.CircularLayouter(); l.setUseSequence(true); return l; });
        STAGES.put("container", app.graph.layout.impl.ContainerLayout::new);
        STAGES.put("place", app.graph.layout.BoundsLayout::new);
        STAGES.put("cells", () -> new app.graph.layout.CompositeLayout(null));
        LAYOUTERS.put("depth", app.graph.layout.DepthLayouter::new);
        STAGES.put("edgelabels", Example::labelStage);
        STAGES.put("label", app.layout.LabelPlacementStage::new);
        STAGES.put("bends", app.layout.EdgeLabelLayouter::new);
        STAGES.put("grouping", app.layout.grouping.GroupingStage::new);
        STAGES.put("groupedges", app.layout.grouping.GroupEdgeStage::new);
        STAGES.put("groups", app.layout.grouping.GroupLayouter::new);
        STAGES.put("groupplace", app.layout.grouping.GroupPlacement::new);
        STAGES.put("orthogonal", app.layout.OrthogonalLayout::new);
        STAGES.put("band", app.layout.BandLayout::new);
        STAGES.put("order", app.layout.ComparableOrderStage::new);
        STAGES.put("delegate", app.layout.DelegatingLayoutStage::new);
        STAGES.put("nancheck", app.layout.EdgeBendCheckStage::new);
        STAGES.put("minsize", () -> new app.layout.MinimumSizeLayoutStage(null));
        STAGES.put("multiplex", app.layout.MultiplexingLayoutStage::new);
        STAGES.put("router", app.layout.orth.util.EdgeRouter::new);
        LAYOUTERS.put("router-fast", () -> { app.layout.orth.util.EdgeRouter r = new app.layout.orth.util.EdgeRouter(); r.getSettings().setMaximumDuration(1); return r; });
        STAGES.put("selfcrossing", () -> new app.layout.orth.util.SelfCrossingRemovalStage(true));
        STAGES.put("spanning", app.layout.labels.SpanningLayout::new);
        STAGES.put("executor", () -> {
            app.layout.PartitionedLayoutStage stage = new app.layout.PartitionedLayoutStage();
            stage.setPartitionFinder(new app.layout.PartitionStage());
            app.layout.NodeLayoutExecutor placer = new app.layout.NodeLayoutExecutor();
            placer.setEnabled(true);
            stage.setPartitionPlacer(placer);
            return stage;
        });
        STAGES.put("adjust", app.layout.EdgeAdjuster::new);
        STAGES.put("ports", app.layout.PortAdjustmentStage::new);
        // Reuses the 'executor' supplier, so this put must come after that one or a null would be
        // stored and the name would fail as an unknown stage; each lookup still builds its own
        // stage.
        STAGES.put("partition", STAGES.get("executor"));
        // A name may sit in both maps, as 'engine', 'engine-marked' and 'bus' do: a job's last
        // name is looked up among layouters, every earlier name among stages.
        LAYOUTERS.put("engine", app.layout.bend.LayoutEngine::new);
        STAGES.put("engine", app.layout.bend.LayoutEngine::new);
        STAGES.put("engine-marked", () -> { app.layout.bend.LayoutEngine l = new app.layout.bend.LayoutEngine(); l.setMode((byte) 2); return l; });
        LAYOUTERS.put("engine-marked", () -> { app.layout.bend.LayoutEngine l = new app.layout.bend.LayoutEngine(); l.setMode((byte) 2); return l; });
        LAYOUTERS.put("bus", () -> { app.layout.bend.LayoutEngine l = new app.layout.bend.LayoutEngine(); l.setBusRouting(true); return l; });
        STAGES.put("bus", () -> { app.layout.bend.LayoutEngine l = new app.layout.bend.LayoutEngine(); l.setBusRouting(true); return l; });
        STAGES.put("partition-engine", () -> {
            app.layout.PartitionedLayoutStage stage = new app.layout.PartitionedLayoutStage();
            stage.setPartitionFinder(new app.layout.PartitionStage());
            stage.setPartitionPlacer(new app.layout.EngineLayoutStage());
            return stage;
        });
        STAGES.put("orthogonal-incremental", () -> { app.layout.OrthogonalLayout l = new app.layout.OrthogonalLayout(); l.setIncremental(true); return l; });
        STAGES.put("partitioned", () -> new app.layout.bend.OrthogonalLayouter(null));
        STAGES.put("partitioned-small", () -> { app.layout.bend.OrthogonalLayouter l = new app.layout.bend.OrthogonalLayouter(null); l.setLimit(100); return l; });
        STAGES.put("grouprouter", app.layout.bend.GroupNodeRouterStage::new);
        STAGES.put("framerouter", app.layout.bend.FrameRouterStage::new);
        STAGES.put("collinear", () -> new app.layout.bend.CollinearBendHider(null));
        STAGES.put("portclamp", app.layout.bend.PortPositionLayouter::new);
        STAGES.put("obstacles", () -> new app.layout.bend.ObstacleAvoidingLayouter(null));
        STAGES.put("sequence", () -> new app.layout.SequenceLayoutStage(new app.layout.EdgeBendCheckStage(),
                new app.layout.MinimumSizeLayoutStage(null)));
    }

    /** The organic layout kept inside the circle of radius 100 around the origin. */
    static LayoutAlgorithm2 organicInCircle() {
        app.graph.layout.impl.LayoutTool tool = new app.graph.layout.impl.LayoutTool();
        tool.setOutputRestriction(app.graph.layout.impl.OutputRestriction.createCircularCage(0, 0, 100));
        return tool;
    }

    /** The graph read from a file, with its elements by name. */
    static class Input {
        final CachingLayoutGraph graph = new CachingLayoutGraph();
        /**
         * Nodes by file ID in declaration order; print walks this order and inverts it to name
         * edge endpoints.
         */
        final Map<String, Node> nodes = new LinkedHashMap<>();
        /**
         * Only the first edge between a source and a target is kept here, under 'SOURCE>TARGET',
         * so label and data lines can reach only that one of several parallel edges.
         */
        final Map<String, Edge> edges = new LinkedHashMap<>();
        /**
         * Every edge in file order, parallel ones included; printing and label layout data both
         * follow this list.
         */
        final List<Edge> edgeOrder = new ArrayList<>();
        /**
         * Per data key, the element-to-value map that is also wrapped as that key's provider on
         * the graph, so later entries remain visible to it.
         */
        final Map<Object, Map<Object, Object>> data = new HashMap<>();
        /**
         * Each label with its owner as written in the file (node ID or SOURCE>TARGET), kept in
         * file order for printing.
         */
        final Map<LabelPlacement, String> labels = new LinkedHashMap<>();
        /** The label layout data of the edge labels, for the {@code label} stage. */
        final Map<LabelPlacement, Cell> cells = new HashMap<>();
    }

    /** Keeps the node and edge labels with their owners, in absolute coordinates. */
    static LayoutAlgorithm labelStage() {
        EdgeLabelLayout stage = new EdgeLabelLayout();
        stage.setPlaceEdgeLabels(true);
        stage.setNodeLabelsEnabled(true);
        return stage;
    }

    public static void main(String[] args) {
        try {
            // A single 'editor' argument starts the editor demo instead of a layout job.
            if (args.length == 1 && args[0].equals("editor")) {
                app.editor.EditorExample.showDemo();
                return;
            }
            if (args.length != 2) {
                throw new IllegalArgumentException("usage: app.Example JOB GRAPHFILE");
            }
            // The job is built before the file is read, so an unknown job name fails without
            // opening the file.
            LayoutAlgorithm2 job = createJob(args[0]);
            Input input = read(args[1]);
            // Label layout data is added only when one of the '+'-separated names is exactly
            // 'label', and only after reading, so every edge label already exists.
            if (java.util.Arrays.asList(args[0].split("\\+")).contains("label")) {
                addLabelLayoutData(input);
            }
            job.doLayout(input.graph);
            print(input);
        } catch (Exception e) {
            // Any failure, including the wrapped line errors, ends with exit status 1; an
            // exception without a message prints as 'error: null'.
            System.out.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Builds the layouter of a job: the stages named before the last '+' wrap the layouter named
     * last, the first outermost.
     */
    public static LayoutAlgorithm2 createJob(String job) {
        // The -1 limit keeps empty names, so a doubled or trailing '+' yields an empty name, which
        // matches no entry and is rejected.
        String[] names = job.split("\\+", -1);
        Supplier<LayoutAlgorithm2> core = LAYOUTERS.get(names[names.length - 1]);
        if (core == null) {
            throw new IllegalArgumentException("unknown job: " + names[names.length - 1]);
        }
        LayoutAlgorithm2 layouter = core.get();
        // Example: 'grouping+band+random' builds random, sets it as band's layouter, then sets
        // band as grouping's, and returns grouping. Every name before the last must be a stage; a
        // name registered only as a layouter fails here.
        for (int i = names.length - 2; i >= 0; i--) {
            Supplier<LayoutAlgorithm> stage = STAGES.get(names[i]);
            if (stage == null) {
                throw new IllegalArgumentException("unknown stage: " + names[i]);
            }
            LayoutAlgorithm s = stage.get();
            s.setLayouter(layouter);
            layouter = s;
        }
        return layouter;
    }

    static Input read(String file) throws IOException {
        Input in = new Input();
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            // Counts every physical line, blank and '#' lines included, so error messages point to
            // the file's own line.
            int number = 0;
            while ((line = r.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    // Trimming first keeps leading blanks from producing an empty first field.
                    readLine(in, line.split("\\s+"));
                } catch (RuntimeException e) {
                    // Runtime failures such as NumberFormatException are rethrown with the line
                    // number and text, keeping the cause's message in parentheses when it has one.
                    throw new IllegalArgumentException("line " + number + ": " + line
                            + (e.getMessage() == null ? "" : " (" + e.getMessage() + ")"));
                }
            }
        }
        return in;
    }

    static void readLine(Input in, String[] f) {
        AbstractGraphLayouter g = in.graph;
        // Each kind of line is recognised by its first field together with its field count; any
        // other shape, such as a node line with 5 fields, is a 'bad line'.
        if (f[0].equals("node") && (f.length == 4 || f.length == 6)) {
            // The duplicate check runs before createNode, so a repeated ID adds no node to the
            // graph.
            if (in.nodes.containsKey(f[1])) {
                throw new IllegalArgumentException("node given twice");
            }
            Node v = g.createNode();
            g.setNodeSizeXY(v, Double.parseDouble(f[2]), Double.parseDouble(f[3]));
            if (f.length == 6) {
                g.setNodeLocationXY(v, Double.parseDouble(f[4]), Double.parseDouble(f[5]));
            }
            in.nodes.put(f[1], v);
        } else if (f[0].equals("edge") && f.length >= 3) {
            // node() throws for an undeclared ID, so both endpoints must appear on earlier node
            // lines.
            Edge e = g.createEdge(node(in, f[1]), node(in, f[2]));
            for (int i = 3; i < f.length; i++) {
                // Each bend is 'X,Y'; with the -1 limit, '5,' splits into two parts and then fails
                // in parseDouble, while '1,2,3' is reported as a bad bend.
                String[] xy = f[i].split(",", -1);
                if (xy.length != 2) {
                    throw new IllegalArgumentException("bad bend " + f[i]);
                }
                g.getEdgePath(e).addBend(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
            }
            in.edges.putIfAbsent(f[1] + ">" + f[2], e);
            in.edgeOrder.add(e);
        } else if (f[0].equals("label") && f.length == 5 && (f[1].equals("node") || f[1].equals("edge"))) {
            NodeExtent size = new NodeExtent(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            if (f[1].equals("node")) {
                Node v = node(in, f[2]);
                LabeledNode label = new LabeledNode();
                label.setLabel(new LabelPositionModel());
                // The label's data is computed once, with the model's default value, from the
                // node's box as it stands at this point in reading.
                label.setModelValue(label.getModelParameter().defaultValue());
                label.setData(label.getModelParameter().computeLayout(size, g.getNodeBox(v), label.getModelValue()));
                // The owner's current labels are copied into an array one longer with the new
                // label last, so several labels on one owner keep their file order.
                LabelModelProvider[] old = g.getNodeEdges(v);
                LabelModelProvider[] all = java.util.Arrays.copyOf(old, old.length + 1);
                all[old.length] = label;
                in.graph.setNodeLabels(v, all);
                in.labels.put(label, f[2]);
            } else {
                // Edge labels name their edge as SOURCE>TARGET and attach to the first edge with
                // that pair.
                Edge e = in.edges.get(f[2]);
                if (e == null) {
                    throw new IllegalArgumentException("unknown edge " + f[2]);
                }
                StyledNode label = new StyledNode();
                label.setStyle(new PolarEdgeLabelModel());
                label.setModelValue(label.getStyle().defaultValue());
                label.setData(label.getStyle().computeLayout(size, g.getEdgePath(e), g.getNodeBox(e.source()),
                        g.getNodeBox(e.target()), label.getModelValue()));
                EdgeLabelSpec[] old = g.getEdgeNodes(e);
                EdgeLabelSpec[] all = java.util.Arrays.copyOf(old, old.length + 1);
                all[old.length] = label;
                in.graph.setEdgeLabels(e, all);
                in.labels.put(label, f[2]);
            }
        } else if (f[0].equals("data") && f.length >= 4) {
            // The first line for a key creates its map and registers a provider over it; later
            // lines for the same key only add entries, and a repeated element replaces its earlier
            // value.
            Object key = key(f[1]);
            Map<Object, Object> values = in.data.get(key);
            if (values == null) {
                values = new HashMap<>();
                in.data.put(key, values);
                g.addDataProvider(key, provider(values));
            }
            // The value is the remaining fields joined by single spaces, so 'a  b' in the file
            // arrives as 'a b'.
            values.put(element(in, f[2]), value(String.join(" ", java.util.Arrays.copyOfRange(f, 3, f.length))));
        } else {
            throw new IllegalArgumentException("bad line");
        }
    }

    /**
     * Registers the label layout data that the {@code label} stage places and writes back: per edge
     * a cell for each of its labels, in the order of the edge's labels, with the label's box. A graph
     * without edge labels gets none.
     */
    static void addLabelLayoutData(Input in) {
        Map<Object, Object> values = new HashMap<>();
        // Edges without labels still get an entry, holding an empty array.
        for (Edge e : in.edgeOrder) {
            EdgeLabelSpec[] labels = in.graph.getEdgeNodes(e);
            Cell[] cells = new Cell[labels.length];
            for (int i = 0; i < labels.length; i++) {
                cells[i] = new Cell(new OrientedBox(labels[i].getCell()), labels[i].getFlags());
                // in.cells lets print report the box each cell ends up with instead of the label's
                // own box.
                in.cells.put(labels[i], cells[i]);
            }
            values.put(e, cells);
        }
        // Registering only when some edge has a label leaves graphs without edge labels free of
        // this key.
        if (!in.cells.isEmpty()) {
            in.graph.addDataProvider(LayoutKeys.LABEL_LAYOUT_KEY, provider(values));
        }
    }

    static Node node(Input in, String id) {
        Node v = in.nodes.get(id);
        if (v == null) {
            throw new IllegalArgumentException("unknown node " + id);
        }
        return v;
    }

    static Object element(Input in, String id) {
        // A '>' marks an edge written SOURCE>TARGET; anything else is looked up as a node ID.
        Object o = id.contains(">") ? in.edges.get(id) : in.nodes.get(id);
        if (o == null) {
            throw new IllegalArgumentException("unknown element " + id);
        }
        return o;
    }

    /** Reads the public static field named {@code pkg.Class.FIELD}. */
    static Object key(String name) {
        // Example: 'app.layout.PortSpec.EAST' loads app.layout.PortSpec and reads EAST. A name
        // without a dot makes substring throw, and a non-static field makes get(null) throw; both
        // end as 'unknown key'.
        int dot = name.lastIndexOf('.');
        try {
            return Class.forName(name.substring(0, dot)).getField(name.substring(dot + 1)).get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("unknown key " + name);
        }
    }

    static Object value(String text) {
        // The checks run in a fixed order: 'job:' prefix, bracketed list, dotted call, boolean,
        // int, double, dotted field, then plain text. So 'true' becomes a Boolean and '7' an
        // Integer rather than a Double.
        if (text.startsWith("job:")) {
            // The rest is a full job string, so 'job:band+random' gives a wrapped layouter as the
            // value.
            return createJob(text.substring(4));
        }
        if (text.startsWith("[") && text.endsWith("]")) {
            List<Object> list = new ArrayList<>();
            // Items are split at top-level commas and each is converted by this method, so '[1,
            // [2.5, x]]' gives 1 followed by a list of 2.5 and 'x'.
            for (String item : items(text.substring(1, text.length() - 1))) {
                list.add(value(item));
            }
            return list;
        }
        // The pattern needs at least one dot before the parenthesis, so 'f(1)' is not treated as a
        // call and ends as text.
        if (text.matches("([\\w$]+\\.)+[\\w$]+\\(.*\\)")) {
            return object(text);
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            try {
                // Double.valueOf also accepts forms such as 'NaN', 'Infinity' or '1e3', which
                // become Double values here.
                return Double.valueOf(text);
            } catch (NumberFormatException e2) {
                // a public static field named pkg.Class.FIELD (e.g. app.layout.PortSpec.EAST) gives its value;
                // other text is interned, so elements given the same text share one value (edge groups
                // are told apart by identity)
                try {
                    return text.matches("([\\w$]+\\.)+[\\w$]+") ? key(text) : text.intern();
                } catch (IllegalArgumentException e3) {
                    // Dotted text that names no readable field, such as 'a.b', stays text.
                    return text.intern();
                }
            }
        }
    }

    /** The items of a list or argument text, split at the commas outside brackets. */
    static List<String> items(String text) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Depth rises at '(' or '[' and falls at ')' or ']', so 'a.B(1,2),[3,4],5' splits into
            // 'a.B(1,2)', '[3,4]' and '5'.
            depth += c == '(' || c == '[' ? 1 : c == ')' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                items.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        // Blank text yields no items, so '[]' and 'pkg.Class()' carry none. Otherwise the text
        // after the last comma is always added, even when it is empty.
        if (!text.isBlank()) {
            items.add(text.substring(start).trim());
        }
        return items;
    }

    /**
     * An object written {@code pkg.Class(ARGS)} or {@code pkg.Class.method(ARGS)}: a public constructor
     * or static method called with the values ARGS, or, where ARGS are {@code name=value} pairs, the
     * no-argument constructor with {@code setName(value)} called for each pair.
     */
    static Object object(String text) {
        // The argument text runs from the first '(' to the last character, which the pattern
        // checked in value makes the closing ')'.
        int open = text.indexOf('(');
        String name = text.substring(0, open);
        List<String> args = items(text.substring(open + 1, text.length() - 1));
        try {
            // The setter form applies only when every argument looks like name=value. For example,
            // 'pkg.Box(width=3, height=4)' calls new Box(), then setWidth(3), then setHeight(4).
            if (!args.isEmpty() && args.stream().allMatch(a -> a.matches("\\w+=.*"))) {
                Object o = Class.forName(name).getConstructor().newInstance();
                for (String a : args) {
                    String property = a.substring(0, a.indexOf('='));
                    // The text after '=' goes through call, which converts it with value and runs
                    // the first one-parameter setter of that name that the value fits.
                    call(o.getClass().getMethods(), "set" + Character.toUpperCase(property.charAt(0))
                            + property.substring(1), o, List.of(a.substring(a.indexOf('=') + 1)));
                }
                return o;
            }
            Class<?> type;
            try {
                // The whole name is tried as a class first; if no such class exists, the last
                // segment is taken as a static method of the class before it, so
                // 'pkg.Util.make(1)' calls Util.make(1).
                type = Class.forName(name);
                return call(type.getConstructors(), null, null, args);
            } catch (ClassNotFoundException e) {
                type = Class.forName(name.substring(0, name.lastIndexOf('.')));
                return call(type.getMethods(), name.substring(name.lastIndexOf('.') + 1), null, args);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Every reflective or runtime failure, including call's 'no constructor' or 'no
            // method', is reported only as 'bad object' with the text.
            throw new IllegalArgumentException("bad object " + text);
        }
    }

    /** Calls the first of the constructors or the methods named so whose parameters take the values. */
    static Object call(java.lang.reflect.Executable[] candidates, String method, Object target, List<String> args)
            throws ReflectiveOperationException {
        // Arguments are converted once with value before any candidate is tried, so a bad argument
        // fails even when no candidate would match.
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(args.get(i));
        }
        // Candidates are taken in the order reflection returns them; when two overloads both
        // accept the values, the first one returned runs.
        for (java.lang.reflect.Executable x : candidates) {
            if (x.getParameterCount() != values.length || method != null && !x.getName().equals(method)) {
                continue;
            }
            Object[] actual = new Object[values.length];
            // The loop stops at the first parameter that fit rejects, leaving actual null so this
            // candidate is skipped.
            for (int i = 0; i < values.length && actual != null; i++) {
                actual[i] = fit(values[i], x.getParameterTypes()[i]);
                actual = actual[i] == null ? null : actual;
            }
            if (actual != null) {
                return x instanceof java.lang.reflect.Method ? ((java.lang.reflect.Method) x).invoke(target, actual)
                        : ((java.lang.reflect.Constructor<?>) x).newInstance(actual);
            }
        }
        throw new IllegalArgumentException("no " + (method == null ? "constructor" : method) + " for " + args);
    }

    /** The value as the given parameter type, or null where it doesn't fit. */
    static Object fit(Object value, Class<?> type) {
        // Numbers convert to any numeric primitive without range checks, so Integer 300 as a byte
        // gives 44. A Double with a fraction such as 2.5 fits only double or float, while 2.0 fits
        // int as 2.
        if (value instanceof Number && type.isPrimitive() && type != boolean.class && type != char.class) {
            Number n = (Number) value;
            if ((value instanceof Double || value instanceof Float) && n.doubleValue() % 1 != 0
                    && type != double.class && type != float.class) {
                return null;
            }
            // The final branch is reached only for short, since boolean and char are excluded
            // above.
            return type == int.class ? (Object) n.intValue() : type == double.class ? (Object) n.doubleValue()
                    : type == byte.class ? (Object) n.byteValue() : type == long.class ? (Object) n.longValue()
                    : type == float.class ? (Object) n.floatValue() : (Object) n.shortValue();
        }
        if (type == boolean.class) {
            return value instanceof Boolean ? value : null;
        }
        // For reference types the value must already be an instance, so an Integer fits Integer,
        // Number or Object but not Double or Long. A char parameter never fits, because isInstance
        // is false for every primitive type.
        return type.isInstance(value) ? value : null;
    }

    static BoolMap provider(final Map<Object, Object> values) {
        // The map is used directly rather than copied, so entries added after registration are
        // seen by the layout.
        return new BoolMap() {
            public Object get(Object key) {
                return values.get(key);
            }

            public int getInt(Object key) {
                Object v = values.get(key);
                // Missing or non-numeric values read as 0, and a Double such as 2.7 reads as 2
                // through intValue.
                return v instanceof Number ? ((Number) v).intValue() : 0;
            }

            public double getDouble(Object key) {
                Object v = values.get(key);
                return v instanceof Number ? ((Number) v).doubleValue() : 0;
            }

            public boolean getBool(Object key) {
                // Only Boolean.TRUE counts as true; missing or other values read as false.
                return Boolean.TRUE.equals(values.get(key));
            }
        };
    }

    static void print(Input in) {
        AbstractGraphLayouter g = in.graph;
        // Nodes print in declaration order as ID, x, y, width, height.
        for (Map.Entry<String, Node> n : in.nodes.entrySet()) {
            Node v = n.getValue();
            System.out.println("node " + n.getKey() + " " + num(g.getNodeX(v)) + " " + num(g.getNodeY(v))
                    + " " + num(g.getNodeWidth(v)) + " " + num(g.getNodeHeight(v)));
        }
        // Endpoint names come from inverting the ID map.
        Map<Node, String> names = new HashMap<>();
        for (Map.Entry<String, Node> n : in.nodes.entrySet()) {
            names.put(n.getValue(), n.getKey());
        }
        // Each edge, parallel ones included, prints as its source point, its bends in order, then
        // its target point.
        for (Edge e : in.edgeOrder) {
            StringBuilder sb = new StringBuilder("edge " + names.get(e.source()) + " " + names.get(e.target()));
            List<Point> path = new ArrayList<>();
            path.add(g.getSourcePoint(e));
            for (int i = 0; i < g.getEdgePath(e).bendCount(); i++) {
                path.add(g.getEdgePath(e).getBend(i));
            }
            path.add(g.getTargetPoint(e));
            for (Point p : path) {
                sb.append(' ').append(num(p.getX())).append(',').append(num(p.getY()));
            }
            System.out.println(sb);
        }
        for (Map.Entry<LabelPlacement, String> l : in.labels.entrySet()) {
            // an edge label with label layout data shows the box its cell was given
            Cell cell = in.cells.get(l.getKey());
            // Labels without a cell, node labels among them, print their own label box.
            Rect box = cell != null ? cell.getBox().getBounds() : l.getKey().getLabelBox();
            System.out.println("label " + l.getValue() + " " + num(box.getX()) + " " + num(box.getY())
                    + " " + num(box.getWidth()) + " " + num(box.getHeight()));
        }
    }

    /** The number with two decimals, without trailing ".00" and without a negative zero. */
    static String num(double d) {
        // Locale.ROOT keeps '.' as the decimal mark whatever the default locale is.
        String s = String.format(java.util.Locale.ROOT, "%.2f", d);
        // Only an exact '.00' is dropped, so 2.5 prints as '2.50' and 3.0 as '3'; -0.001 rounds to
        // '-0.00', becomes '-0', and then '0'.
        s = s.endsWith(".00") ? s.substring(0, s.length() - 3) : s;
        return s.equals("-0") ? "0" : s;
    }
}
