package app.geom;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the pairs of {@link Bounded} elements whose rectangles overlap (touching counts), with a
 * sweep over the left sides.
 */
public class ListSorter {
    /** Hands every overlapping pair of the list's elements to the visitor, the left one first. */
    public static void sort(List elements, PairVisitor visitor) {
        List<Bounded> sorted = new ArrayList<>(elements);
        sorted.sort(Comparator.comparingDouble(b -> b.getBounds().getX()));
        for (int i = 0; i < sorted.size(); i++) {
            Rect a = sorted.get(i).getBounds();
            for (int j = i + 1; j < sorted.size(); j++) {
                Rect b = sorted.get(j).getBounds();
                if (b.getX() > a.getX() + a.getWidth()) {
                    break;
                }
                if (b.getY() <= a.getY() + a.getHeight() && a.getY() <= b.getY() + b.getHeight()) {
                    visitor.visit(sorted.get(i), sorted.get(j));
                }
            }
        }
    }

    public static void process(List elements, PairVisitor visitor) {
        sort(elements, visitor);
    }
}
