/*
 * Static helpers that read, copy and adjust port constraint candidates stored per edge under the
 * source and target constraint data providers. applyPortConstraints works on a self-loop: it takes
 * the first candidate of the source and target collections. When both candidates allow a common
 * side bit, it removes the shared sides from one end so the two ends no longer overlap. It then
 * writes one candidate back into each collection. Side sets move between Candidate bit masks and
 * four-entry boolean arrays, and addPortConstraint turns a preferred placement into a candidate.
 */
package app.layout.grouping;

import app.layout.Candidate;
import app.layout.CostValue;
import app.layout.AbstractGraphLayouter;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Port constraint handling.
 *
 */
final class PortConstraintHelper {

    private PortConstraintHelper() {
    }

    /**
     * Picks the source or target provider by atSource and returns the edge's stored collection, or
     * null when no such provider is registered.
     */
    public static Collection findConstraints( final Graph graph, final Edge e, final boolean atSource ) {
        final BoolMap candidateMap = graph.getDataProvider(atSource ? Candidate.SOURCE_CONSTRAINT_KEY : Candidate.TARGET_CONSTRAINT_KEY);
        return candidateMap != null ? (Collection)candidateMap.get(e) : null;
    }

    /**
     * Returns a copy of the port constraints stored for the given edge in the given map,
     * or null if there are none.
     */
    public static Collection copyConstraints( final Edge e, final BoolMap map ) {
        if ( map != null ) {
            final Collection col = (Collection)map.get(e);

            if ( col != null ) {
                return new ArrayList(col);
            }
        }

        return null;
    }

    /**
     * Resolves side specifications that the given source and target port constraints
     * of a self-loop have in common, so that both ends no longer share a side.
     */
    public static void applyPortConstraints( final AbstractGraphLayouter graph, final Edge e, final Collection portMubsCollection, final Collection portMobsCollection ) {
        // only self-loops are processed
        if ( !e.isSelfLoop() ) {
            return;
        }

        // A missing or empty collection yields a candidate created from 255; otherwise only the
        // first element of the collection is used.
        Collection portMubs = portMubsCollection;
        Collection portMobs = portMobsCollection;

        if ( portMubs == null ) {
            portMubs = new ArrayList(1);
        }

        Candidate cMub;
        if ( portMubs.isEmpty() ) {
            cMub = Candidate.create(255);
        } else {
            cMub = (Candidate)portMubs.iterator().next();
        }

        if ( portMobs == null ) {
            portMobs = new ArrayList(1);
        }

        Candidate cMob;
        if ( portMobs.isEmpty() ) {
            cMob = Candidate.create(255);
        } else {
            cMob = (Candidate)portMobs.iterator().next();
        }

        // Sides are rebalanced only when both candidates share at least one side bit; otherwise
        // both are written back unchanged.
        if ( isCompatible(cMub, cMob) ) {
            boolean[] mubs = decodeSides(cMub.getSides());
            boolean[] mobs = decodeSides(cMob.getSides());

            // The end with more allowed sides gives up the shared ones. Example: source bits 1 and
            // 4 (indices 0 and 1), target bit 1 (index 0). The counts are 2 > 1, so index 0 is
            // cleared from the source, which then encodes to 4, while the target keeps 1.
            if ( countSides(mubs) > countSides(mobs) ) {
                // reduce cMub.
                for ( int i = 0; i < mobs.length; ++i ) {
                    if ( mubs[i] ) {
                        if ( mobs[i] ) {
                            mubs[i] = false;
                        }
                    }
                }

                if ( countSides(mubs) == 0 ) {
                    for ( int i = 0; i < mobs.length; ++i ) {
                        if ( mobs[i] ) {
                            final int mainSideIndex = (i + mobs.length - 1) % mobs.length;

                            mubs[mainSideIndex] = true;
                            mobs[mainSideIndex] = false;
                            break;
                        }
                    }
                }
            } else {
                // reduce cMob.
                for ( int i = 0; i < mubs.length; ++i ) {
                    // On a tie, or when the target has more sides, the target loses the shared
                    // sides instead.
                    if ( mubs[i] ) {
                        if ( mobs[i] ) {
                            mobs[i] = false;
                        }
                    }
                }

                // If that empties the target, it takes the index after the first source side and
                // the source drops that index. Example: both ends hold only bit 1 (index 0). The
                // target becomes empty, receives index 1 (bit 4), and the source keeps 1.
                if ( countSides(mobs) == 0 ) {
                    for ( int i = 0; i < mubs.length; ++i ) {
                        if ( mubs[i] ) {
                            final int mainSideIndex = (i + 1) % mubs.length;

                            mobs[mainSideIndex] = true;
                            mubs[mainSideIndex] = false;
                            break;
                        }
                    }
                }
            }

            // The candidates are rebuilt with the new masks; strength and any fixed coordinates
            // are kept.
            cMub = withSide(cMub, encodeSides(mubs));
            cMob = withSide(cMob, encodeSides(mobs));
        }

        // Each collection ends up holding exactly one candidate, replacing its previous contents.
        portMubs.clear();
        portMubs.add(cMub);
        portMobs.clear();
        portMobs.add(cMob);
    }

    /**
     * Index 0 maps to bit 1, index 1 to bit 4, index 2 to bit 2 and index 3 to bit 8; decodeSides
     * uses the same mapping, so the two are inverses over these four bits.
     */
    private static int encodeSides( final boolean[] bits ) {
        int s = 0;

        if ( bits[0] ) {
            s |= 1;
        }

        if ( bits[1] ) {
            s |= 4;
        }

        if ( bits[2] ) {
            s |= 2;
        }

        if ( bits[3] ) {
            s |= 8;
        }

        return s;
    }

    /**
     * Bits of the mask other than these four are ignored.
     */
    private static boolean[] decodeSides( final int sides ) {
        final boolean[] s = new boolean[4];

        if ( (sides & 1) != 0 ) {
            s[0] = true;
        }

        if ( (sides & 4) != 0 ) {
            s[1] = true;
        }

        if ( (sides & 2) != 0 ) {
            s[2] = true;
        }

        if ( (sides & 8) != 0 ) {
            s[3] = true;
        }

        return s;
    }

    private static int countSides( final boolean[] sides ) {
        int count = 0;

        for ( int i = 0; i < sides.length; ++i ) {
            if ( sides[i] ) {
                ++count;
            }
        }

        return count;
    }

    /**
     * True when some bit among 1, 2, 4 and 8 is allowed by both candidates; && binds tighter than
     * ||, so each bit is tested on both candidates together.
     */
    private static boolean isCompatible( final Candidate cMub, final Candidate cMob ) {
        return cMub.hasSide(1) && cMob.hasSide(1) ||
                cMub.hasSide(2) && cMob.hasSide(2) || cMub.hasSide(4) &&
                cMob.hasSide(4) || cMub.hasSide(8) &&
                cMob.hasSide(8);
    }

    /**
     * A fixed candidate keeps its x and y; both branches carry over the strong flag.
     */
    private static Candidate withSide( final Candidate c, final int side ) {
        if ( c.isFixed() ) {
            return Candidate.create(c.getX(), c.getY(), side, c.isStrong());
        } else {
            return Candidate.create(side, c.isStrong());
        }
    }

    /**
     * Adds a constraint created from the given preferred placement to the given
     * collection, which is created if it is null. If the preferred placement is
     * fixed, the constraint is fixed at the source or target point of the edge's path.
     * @param graph
     * @param e
     * @param preferred
     * @param col
     * @param atSource
     * @return the collection holding the added constraint
     */
    public static Collection addPortConstraint( final AbstractGraphLayouter graph, final Edge e, final CostValue preferred, final Collection col, final boolean atSource ) {
        // When preferred is null nothing is added, and col is returned as given, possibly null.
        Collection target = col;
        if ( preferred != null ) {
            Candidate c = Candidate.create(preferred);

            // A fixed placement is rebuilt at the edge path's source or target point, keeping only
            // the candidate's sides.
            if ( preferred.isFixed() ) {
                Point p;

                if ( atSource ) {
                    p = graph.edgePathOf(e).getSourcePoint();
                } else {
                    p = graph.edgePathOf(e).getTargetPoint();
                }

                c = Candidate.create(p.x, p.y, c.getSides());
            }

            if ( target == null ) {
                target = new ArrayList(1);
            }

            target.add(c);
        }
        return target;
    }
}
