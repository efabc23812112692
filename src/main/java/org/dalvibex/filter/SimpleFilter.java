package org.dalvibex.filter;

/**
 * A leaf filter, with no parts of its own. It simplifies to itself unless a subclass knows
 * better.
 */
public abstract class SimpleFilter extends TableFilter {

	/** Returns this filter. */
	public TableFilter simplify() {
		// A leaf has no parts to drop or merge, so it stands as it is.
		return this;
	}
}
