package app.layout2;

/**
 * A tree layout whose nodes all share one {@link NodeDescriptor}, see {@link DescriptorMap}.
 */
interface LayoutModel2 {
}
