package app.layout;

/**
 * A port candidate of a node (see {@link PortSpec#entries()}) and how many edge ends may take it.
 */
public class PortEntry implements CandidateRef, PortCapacity, Label {
    private final Candidate candidate;
    private final int capacity;

    public PortEntry(Candidate candidate, int capacity) {
        this.candidate = candidate;
        this.capacity = capacity;
    }

    public Candidate getCandidate() {
        return candidate;
    }

    /** How many edge ends may take the candidate. */
    public int getFixedValue() {
        return capacity;
    }

    public int getCapacity() {
        return getFixedValue();
    }

    public Candidate getLabel() {
        return getCandidate();
    }
}
