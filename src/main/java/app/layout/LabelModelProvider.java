/*
 * Label placement that also supplies the node label strategy for its model.
 */
package app.layout;

public interface LabelModelProvider extends LabelPlacement
{
  NodeLabelStrategy getModelParameter();
}
