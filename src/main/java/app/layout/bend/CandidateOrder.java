package app.layout.bend;

import app.util.IntCompare;

import java.util.Comparator;

/** Orders bus candidates by weight, the heaviest first. */
class CandidateOrder implements Comparator {
  CandidateOrder(BusRouting owner) {
  }

  public int compare(Object o1, Object o2) {
    return IntCompare.compare(((Candidate) o2).getWeight(), ((Candidate) o1).getWeight());
  }
}
