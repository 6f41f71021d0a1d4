package app.layout2;

import app.layout.Cell;
import app.layout.CellState;

// Orders cells by their state: start cells first, then center cells, then the rest.
final class NodeOrder implements Comparable {
   Cell cell;
   int index;

   private NodeOrder(Cell cell, int index) {
      this.cell = cell;
      this.index = index;
   }

   /**
    * Ranks are start -1, center 0, others 1, so results lie in -2..2; index is ignored.
    */
   public int compareTo(Object other) {
      NodeOrder that = (NodeOrder)other;
      CellState state = cell.getState();
      CellState otherState = that.cell.getState();
      return (state.isStart() ? -1 : (state.isCenter() ? 0 : 1)) - (otherState.isStart() ? -1 : (otherState.isCenter() ? 0 : 1));
   }
}
