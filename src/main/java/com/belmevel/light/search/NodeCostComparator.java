package com.belmevel.light.search;

import java.util.Comparator;

/**
 * A comparator for use with instances of {@link SearchNode}.
 * 
 * @see {@link SearchNode}
 */
public final class NodeCostComparator implements Comparator {
	/**
	 * @return -1 if <code>n1</code> has the lower cost; 0 if
	 *         <code>n1</code> and <code>n2</code> have equal cost, and 1 if
	 *         <code>n2</code> has the lower cost. Assumes that
	 *         <code>o1</code> and <code>o2</code> are each instances of
	 *         {@link SearchNode}.
	 * 
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Throws ClassCastException if either argument is not a SearchNode.
		SearchNode n1 = (SearchNode) o1;
		SearchNode n2 = (SearchNode) o2;
		return n1.cost < n2.cost ? -1 : (n2.cost < n1.cost ? 1 : 0);
	}
}
