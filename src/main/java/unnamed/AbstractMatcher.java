package unnamed;

/**
 * Superclass for a pattern that can be matched and written to a buffer.
 */
public abstract class AbstractMatcher {
	
	/* True if this matcher is covered by another one in the same list. */
	public boolean redundant = false;
	
	/**
	 * Append the pattern text to the buffer.
	 * @param buffer	buffer to append to
	 */
	public abstract void appendTo(StringBuffer buffer) ;
	
	/**
	 * Test the string against the pattern with the given operation:
	 * 1 always matches, 0 equals, 2 ends with, 4 starts with, 6 contains.
	 */
	protected static boolean matchWithOp(int op, String p, String a) {
		// Operation 1 matches even a null subject; every other operation rejects null.
		if(op == 1) return true;
		if(a == null) return false;
		switch (op) {
		case 0: return a.equals(p);
		case 2: return a.endsWith(p); 
		case 4: return a.startsWith(p); 
		case 6: return a.indexOf(p) != -1;
		// Unknown operation codes never match.
		default: return false;
		}
	}
	
	/**
	 * The text is rebuilt through appendTo on every call.
	 */
	public String toString() {
		StringBuffer buffer= new StringBuffer();
		appendTo(buffer);
		return buffer.toString();
	}
	

}
