package app.graph.layout.impl;

import app.layout.grouping.BoundsProvider;

/**
 * The owner of a ConditionalLayout: tells how a graph with groups is laid out.
 */
interface ConditionalOwner {
    /** The key under which mode 1 registers the parent of each top-level node. */
    Object SAVED_MAP_KEY = "app.graph.layout.impl.ConditionalOwner.SAVED_MAP_KEY";

    /**
     * 1: the parents of the top-level nodes are registered under SAVED_MAP_KEY; 2: the groups are
     * laid out by a grouping stage with the bounds of getBoundsSource; otherwise the groups are
     * laid out as plain nodes.
     */
    byte getMode();

    BoundsProvider getBoundsSource();
}
