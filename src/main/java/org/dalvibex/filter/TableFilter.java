package org.dalvibex.filter;

/**
 * A test that decides which rows of a table are shown. Filters may be combined with AndFilter
 * and OrFilter, and simplified before use so that parts decided in advance cost nothing.
 */
public abstract class TableFilter {

	/**
	 * Returns true when the object passes this filter.
	 *
	 * @param toCheck the row object to test
	 */
	public abstract boolean matches(Object toCheck);

	/**
	 * Returns an equivalent filter that is as simple as can be told without looking at any row:
	 * TrueFilter or FalseFilter when the answer is known for every row.
	 */
	public abstract TableFilter simplify();

	/** Returns a short name for this filter, for use in toString. */
	public String id() {
		// For a nested class the outer name stays, as in "Outer$Inner". With no package,
		// lastIndexOf gives -1 and the whole name is kept.
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** Returns the short name of this filter. */
	public String toString() {
		return id();
	}
}
