package org.dalvibex.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter that an object passes when it passes every one of the parts. With no parts it passes
 * everything.
 */
public class AndFilter extends TableFilter {

	/**
	 * Kept in the order added, and matches tests the parts in this order.
	 */
	private final List<TableFilter> filters = new ArrayList<TableFilter>();

	/**
	 * Used only by simplify, so that the result starts with no parts.
	 */
	private AndFilter() {
	}

	/**
	 * Creates an AndFilter with one part; more are added with addFilter.
	 *
	 * @param filter the first part
	 */
	public AndFilter(TableFilter filter) {
		addFilter(filter);
	}

	/** Adds a part that objects must also pass. */
	public void addFilter(TableFilter filter) {
		filters.add(filter);
	}

	/** Returns true when every part matches the object. */
	public boolean matches(Object toCheck) {
		// Stops at the first part that fails, so later parts are not run for that object.
		for (TableFilter f : filters)
			if (!f.matches(toCheck))
				return false;
		return true;
	}

	/**
	 * Simplifies the parts: TrueFilter parts are dropped, a FalseFilter part makes the whole
	 * FalseFilter, nested AndFilters are merged. One part left is returned alone, and none left
	 * gives TrueFilter.
	 */
	public TableFilter simplify() {
		AndFilter result = new AndFilter();
		for (TableFilter f : filters) {
			// Each part is simplified first, so a nested AndFilter is already flat here and
			// merging its list one level deep is enough.
			TableFilter s = f.simplify();
			if (s instanceof TrueFilter)
				continue;
			// Short cut: once one part can never pass, the other parts do not matter.
			if (s instanceof FalseFilter)
				return FalseFilter.getInstance();
			if (s instanceof AndFilter)
				result.filters.addAll(((AndFilter) s).filters);
			else
				result.filters.add(s);
		}
		if (result.filters.isEmpty())
			return TrueFilter.getInstance();
		if (result.filters.size() == 1)
			return result.filters.get(0);
		return result;
	}

	/** Returns the parts joined with AND. */
	public String toString() {
		// For example "AndFilter { A AND B }".
		StringBuilder buf = new StringBuilder(id()).append(" { ");
		for (int i = 0; i < filters.size(); i++) {
			if (i > 0)
				buf.append(" AND ");
			buf.append(filters.get(i));
		}
		return buf.append(" }").toString();
	}
}
