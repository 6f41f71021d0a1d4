package app.layout.orth.util;

/**
 * What a {@link PenaltyBase} reads of the search: the penalty settings of the edge searched.
 */
interface LayoutGraphContext {
   PenaltyConfig getPenaltyConfig();
}
