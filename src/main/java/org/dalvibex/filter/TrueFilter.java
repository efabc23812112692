package org.dalvibex.filter;

/**
 * The filter that every object passes.
 */
public final class TrueFilter extends SimpleFilter {

	/**
	 * The only instance, since the constructor is private and the class final.
	 */
	private static final TrueFilter INSTANCE = new TrueFilter();

	private TrueFilter() {
	}

	/** Returns the shared instance. */
	public static TrueFilter getInstance() {
		return INSTANCE;
	}

	/** Always returns true. */
	public boolean matches(Object toCheck) {
		return true;
	}
}
