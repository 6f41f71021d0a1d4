package app.layout2;

/**
 * The tree-layout settings of one node, given under {@link LayoutContext2#NODE_DESCRIPTOR_KEY};
 * a node without one gets the defaults.
 */
class NodeDescriptor {
}
