package org.dalvibex.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter that an object passes when it passes any one of the parts. With no parts it passes
 * nothing.
 */
public class OrFilter extends TableFilter {

	/**
	 * Kept in the order added, and matches tests the parts in this order.
	 */
	private final List<TableFilter> filters = new ArrayList<TableFilter>();

	/**
	 * Used only by simplify, so that the result starts with no parts.
	 */
	private OrFilter() {
	}

	/**
	 * Creates an OrFilter with one part; more are added with addFilter.
	 *
	 * @param filter the first part
	 */
	public OrFilter(TableFilter filter) {
		addFilter(filter);
	}

	/** Adds a part that objects may pass instead. */
	public void addFilter(TableFilter filter) {
		filters.add(filter);
	}

	/** Returns true when any part matches the object. */
	public boolean matches(Object toCheck) {
		// Stops at the first part that passes, so later parts are not run for that object.
		for (TableFilter f : filters)
			if (f.matches(toCheck))
				return true;
		return false;
	}

	/**
	 * Simplifies the parts: FalseFilter parts are dropped, a TrueFilter part makes the whole
	 * TrueFilter, nested OrFilters are merged. One part left is returned alone, and none left
	 * gives FalseFilter.
	 */
	public TableFilter simplify() {
		OrFilter result = new OrFilter();
		for (TableFilter f : filters) {
			// Each part is simplified first, so a nested OrFilter is already flat here and merging
			// its list one level deep is enough.
			TableFilter s = f.simplify();
			if (s instanceof FalseFilter)
				continue;
			// Short cut: once one part always passes, the other parts do not matter.
			if (s instanceof TrueFilter)
				return TrueFilter.getInstance();
			if (s instanceof OrFilter)
				result.filters.addAll(((OrFilter) s).filters);
			else
				result.filters.add(s);
		}
		if (result.filters.isEmpty())
			return FalseFilter.getInstance();
		if (result.filters.size() == 1)
			return result.filters.get(0);
		return result;
	}

	/** Returns the parts joined with OR. */
	public String toString() {
		// For example "OrFilter { A OR B }".
		StringBuilder buf = new StringBuilder(id()).append(" { ");
		for (int i = 0; i < filters.size(); i++) {
			if (i > 0)
				buf.append(" OR ");
			buf.append(filters.get(i));
		}
		return buf.append(" }").toString();
	}
}
