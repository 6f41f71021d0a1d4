/*
 * Holds one entry of a binary tree whose key and value are fixed at construction, while both child
 * links start null and change only through the static setters, which take the node to change as
 * their first argument.
 */
package app.layout.bend;

/** A node of a {@link KeyedTree}: a key, a value and two children. */
class TreeNode {
  private final double key;
  private final Object value;
  private TreeNode left;
  private TreeNode right;

  TreeNode(RoutingContext owner, double key, Object value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Each static accessor reads the node passed in, so a null node throws NullPointerException.
   */
  static double getKey(TreeNode n) {
    return n.key;
  }

  static Object getValue(TreeNode n) {
    return n.value;
  }

  static TreeNode getLeft(TreeNode n) {
    return n.left;
  }

  static TreeNode getRight(TreeNode n) {
    return n.right;
  }

  static void setLeft(TreeNode n, TreeNode left) {
    n.left = left;
  }

  static void setRight(TreeNode n, TreeNode right) {
    n.right = right;
  }
}
