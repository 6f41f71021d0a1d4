package app.layout.routing;

final class ArcSpec implements app.layout.CandidateRef
{
    /**
     * segmentValue starts at the fixed value and can change later, while getFixedValue keeps the
     * original.
     */
    private ArcSpec(app.layout.CandidateRef pf)
    {
        graphRef = pf.getGraphRef();
        segmentValue = pf.getFixedValue();
        value = pf.getFixedValue();
    }

    ArcSpec(app.layout.CandidateRef pf, LayoutMarker s)
    {
        this(pf);
    }

    public int getFixedValue()
    {
        return value;
    }

    public app.layout.Candidate getGraphRef()
    {
        return graphRef;
    }

    static app.layout.Candidate getGraphRefOf(ArcSpec c)
    {
        return c.graphRef;
    }

    private final app.layout.Candidate graphRef;
    int segmentValue;
    private final int value;
}
