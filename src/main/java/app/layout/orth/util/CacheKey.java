/*
 * Used as a key that is equal for the same node, key object and flag, while also carrying working
 * state that plays no part in equality: an edge list, a set of route handles, the same handles in
 * insertion order, a done flag and a score. addHandle and removeHandle keep the set and the
 * ordered list in step, and the static accessors read or write that state in pairs of aliases.
 */
package app.layout.orth.util;

import app.graph.NodeList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class CacheKey {
	private final app.graph.Node node;
	private final Object key;
	private final boolean flagged;
	/**
	 * Mutable state; leaving it out of equals and hashCode lets it change while the key sits in a
	 * hash map.
	 */
	private final ArrayList list;
	private final HashSet set;
	private final List ordered;
	private boolean done;
	private double score;

	CacheKey(app.graph.Node v, Object k, boolean forced) {
		this.node = v;
		this.key = k;
		this.flagged = forced;
		this.list = new ArrayList(5);
		this.set = new HashSet();
		this.ordered = new NodeList();
	}

	/**
	 * The set blocks duplicates, so a handle that is already present is neither added to the
	 * ordered list again nor reported as added.
	 */
	public boolean addHandle(RouteHandle handle) {
		boolean added = this.set.add(handle);
		if(added) {
			this.ordered.add(handle);
		}

		return added;
	}

	/**
	 * The ordered list changes only when the set actually held the handle.
	 */
	public boolean removeHandle(RouteHandle handle) {
		boolean removed = this.set.remove(handle);
		if(removed) {
			this.ordered.remove(handle);
		}

		return removed;
	}

	public ArrayList getList() {
		return this.list;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		} else if(obj != null && this.getClass() == obj.getClass()) {
			CacheKey other = (CacheKey)obj;
			if (this.flagged != other.flagged) {
				return false;
			} else {
				if(this.key != null) {
					if(!this.key.equals(other.key)) {
						return false;
					}
				} else if(other.key != null) {
					return false;
				}

				if(this.node != null) {
					return this.node.equals(other.node);
				} else {
					return other.node == null;
				}
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares: node hash h, key hash k and flag true
		// give (31*h + k)*31 + 1, with 0 standing in for a null node or key.
		int result = this.node != null ? this.node.hashCode() : 0;
		result = 31 * result + (this.key != null ? this.key.hashCode() : 0);
		result = 31 * result + (this.flagged ? 1 : 0);
		return result;
	}

	static ArrayList listOf(CacheKey c) {
		return c.list;
	}

	static boolean isDone(CacheKey c) {
		return c.done;
	}

	/**
	 * Returns the value just stored.
	 */
	static double setScore(CacheKey c, double amount) {
		return c.score = amount;
	}

	static boolean setDone(CacheKey c, boolean state) {
		return c.done = state;
	}

	static List orderedOf(CacheKey c) {
		return c.ordered;
	}

	static HashSet setOf(CacheKey c) {
		return c.set;
	}

	static double scoreOf(CacheKey c) {
		return c.score;
	}

	static ArrayList getEdges(CacheKey c) {
		return listOf(c);
	}

	static List getGroupHandles(CacheKey c) {
		return orderedOf(c);
	}

	static HashSet getMarkedHandles(CacheKey c) {
		return setOf(c);
	}

	static boolean isProcessed(CacheKey c) {
		return isDone(c);
	}

	static boolean setProcessed(CacheKey c, boolean state) {
		return setDone(c, state);
	}

	static double setDistance(CacheKey c, double amount) {
		return setScore(c, amount);
	}

	static double cost(CacheKey c) {
		return scoreOf(c);
	}
}
