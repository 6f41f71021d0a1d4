/*
 * Holds three fixed values describing an edge segment: the segment index, a distance and a flipped
 * flag. Each is set once in the constructor and only read afterwards.
 */
package app.layout;

public class EdgeSegmentInfo
{

    private final int segment;
    private final double distance;
    private final boolean flipped;

    public EdgeSegmentInfo( int segment, double distance, boolean flipped )
    {
        this.segment = segment;
        this.distance = distance;
        this.flipped = flipped;
    }

    public int getSegment()
    {
        return segment;
    }

    public double getDistance()
    {
        return distance;
    }

    public boolean isFlipped()
    {
        return flipped;
    }
}
