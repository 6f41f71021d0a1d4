package app.layout.bend;

import app.geom.Interval;
import app.geom.SegmentCursor;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;

import java.util.Collection;

/**
 * State stored for a single edge during routing.
 */
class RouteState{
  /**
   * List of the <i>left</i> side.
   */
  private NodeList leftList;

  /**
   * List of the <i>right</i> side.
   */
  private NodeList rightList;

  /**
   * Set flag of the <i>left</i> side.
   */
  private boolean leftSet;

  /**
   * Set flag of the <i>right</i> side.
   */
  private boolean rightSet;

  /**
   * Flag of the <i>left</i> side.
   */
  private boolean leftFlag;

  /**
   * Flag of the <i>right</i> side.
   */
  private boolean rightFlag;

  /**
   * Collection of the <i>left</i> side.
   */
  private Collection leftCollection;

  /**
   * Collection of the <i>right</i> side.
   */
  private Collection rightCollection;

  /**
   * Flag for the forward direction.
   */
  private boolean forwardFlag = false;

  /**
   * Flag for the backward direction.
   */
  private boolean backwardFlag = false;

  /**
   * Temporary counter.
   */
  int count;

  /**
   * Cache of the anchor.
   */
  private Node anchor;

  private boolean pinned;

  /**
   * The path of the corresponding edge.
   */
  private NodeList routes;

  /**
   * Owning edge.
   */
  private Edge owner;

  /**
   * Creates a new state connected to the owner.
   * @param owner the owning edge
   */
  public RouteState(Edge owner){
    // Only the owner is set here; lists, collections and the anchor start null, every flag starts
    // false and the count starts at zero.
    this.owner = owner;
  }

  /**
   * Returns the owner of this state instance.
   * @return the owning edge
   */
  public Edge getOwner(){
    return owner;
  }

  /**
   * Returns the flag for the requested direction.
   *
   * @param forward indicates whether to return the flag of the
   * forward or backward direction
   * @return the flag for the requested direction
   */
  public boolean getFlag(boolean forward){
    if (forward){
      return forwardFlag;
    } else {
      return backwardFlag;
    }
  }

  /**
   * Sets the flag for the requested direction.
   *
   * @param forward indicates whether to set the flag of the
   * forward or backward direction
   * @param state the new state
   */
  public void setFlag(boolean state, boolean forward){
    // The state comes first and the direction second here, while the side setters take the side
    // first and the state second.
    if (forward){
      forwardFlag = state;
    } else {
      backwardFlag = state;
    }
  }

  /**
   * Returns the flag of the requested side.
   * @param left indicates whether to look at the <i>left</i> or
   * <i>right</i> side
   * @return the flag of the requested side
   */
  public boolean getSideFlag(boolean left){
    return left ? leftFlag : rightFlag;
  }

  /**
   * Returns the collection of the requested side.
   * @param left indicates whether to return the <i>left</i> or
   * <i>right</i> collection.
   * @return the collection of the requested side
   */
  public Collection getSideCollection(boolean left){
    return left ? leftCollection : rightCollection;
  }

  /**
   * Returns the set flag of the requested side.
   * @param left indicates whether to return the <i>left</i> or
   * <i>right</i> flag.
   * @return the set flag of the requested side
   */
  public boolean getSideSet(boolean left){
    return left ? leftSet : rightSet;
  }

  /**
   * Returns the list of the requested side.
   * @param left indicates whether to return the <i>left</i> or
   * <i>right</i> list.
   * @return the list of the requested side
   */
  public NodeList getSideList(boolean left){
    return left ? leftList : rightList;
  }

  /**
   * Returns the cached anchor.
   * @return the cached anchor.
   */
  public Node getAnchor(){
    return anchor;
  }

  /**
   * Returns a cursor to the routes.
   * @return a cursor to the routes, or null if there are no routes.
   */
  public Cursor getFirstRoute(){
    // Routes stay null until addRoute, setRoutes or setRoutesFromCursor is called, so callers must
    // handle a null cursor.
    return routes != null ? routes.cursor() : null;
  }

  /**
   * Returns the pinned flag.
   * @return true if the edge is pinned
   */
  public boolean isPinned(){
    return pinned;
  }

  /**
   * Sets the collection of the requested side.
   * @param left indicates whether to set the <i>left</i> or
   * <i>right</i> collection.
   * @param c the collection
   */
  public void setSideCollection(boolean left, Collection c){
    if (left){
      leftCollection = c;
    } else {
      rightCollection = c;
    }
  }

  /**
   * Sets the flag of the requested side.
   * @param left indicates whether to set the <i>left</i> or
   * <i>right</i> flag
   * @param state the new state
   */
  public void setSideFlag(boolean left, boolean state){
    if (left){
      leftFlag = state;
    } else {
      rightFlag = state;
    }
  }

  /**
   * Sets the set flag of the requested side.
   * @param left indicates whether to set the <i>left</i> or
   * <i>right</i> flag.
   * @param state the new state
   */
  public void setSideSet(boolean left, boolean state){
    if (left){
      leftSet = state;
    } else {
      rightSet = state;
    }
  }

  /**
   * Sets the list of the requested side.
   * @param left indicates whether to set the <i>left</i> or
   * <i>right</i> list.
   * @param list the list of the requested side
   */
  public void setSideList(boolean left, NodeList list){
    if (left){
      leftList = list;
    } else {
      rightList = list;
    }
  }

  /**
   * Sets the anchor.
   * @param node the anchor.
   */
  public void setAnchor(Node node){
    anchor = node;
  }

  /**
   * Sets the pinned flag.
   * @param state true if the edge is pinned
   */
  public void setPinned(boolean state){
    pinned = state;
  }

  /**
   * Adds a line to the list of routes.
   * @param line a routed line on the path
   */
  public void addRoute(Interval line){
    // The route list is created on first use, so an edge that never gets a route keeps a null
    // list.
    if (routes == null){
      routes = new NodeList();
    }
    routes.add(line);
  }

  /**
   * Stores a line in the first or last cell of the routes. Does nothing
   * if there are no routes.
   * @param before indicates whether to use the first or the last cell.
   * @param line a routed line on the path
   */
  public void addRouteToSide(boolean before, Interval line){
    // Without a list there is no cell to overwrite, so the line is dropped.
    if (routes == null){
      return;
    }
    (before ? routes.firstCell() : routes.lastCell()).setData(line);
  }

  /**
   * Sets the list of routes.
   * @param routes the lines on the path
   */
  public void setRoutes(NodeList routes){
    // The list is kept by reference, so later addRoute or setRoutesFromCursor calls change the
    // caller's list as well.
    this.routes = routes;
  }

  /**
   * Sets the list of routes as read by a cursor.
   * @param cursor a cursor over the segments on the path
   */
  public void setRoutesFromCursor(SegmentCursor cursor){
    // An existing list is cleared and reused rather than replaced, so anyone holding it sees the
    // new content.
    if (routes == null){
      routes = new NodeList();
    } else {
      routes.clear();
    }
    // The cursor is rewound first, so its earlier position does not matter; every element must be
    // an Interval or the cast fails.
    for (cursor.toFirst(); cursor.ok(); cursor.next()){
      routes.add((Interval)cursor.current());
    }
  }
}
