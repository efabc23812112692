package org.dalvibex.filter;

/**
 * The filter that no object passes.
 */
public final class FalseFilter extends SimpleFilter {

	/**
	 * The only instance, since the constructor is private and the class final.
	 */
	private static final FalseFilter INSTANCE = new FalseFilter();

	private FalseFilter() {
	}

	/** Returns the shared instance. */
	public static FalseFilter getInstance() {
		return INSTANCE;
	}

	/** Always returns false. */
	public boolean matches(Object toCheck) {
		return false;
	}
}
