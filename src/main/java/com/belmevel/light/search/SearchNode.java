package com.belmevel.light.search;

/**
 * A search node holding its parent, position, depth and cost.
 * 
 */
public final class SearchNode {
	/**
	 * Constructs a node.
	 * 
	 * @param parent
	 *            - the node that created this node
	 * @param row
	 *            - coordinates where this node was created
	 * @param column
	 *            - see above
	 * @param depth
	 *            - the number of steps in the path to this node
	 * @param cost
	 *            - the cost of the path
	 */
	public SearchNode(SearchNode parent, int row, int column, int depth,
			double cost) {
		this.parent = parent;
		this.row = row;
		this.column = column;
		this.depth = depth;
		this.cost = cost;
	}

	public final SearchNode parent; // the parent node
	public final int row;
	public final int column;
	/**
	 * Counts the current step, so a start node built with depth 1 would mean a one-step path.
	 */
	public final int depth; // number of steps in path (including current step)
	/**
	 * Compared by NodeCostComparator to order nodes.
	 */
	public final double cost;
}
