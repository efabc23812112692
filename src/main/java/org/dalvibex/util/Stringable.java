package org.dalvibex.util;

/**
 * An object that can write itself as a line of text, to be read back by its own parser.
 */
public interface Stringable {

	/** Returns this object in its stored text form. */
	String createString();
}
