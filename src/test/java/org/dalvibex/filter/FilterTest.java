/*
 * Checks that an OR filter matches when any part matches and an AND filter only when all parts do,
 * and that simplify folds away parts that are always true or always false, returning either the
 * remaining part itself or the shared TrueFilter or FalseFilter instance.
 */
package org.dalvibex.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** How filters combine and simplify, as the filter panel and the search box build them. */
class FilterTest {
	/**
	 * Smallest concrete filter: it matches only objects equal to its value, and value must not be
	 * null because matches calls equals on it.
	 */
	static class Equals extends SimpleFilter {
		final Object value;

		Equals(Object value) {
			this.value = value;
		}

		public boolean matches(Object o) {
			return value.equals(o);
		}
	}

	@Test
	void andAndOrMatchAllOrAny() {
		OrFilter either = new OrFilter(new Equals("a"));
		either.addFilter(new Equals("b"));
		// either accepts "a" or "b", and both also needs "b", so "b" is the only input that passes
		// both.
		AndFilter both = new AndFilter(either);
		both.addFilter(new Equals("b"));
		assertTrue(either.matches("a"));
		assertFalse(either.matches("c"));
		assertTrue(both.matches("b"));
		assertFalse(both.matches("a"));
	}

	@Test
	void simplifyFoldsDecidedParts() {
		Equals a = new Equals("a");
		AndFilter and = new AndFilter(TrueFilter.getInstance());
		and.addFilter(a);
		// A true part drops out of an AND, and the single part left is returned as the same
		// object, not wrapped.
		assertSame(a, and.simplify());
		and.addFilter(FalseFilter.getInstance());
		// One false part decides the whole AND, whatever else it holds.
		assertSame(FalseFilter.getInstance(), and.simplify());
		assertSame(TrueFilter.getInstance(), new AndFilter(TrueFilter.getInstance()).simplify());

		OrFilter or = new OrFilter(FalseFilter.getInstance());
		or.addFilter(a);
		assertSame(a, or.simplify());
		or.addFilter(TrueFilter.getInstance());
		assertSame(TrueFilter.getInstance(), or.simplify());
		assertSame(FalseFilter.getInstance(), new OrFilter(FalseFilter.getInstance()).simplify());
	}
}
