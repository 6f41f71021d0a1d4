package app.graph;

import java.util.Iterator;

/**
 * What layout stages read of a graph besides its structure: its nodes and its registered data.
 */
public interface GraphView {
    Iterator getNodeObjects();

    BoolMap getProperty(Object key);
}
