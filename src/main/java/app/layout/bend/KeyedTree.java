package app.layout.bend;

import app.graph.NodeList;
import app.util.ObjectStack;

/**
 * This class implements an unbalanced binary search tree with double keys.
 * <b>Duplicate keys are allowed.</b>
 *
 * Note: Elements with equal keys are told apart on removal by the
 * {@link ElementMatcher} given to the constructor.
 */
class KeyedTree {

	/** Stores root object. */
	private TreeNode root;
	/** Holds number of elements stored in the tree. */
	private int size;
	/** Holds object on which comparisons will be performed. */
	private ElementMatcher comparator;
	/** Owner passed on to each created tree node. */
	private final RoutingContext outer;

	/**
	 * Sets comparator for elements and stores it in <I>comparator</I>.
	 * <code>root</code> will be initialized to <I>null</I>, <code>size</code> to 0.
	 */
	public KeyedTree (RoutingContext outer, ElementMatcher comparator) {

		this.outer = outer;
		this.comparator = comparator;
		this.root = null;
		this.size = 0;
	}

	/**
	 * Inserts <I>value</I> under <I>key</I>.
	 * @returns On success, <code>true</code> is returned.
	 */
	public boolean insert (double key, Object value) {

		boolean success = false;
		TreeNode node;
		TreeNode toConnect;

		// Any existing root is replaced whenever size is 0.
		if (size == 0) {
			// empty tree:
			root = new TreeNode (outer, key, value);
			if (root != null) {
				success = true;
				++size;
			}
			return success;
		}

		toConnect = root;
		// search for node
		node = root;
		while ( (node != null)) {
			toConnect = node;
			// Equal keys go right. An in-order walk therefore returns duplicates in insertion
			// order.
			if (key < TreeNode.getKey (node)) {
				node = TreeNode.getLeft (node);
			} else {
				node = TreeNode.getRight (node);
			}
		}
		// search stopped below toConnect -> create node!
		node = new TreeNode (outer, key, value);
		// check if node could be created:
		if (node != null) {
			success = true;
			// connect to toConnect
			if (key < TreeNode.getKey (toConnect)) {
				TreeNode.setLeft (toConnect, node);
			} else {
				TreeNode.setRight (toConnect, node);
			}
		}
		++size;
		return success;
	}

	/**
	 * Searches from <I>node</I> for an element with <I>key</I>. If found,
	 * the last node visited before it and the found node are returned,
	 * otherwise two <I>null</I> entries.
	 */
	private TreeNode[] splitAround (TreeNode node, double key) {

		// If node itself holds key, both entries returned are node. The caller then keeps its own
		// parent reference.
		TreeNode prev = node;
		TreeNode temp = node;
		boolean found = false;

		// search
		while ( (temp != null) && (!found)) {
			if (key == TreeNode.getKey (temp)) {
				found = true;
			} else {
				prev = temp;
				temp = key < TreeNode.getKey (temp) ? TreeNode.getLeft (temp)
					: TreeNode.getRight (temp);
			}
		}

		TreeNode[] result = new TreeNode[2];
		if (found) {
			result[0] = prev;
			result[1] = temp;
		} else {
			result[0] = result[1] = null;
		}

		return result;
	}

	/**
	 * Searches in a top-down fashion for a node with <I>key</I>
	 * equalling the given <I>key</I> whose element matches <I>value</I>
	 * and removes it if found; its element is returned.
	 * <br>If no element was found, <I>null</I> is returned.
	 */
	public Object removeMatching (double key, Object value) {

		Object result = null;

		if (size == 0) {
			return result;
		}

		TreeNode node = root;
		TreeNode prev, temp;
		boolean found = false;

		prev = root;
		temp = root;
		while ( (temp != null) && (!found)) {

			// Each round resumes from temp. After a value mismatch, the search continues in the
			// right subtree, where further equal keys live.
			TreeNode[] splitResult = splitAround (temp, key);

			if ( (splitResult[0] == null) && (splitResult[1] == null)) {
				// no match
				break;
			} else {
				prev = (splitResult[0] != splitResult[1]) ? splitResult[0]
					: prev;
				temp = splitResult[1];
			}

			if (comparator.matches (value, TreeNode.getValue (temp))) {
				found = true;
			} else {
				prev = temp;
				temp = TreeNode.getRight (temp);
			}
		}

		if (found) {
			node = temp;
		} else {
			return result;
		}

		// find the node replacing the removed one

		// restructure
		if (TreeNode.getRight (node) == null) {
			// no right child: the left child replaces node
			temp = TreeNode.getLeft (temp);
		} else if (TreeNode.getLeft (TreeNode.getRight (node)) == null) {
			// right child has no left child: it replaces node
			temp = TreeNode.getRight (temp);
			TreeNode.setLeft (temp, TreeNode.getLeft (node));
		} else {
			// the minimum of the right subtree replaces node
			TreeNode minParent = TreeNode.getRight (temp);
			// This finds the parent of the right subtree's minimum. The minimum's right child
			// takes its place, and the minimum takes the removed node's place.
			while (TreeNode.getLeft (TreeNode.getLeft (minParent)) != null) { // search for min
				minParent = TreeNode.getLeft (minParent);
			}
			temp = TreeNode.getLeft (minParent);
			TreeNode.setLeft (minParent, TreeNode.getRight (temp));
			TreeNode.setLeft (temp, TreeNode.getLeft (node));
			TreeNode.setRight (temp, TreeNode.getRight (node));
		}

		// update parent's link (or root if parent==node)
		if (prev == node) { // node was root of search
			root = temp;
		} else if (TreeNode.getKey (node) < TreeNode.getKey (prev)) {
			TreeNode.setLeft (prev, temp);
		} else {
			TreeNode.setRight (prev, temp);
		}

		--size;
		result = TreeNode.getValue (node);
		return result;
	}

	/**
	 * Returns the elements of the tree as a list in the order of their keys.
	 */
	public NodeList toList () {
		NodeList list = new NodeList ();
		// An explicit stack avoids recursion; in an unbalanced tree the depth can reach size.
		ObjectStack nodeStack = new ObjectStack (size);
		TreeNode node = root;

		while ((node != null) || (!nodeStack.isEmpty())) {
			if (node != null) {
				nodeStack.push (node);
				node = TreeNode.getLeft (node);
			} else {
				node = (TreeNode) nodeStack.pop ();
				list.add (TreeNode.getValue (node));
				node = TreeNode.getRight (node);
			}
		}

		return list;
	}

	/**
	 * Recursive in-order walk giving the same order as toList. Its recursion depth equals the tree
	 * height.
	 */
	private NodeList collectInOrder (TreeNode node, NodeList list) {
		if (node != null) {
			list = collectInOrder (TreeNode.getLeft (node), list);
			list.add (TreeNode.getValue (node));
			list = collectInOrder (TreeNode.getRight (node), list);
		}
		return list;
	}
}
