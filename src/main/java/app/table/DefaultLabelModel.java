/*
 * LabelBase built from a StyleSource, always passing false as its flag.
 */
package app.table;

public class DefaultLabelModel extends LabelBase {
   public DefaultLabelModel(StyleSource configuration) {
      super(configuration, false);
   }
}
