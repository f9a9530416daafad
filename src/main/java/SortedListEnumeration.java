/*
 * Copies a SortedList onto a stack at construction. For ascending order it pushes last to first,
 * so pops start at index 0; for descending it pushes first to last. Later changes to the list do
 * not affect the enumeration.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;

public class SortedListEnumeration implements Enumeration{
	
	private Stack stack = new Stack();
	private boolean ascending;
	
	public SortedListEnumeration(SortedList vec, boolean ascend) {
		ascending = ascend;
		
		if (ascending) {
			for (int i = vec.size()-1; i >= 0; i--) {
				stack.push(vec.elementAt(i));
			}
		} else {
			for (int i = 0; i < vec.size(); i++) {
				stack.push(vec.elementAt(i));
			}
		}
	}

    public boolean hasMoreElements() {
		return !stack.empty();
    }

    public Object nextElement() {
		if (stack.empty()) {
			throw new NoSuchElementException("SortedListEnumeration");
		}
		return stack.pop();
    }
}
