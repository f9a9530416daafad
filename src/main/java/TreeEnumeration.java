/*
 * Walks a TreeNode tree in order without recursion, either ascending or descending. A stack holds
 * the nodes whose key or far subtree is still pending, and the walk reads the live nodes directly.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;

public class TreeEnumeration implements Enumeration{
    private Stack stack = new Stack();
    private boolean ascending;
    
    public TreeEnumeration(TreeNode root, boolean ascend) {
	ascending = ascend;
	
	if (ascending) {
	    for (TreeNode n = root; n != null; n = n.left) {
		stack.push(n);
	    }
	} else {
	    for (TreeNode n = root; n != null; n = n.right) {
		stack.push(n);
	    }
	}
	
    }    
    
    public boolean hasMoreElements() {
	return !stack.empty();
    }
    
    public Object nextElement() {
	if (stack.empty()) {
	    throw new NoSuchElementException("TreeEnumeration");
	}
	TreeNode node = (TreeNode)stack.peek();
	
	if (ascending) {
	    // A node with a right subtree stays on the stack while that subtree's left spine is
	    // pushed. Once the subtree's last node is returned, the pops below climb back past every
	    // parent whose right child has just finished.
	    if (node.right != null) {
		for (TreeNode n = node.right; n != null; n = n.left) {
		    stack.push(n);
		}
	    } else {
		TreeNode pop = (TreeNode)stack.pop();
		while (!stack.empty() && ((TreeNode)stack.peek()).right == pop) {
		    pop = (TreeNode)stack.pop();
		}
	    }
	    
	} else {
	    if (node.left != null) {
		for (TreeNode n = node.left; n != null; n = n.right) {
		    stack.push(n);
		}
	    } else {
		TreeNode pop = (TreeNode)stack.pop();
		while (!stack.empty() && ((TreeNode)stack.peek()).left == pop) {
		    pop = (TreeNode)stack.pop();
		}
	    }
	}
	
	return node.key;
    }    
}
