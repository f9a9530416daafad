/**
 * A node of the randomized tree in Tree. The key orders the nodes, and rotateLeft and rotateRight
 * keep smaller priorities above larger ones. deleteRoot rotates the node down until one child
 * remains, then splices it out.
 */
public class TreeNode implements Cloneable {
    public Object key = null;
    public int priority;
    public TreeNode left = null;
    public TreeNode right = null;

    public TreeNode rotateLeft() {
	TreeNode n = right;
	right = right.left;
	n.left = this;
	return (n);
    }

    public TreeNode rotateRight() {
	TreeNode n = left;
	left = left.right;
	n.right = this;
	return (n);
    }

    public TreeNode deleteRoot() {
	if (left == null) {
	    return (right);
	}
	if (right == null) {
	    return (left);
	}
	TreeNode n;
	if (left.priority < right.priority) {
	    n = rotateRight();
	    n.right = deleteRoot();
	} else {
	    n = rotateLeft();
	    n.left = deleteRoot();
	}
	return (n);
    }
}
