package app.layout.orth.util;

import app.geom.Point;
import app.geom.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts the bounds into a grid of cells. The grid lines run through the centre of each obstacle (and
 * node label) and at {@link #GAP} outside each of its sides, so routes on the lines start at node centres and keep
 * that distance from the boxes they pass. Routes run along the lines; the cells keep the obstacles
 * and edge segments that meet them.
 */
class CellPartition implements PolylineLayoutHost {
   /** Distance of the grid lines from the obstacle sides. */
   static final double GAP = 10.0D;
   private double[] xs = new double[0];
   private double[] ys = new double[0];
   private Node[][] cells = new Node[0][0];

   public void assignBounds(List contracted, Rect center) {
      double[] x = new double[2 + 3 * contracted.size()];
      double[] y = new double[x.length];
      int n = 0;
      x[n] = center.getX();
      y[n++] = center.getY();
      x[n] = center.getX() + center.getWidth();
      y[n++] = center.getY() + center.getHeight();
      for(int i = 0; i < contracted.size(); i++) {
         Rect r = ((LayoutPair)contracted.get(i)).getFirst();
         x[n] = r.getX() - GAP;
         y[n++] = r.getY() - GAP;
         x[n] = r.getX() + r.getWidth() * 0.5D;
         y[n++] = r.getY() + r.getHeight() * 0.5D;
         x[n] = r.getX() + r.getWidth() + GAP;
         y[n++] = r.getY() + r.getHeight() + GAP;
      }
      this.xs = lines(x, center.getX(), center.getX() + center.getWidth());
      this.ys = lines(y, center.getY(), center.getY() + center.getHeight());
      this.cells = new Node[Math.max(0, this.xs.length - 1)][Math.max(0, this.ys.length - 1)];
      for(int i = 0; i < this.cells.length; i++) {
         for(int j = 0; j < this.cells[i].length; j++) {
            this.cells[i][j] = new Node(this.xs[i], this.ys[j], this.xs[i + 1] - this.xs[i], this.ys[j + 1] - this.ys[j], this);
            this.cells[i][j].setOutlet(new Outlet());
         }
      }
   }

   /** The sorted distinct coordinates within min..max. */
   private static double[] lines(double[] values, double min, double max) {
      double[] sorted = values.clone();
      Arrays.sort(sorted);
      int n = 0;
      for(int i = 0; i < sorted.length; i++) {
         if(sorted[i] >= min && sorted[i] <= max && (n == 0 || sorted[i] - sorted[n - 1] > 1.0E-6D)) {
            sorted[n++] = sorted[i];
         }
      }
      return Arrays.copyOf(sorted, n);
   }

   /** The cells that meet the box of the pair, borders included. */
   public List getPathsFor(LayoutPair edgePair) {
      Rect r = edgePair.getFirst();
      List result = new ArrayList();
      for(int i = 0; i < this.cells.length; i++) {
         for(int j = 0; j < this.cells[i].length; j++) {
            Node c = this.cells[i][j];
            if(c.getX() <= r.getX() + r.getWidth() && r.getX() <= c.getMaxX() && c.getY() <= r.getY() + r.getHeight() && r.getY() <= c.getMaxY()) {
               result.add(c);
            }
         }
      }
      return result;
   }

   /** The cells sharing a side with the cell. */
   public List getIncidentEdges(Node cell) {
      List result = new ArrayList();
      int i = index(this.xs, cell.getX());
      int j = index(this.ys, cell.getY());
      int[][] steps = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
      for(int k = 0; k < steps.length; k++) {
         Node c = this.cell(i + steps[k][0], j + steps[k][1]);
         if(c != null) {
            result.add(c);
         }
      }
      return result;
   }

   /** Gives every cell an empty list of edge segments where it has none yet. */
   public void installRouteDescriptors() {
      for(int i = 0; i < this.cells.length; i++) {
         for(int j = 0; j < this.cells[i].length; j++) {
            if(this.cells[i][j].getAttribute(NodeKeys.PATHS_KEY) == null) {
               this.cells[i][j].putAttribute(NodeKeys.PATHS_KEY, new ArrayList());
            }
         }
      }
   }

   int columns() {
      return this.xs.length;
   }

   int rows() {
      return this.ys.length;
   }

   double x(int i) {
      return this.xs[i];
   }

   double y(int j) {
      return this.ys[j];
   }

   /** The cell right of and below grid point (i, j), or null outside the grid. */
   Node cell(int i, int j) {
      return i >= 0 && j >= 0 && i < this.cells.length && j < this.cells[i].length ? this.cells[i][j] : null;
   }

   /**
    * The cell whose corner is the grid point: the cell right of and below it, or, on the last
    * line, the cell before it (the last lines are the bounds, outside every box).
    */
   Node cornerCell(int vertex) {
      return this.cell(Math.min(vertex / this.ys.length, this.cells.length - 1), Math.min(vertex % this.ys.length, this.ys.length - 2));
   }

   /** Whether the two cells share inner area; the cells of a partition never do. */
   static boolean cellsIntersect(Node first, Node second) {
      return Rect.intersects(first.getBounds(), second.getBounds());
   }

   /** The number of the grid point at p, or -1 if p is not a grid point. */
   int vertexAt(Point p) {
      int i = index(this.xs, p.getX());
      int j = index(this.ys, p.getY());
      return i < 0 || j < 0 ? -1 : i * this.ys.length + j;
   }

   private static int index(double[] lines, double v) {
      int i = Arrays.binarySearch(lines, v);
      if(i < 0) {
         i = -i - 1;
         if(i < lines.length && lines[i] - v < 1.0E-6D) {
            return i;
         }
         return i > 0 && v - lines[i - 1] < 1.0E-6D ? i - 1 : -1;
      }
      return i;
   }
}
