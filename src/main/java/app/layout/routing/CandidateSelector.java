/*
 * Chooses the port candidate for one end of an edge during routing. findCandidate gathers that
 * end's candidates from the edge data or, if none are stored, from the port group registered for
 * the end node. It keeps those that fit the edge's own candidate and its current point, falls back
 * to the own candidate when none fit, and otherwise uses an ordered pick or the cheapest fitting
 * candidate. The selector pairs a sorted list of port entries with a map from candidate to entry;
 * an entry's count limits how often its candidate can be picked, and with the public constructor
 * both stay empty.
 */
package app.layout.routing;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.layout.CostValue;
import app.layout.PortEntry;
import app.layout.PortSpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class CandidateSelector {

    /**
     * Port entries sorted by EdgeCandidateComparator; takeBest removes an entry from this list
     * once its count is used up.
     */
    private final NodeList candidates;
    /**
     * Maps each candidate to its ArcSpec entry; a candidate that is not in this map has no pick
     * limit.
     */
    private final HashMap remaining;
    private final CandidateFinder finder;

    public CandidateSelector(CandidateFinder candidateFinder) {
      // With no ports, the list and the map stay empty, so filterCandidates returns its input
      // unchanged and takeBest never limits a candidate.
      this(candidateFinder, null);
    }

    private CandidateSelector(CandidateFinder candidateFinder, Iterator ports) {
      this.finder = candidateFinder;
      this.candidates = new NodeList();
      this.remaining = new HashMap();
      if (ports != null) {
        for (; ports.hasNext();) {
          PortEntry port = (PortEntry) ports.next();
          ArcSpec em = new ArcSpec(port, null);
          candidates.add(em);
          // The key is the entry's candidate, the same object that takeBest later looks up.
          remaining.put(port.getCandidate(), em);
        }
        candidates.sort(new EdgeCandidateComparator());
      }
    }

    CostValue findCandidate(Edge curr, boolean leftEndPoint,
      AbstractGraphLayouter layouter, EdgeInfoMap edgeInfo, BoolMap portOwnerMap) {
      // leftEndPoint selects the target end: the target candidate here and the target point on the
      // next line.
      CostValue ownCandidate = getOwnCandidate(curr, leftEndPoint, edgeInfo);
      Point currentPos = leftEndPoint ? layouter.getTargetPoint(curr) : layouter.getSourcePoint(curr);
      Collection neighbors = collectNeighbors(curr, leftEndPoint, edgeInfo, portOwnerMap);
      if (neighbors == null || neighbors.isEmpty()) {
        return ownCandidate;
      } else {
        // When there is no own candidate, every neighbor counts as compatible.
        Collection compatible = filterCompatible(neighbors, ownCandidate, currentPos);
        if (compatible.isEmpty()) {
          // No neighbor matches the own candidate's side or fixed position, so the own candidate
          // itself is returned when it exists.
          if (ownCandidate != null) {
            return ownCandidate;
          }
          // Without an own candidate, an ordered pick is tried before falling back to the cheapest
          // candidate.
          CostValue pick = pickByCost(neighbors, layouter, edgeInfo, curr, leftEndPoint);
          if (pick != null) {
            return pick;
          }
          Candidate best = takeBest(compatible);
          return CandidateFinder.createCostValue(finder, layouter, curr, best, leftEndPoint);
        } else {
          CostValue pick = null;
          // An ordered pick is tried only when the edge has no own candidate; otherwise the
          // cheapest compatible neighbor is used.
          if (ownCandidate == null) {
            pick = pickByCost(neighbors, layouter, edgeInfo, curr, leftEndPoint);
          }
          if (pick != null) {
            return pick;
          }
          Candidate best = takeBest(compatible);
          return CandidateFinder.createCostValue(finder, layouter, curr, best, leftEndPoint);
        }
      }
    }

    private CostValue pickByCost(Collection neighbors, AbstractGraphLayouter layouter,
      EdgeInfoMap edgeInfo, Edge curr, boolean leftEndPoint) {
      // Only ends that use ordered candidates are limited to the sorted entry list; for other ends
      // this returns null and the caller falls back to takeBest.
      if (CandidateFinder.usesOrderedCandidates(curr, leftEndPoint, edgeInfo)) {
        Collection selected = filterCandidates(neighbors);
        Candidate best = takeBest(selected);
        if (best != null) {
          return CandidateFinder.createCostValue(finder, layouter, curr, best, leftEndPoint);
        }
      }
      return null;
    }

    private CostValue getOwnCandidate(Edge curr, boolean leftEndPoint,
      EdgeInfoMap edgeInfo) {
      return leftEndPoint ? edgeInfo.getEdgeData(curr).getTargetCandidate()
        : edgeInfo.getEdgeData(curr).getSourceCandidate();
    }

    private Collection filterCompatible(Collection neighbors,
      CostValue current, Point currentPos) {
      final boolean debug = Flags.STOP;
      Collection compatible = new ArrayList();
      for (Iterator it = neighbors.iterator(); it.hasNext();) {
        Candidate n = (Candidate) it.next();
        if (current == null || isCompatible(n, current, currentPos)) {
          compatible.add(n);
          if (debug) {
            break;
          }
        }
      }
      return compatible;
    }

    private Collection filterCandidates(Collection neighbors) {
      final boolean debug = Flags.STOP;
      ArrayList filtered = new ArrayList();
      // With an empty entry list the neighbors are returned as they are.
      if (candidates.isEmpty()) {
        return neighbors;
      }
      HashSet cs = new HashSet(neighbors);
      // Walks the sorted entries and keeps the neighbors in that order, so takeBest's first-wins
      // tie rule favours the earlier sorted entry.
      for (Iterator itEntries = candidates.iterator(); itEntries.hasNext();) {
        ArcSpec entry = (ArcSpec) itEntries.next();
        Candidate candidate = ArcSpec.getCandidateOf(entry);
        if (cs.contains(candidate)) {
          filtered.add(candidate);
          if (debug) {
            break;
          }
        }
      }
      return filtered;
    }

    private boolean isCompatible(Candidate neighbor, CostValue current,
      Point currentPos) {
      // The variable named cost holds the neighbor's side, not a cost.
      int cost = neighbor.getSide(CandidateFinder.graphOf(finder));
      double x = neighbor.isFixed() ? neighbor.getX(CandidateFinder.graphOf(finder),
        CandidateFinder.layoutOf(finder)) : 0;
      double y = neighbor.isFixed() ? neighbor.getY(CandidateFinder.graphOf(finder),
        CandidateFinder.layoutOf(finder)) : 0;
      // A fixed own candidate accepts only fixed neighbors at exactly the current point, compared
      // with exact double equality. An own candidate bound to a side accepts only neighbors on
      // that side. Example: own candidate fixed on side 2 at (10,5); a fixed neighbor at (10,5) on
      // side 2 passes, and the same neighbor on side 1 fails.
      return (!current.isFixed() || (neighbor.isFixed() && x == currentPos.x && y == currentPos.y))
        && (current.isAnySide() || cost == current.getSide());
    }

    private Candidate takeBest(Collection candidates) {
      // get the best score
      double bestScore = -Double.MAX_VALUE;
      Candidate bestPort = null;
      for (Iterator it = candidates.iterator(); it.hasNext();) {
        Candidate n = (Candidate) it.next();
        ArcSpec em = (ArcSpec) remaining
          .get(n);
        // Entries whose count has reached zero are skipped; candidates without an entry always
        // take part.
        if (em == null || em.segmentValue > 0) {
          // The score is the negated cost, so the highest score means the lowest cost. With costs
          // 3 and 1 the scores are -3 and -1, and the cost-1 candidate wins. Because the test is
          // strict, the first of several equal costs is kept.
          double score = -n.getCost();
          if (score > bestScore) {
            bestScore = score;
            bestPort = n;
          }
        }
      }
      // Picking the winner uses up one unit of its entry's count; at zero the entry leaves the
      // sorted list, so filterCandidates stops offering it. If nothing qualified, bestPort stays
      // null and null is returned.
      ArcSpec em = (ArcSpec) remaining
        .get(bestPort);
      if (em != null) {
        em.segmentValue--;
        if (em.segmentValue <= 0) {
          this.candidates.remove(em);
        }
      }
      return bestPort;
    }

    private Collection collectNeighbors(Edge curr, boolean leftEndPoint,
      EdgeInfoMap edgeInfo, BoolMap portOwnerMap) {
      final boolean debug = Flags.STOP;
      // Candidates stored on the edge end take priority; the node's port group is consulted only
      // when none are stored.
      Collection neighbors = leftEndPoint ? edgeInfo.getEdgeData(
        curr).getTargetCandidates() : edgeInfo.getEdgeData(curr).getSourceCandidates();
      if (neighbors == null || neighbors.isEmpty()) {
        // The target end uses the target node's group, and the source end uses the source node's
        // group.
        PortSpec port = lookupGroup(leftEndPoint ? curr.target() : curr.source(),
          portOwnerMap);
        if (port != null) {
          neighbors = new ArrayList();
          Iterator it = port.entries();
          while (it.hasNext()) {
            PortEntry e = (PortEntry) it.next();
            neighbors.add(e.getCandidate());
            if (debug) {
              break;
            }
          }
        }
      }
      return neighbors;
    }

    private PortSpec lookupGroup(Node node, BoolMap portOwnerMap) {
      // Without an owner map there is no group, so the candidates stored on the edge are the only
      // source.
      if (portOwnerMap != null) {
        return (PortSpec) portOwnerMap.get(node);
      } else {
        return null;
      }
    }
  }
