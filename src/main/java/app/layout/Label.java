package app.layout;

/**
 * An entry of a {@link PortSpec} seen as the candidate it names.
 */
public interface Label {
    Candidate getLabel();
}
