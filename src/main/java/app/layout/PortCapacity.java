package app.layout;

/**
 * A port candidate of a node with the number of edge ends that may take it.
 */
public interface PortCapacity {
    Candidate getCandidate();

    int getCapacity();
}
