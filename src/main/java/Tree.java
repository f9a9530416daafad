/*
 * A treap, that is, a randomized binary search tree of ClientInfo or FileInfo keys. Keys are
 * ordered by their compareTo with the stored sort type and balanced by random priorities. Each
 * node's priority is no larger than its children's, an order that rotations restore after an
 * insert. TreeEnumeration walks the nodes in order to produce enumerations.
 */
import java.util.Enumeration;
import java.util.Random;

public class Tree {
    private TreeNode tree;
    private int size;
    private Random priority;
    private int sortType;
    private boolean ascending = false;
    private int classType;
	
    /* Class Type */
    public static final int CLIENT_INFO = 0;
    public static final int FILE_INFO = 1;

    public Tree(int classType, int sortType) {
   	this.classType = classType;
	tree = null;
	size = 0;
	priority = new Random();
	this.sortType = sortType;
    }
    
    public int getSortType() {
	return sortType;
    }
    
    public int getSize() {
	return size;
    }
    
    public void setSortType(int sortType) {
	this.sortType = sortType;
    }

    public boolean isEmpty() {
	if (tree == null) {
	    return true;
	} else {
	    return false;
	}
    }

    public synchronized Enumeration elements() {
	// The ascending field is never changed, so this overload enumerates in descending order.
	return new TreeEnumeration(tree,ascending);
    }
    
    public synchronized Enumeration elements(boolean ascending) {
	return new TreeEnumeration(tree,ascending);
    }

    public synchronized void put(Object key) {
	// Make sure the  key not null
	if (key == null) {
	    throw new NullPointerException();
	}

	TreeNode newNode = new TreeNode();
	newNode.key = key;
	// A random priority gives an expected depth that is logarithmic in size, whatever the
	// insertion order.
	newNode.priority = priority.nextInt();
	tree = insert(newNode, tree);
    }
    
    /**
     * size goes down only when a node is really deleted.
     */
    public synchronized void remove(Object key) {
	tree = delete(key, tree);
    }
    
    public synchronized void clear() {
	tree = null;
	size = 0;
    }

    /**
     * Keys that compare equal replace the stored key rather than adding a node, and size counts
     * only added nodes.
     */
    private TreeNode insert(TreeNode x, TreeNode T) {
	int c = 0;
	if (T == null) {
	    size++;
	    return x;
	}
	if (classType == CLIENT_INFO) {
	     c = ((ClientInfo)x.key).compareTo(((ClientInfo)T.key), sortType);
	} else 	if (classType == FILE_INFO) {
    	     c = ((FileInfo)x.key).compareTo(((FileInfo)T.key), sortType);	    
	} 

	
	
	if (c < 0) {
	    T.left = insert(x, T.left);
	    // After inserting on the left, a child with a smaller priority is rotated above T to keep
	    // the heap order.
	    if (T.priority > T.left.priority) {
		T = T.rotateRight();
	    }	
	} else if (c > 0) {
	    T.right = insert(x, T.right);
	    if (T.priority > T.right.priority) {
		T = T.rotateLeft();
	    }	
	} else {
	    T.key = x.key;
	}
	return T;
    }

	private TreeNode delete(Object key, TreeNode T) {
	int c = 0;
	if (T == null) {
	    return null;
	}
   	if (classType == CLIENT_INFO) {
		 c = ((ClientInfo)key).compareTo(((ClientInfo)T.key), sortType);
    } else 	if (classType == FILE_INFO) {
         	c = ((FileInfo)key).compareTo(((FileInfo)T.key), sortType);	    
    } 

	if (c < 0) {
	    T.left = delete(key, T.left);
	} else if (c > 0) {
	    T.right = delete(key, T.right);
	} else {
	    // Matching uses compareTo under the current sort type; deleteRoot rotates the node down
	    // until it can be dropped.
	    T = T.deleteRoot();
	    size--;
	}
	return T;
    }
}
