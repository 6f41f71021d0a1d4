/*
 * Compares nodes by the Candidates a BoolMap holds for them, unwrapping CandidateWrapper values.
 * Nodes are first ordered by the rank SweepContext.rankOf gives each candidate. Equal ranks fall
 * back to LayerComparator's ordering, using that rank as the criterion.
 */
package app.layout.routing;

import app.layout.Candidate;
import app.layout.CandidateWrapper;
import app.util.IntCompare;
import app.graph.BoolMap;
import app.graph.Node;

class MappedLayerComparator extends LayerComparator {
    private final BoolMap mapping;
    private final SweepContext sweepContext;

    MappedLayerComparator(SweepContext context, BoolMap mapping) {
        super(context, 0);
        this.sweepContext = context;
        this.mapping = mapping;
    }

    private Candidate resolveItem(Node node) {
        Object val = this.mapping.get(node);
        return val instanceof CandidateWrapper ? ((CandidateWrapper) val).getCandidate() : (Candidate) val;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Node node1 = (Node) obj1;
        Node node2 = (Node) obj2;
        Candidate candidate1 = this.resolveItem(node1);
        Candidate candidate2 = this.resolveItem(node2);
        // When both nodes map to the same candidate the result is 0 before any rank is computed.
        if (candidate1 == candidate2) {
            return 0;
        } else {
            int criterion1 = this.sweepContext.rankOf(1, 2, 1, 4, 8, 2, candidate1);
            int criterion2 = this.sweepContext.rankOf(1, 2, 1, 4, 8, 2, candidate2);
            // Example: ranks 1 and 3 give -1 outright, while two candidates both ranked 2 are
            // compared by descending secondValue.
            return criterion1 != criterion2 ? IntCompare.compare(criterion1, criterion2)
                    : this.compareWithCriterion(candidate1, candidate2, criterion1);
        }
    }
}
