/*
 * Wraps a candidate reference and keeps its candidate and fixed value. getFixedValue always
 * returns the value captured at construction, while segmentValue starts equal to it and can be
 * changed within the package.
 */
package app.layout.routing;

final class ArcSpec implements app.layout.CandidateRef
{
    private ArcSpec(app.layout.CandidateRef ref)
    {
        candidate = ref.getCandidate();
        segmentValue = ref.getFixedValue();
        value = ref.getFixedValue();
    }

    /**
     * The LayoutMarker argument is not read; only ref is used.
     */
    ArcSpec(app.layout.CandidateRef ref, LayoutMarker s)
    {
        this(ref);
    }

    public int getFixedValue()
    {
        return value;
    }

    public app.layout.Candidate getCandidate()
    {
        return candidate;
    }

    static app.layout.Candidate getCandidateOf(ArcSpec c)
    {
        return c.candidate;
    }

    private final app.layout.Candidate candidate;
    int segmentValue;
    private final int value;
}
