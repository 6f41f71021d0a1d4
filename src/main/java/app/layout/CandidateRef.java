package app.layout;

/**
 * A port candidate together with a number fixed for it (for a port entry: how many edge ends may
 * take it).
 */
public interface CandidateRef {
    Candidate getCandidate();

    int getFixedValue();
}
