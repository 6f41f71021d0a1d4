package app.layout;

/**
 * Rates label candidates by how closely their position matches the
 * preferred placement of the label. Candidates of node labels always
 * get the best rating.
 */
public class PortCostCalculator implements WeightFunction{
    /**
     * Calculates the weight for a specific candidate.
     * @param port the candidate under consideration
     * @return the weight for the candidate
     */
    public double weight(LayoutNode port){
        // Candidates whose owner provides a label model are node labels, and they always get the
        // best rating of 1.0.
        LabelPlacement owner = port.getOwner();
        if(owner instanceof LabelModelProvider){
            double result = 1.0d;
            return result;
        }else{
            // Any other owner must be an EdgeLabelSpec, otherwise this cast throws
            // ClassCastException.
            EdgeLabelSpec spec = (EdgeLabelSpec)owner;
            byte placement = spec.getFlags().position();
            EdgeLabelStrategy style = spec.getStyle();
            double pos = 0.0d;
            // Placement values other than 1, 2 and 4 keep the middle preference of 0.5.
            double weight = 0.5d;
            // preferred relative position along the edge
            switch(placement){
                case 1:
                    weight = 0.0d;
                    if(AbstractGraphLayouter.guard){
                        weight = 0.5d;
                    }
                    break;

                case 2:
                    weight = 1.0d;
                    if(AbstractGraphLayouter.guard){
                        weight = 0.5d;
                    }
                    break;

                case 4:
                    weight = 0.5d;
                    break;
            }
            // Offset candidates carry a LabelPosition whose Y value is used as the relative
            // position. Other style kinds leave pos at 0.
            if(style instanceof OffsetStrategy){
                LabelPosition cpos = (LabelPosition)port.getParameter();
                pos = cpos.getY();
            }
            if(style instanceof SideStrategy){
                // Side candidates carry an Integer. The groups 1/8/64, 2/16/128 and 4/32/256 map
                // to start (0.05), middle (0.5) and end (0.95).
                switch(((Integer)port.getParameter()).intValue()){
                    case 1:
                    case 8:
                    case 64:
                        pos = 0.05d;
                        if(AbstractGraphLayouter.guard){
                            pos = 0.95d;
                        }
                        break;

                    case 2:
                    case 16:
                    case 128:
                        pos = 0.5d;
                        if(AbstractGraphLayouter.guard){
                            pos = 0.95d;
                        }
                        break;

                    case 4:
                    case 32:
                    case 256:
                        pos = 0.95d;
                        break;
                }
            }
            // For example, a preference of 0.5 and a position of 0.05 give 1 - |0.45 * 2| = 0.1. A
            // preference of 0 and a position of 0.95 give -0.9.
            double result = 1.0d - Math.abs((weight - pos) * 2.0d);
            return result;
        }
    }
}
