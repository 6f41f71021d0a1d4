package app.graph.layout;

/**
 * A range seen as a model: a minimum (its start), an extent, and the value and bounds around it.
 */
interface RangeModel {
   double getMinimum();

   double getLower();

   double getUpper();

   void setMinimum(double value);

   double getExtent();

   void setExtent(double value);

   double getValue();
}
