package org.dalvibex.util;

import java.awt.Color;

/**
 * Writes and reads colours as hex RGB codes such as "#00ff00".
 */
public final class ColorParser {

	private ColorParser() {
	}

	/**
	 * Returns the colour as "#rrggbb" in lowercase; alpha is not kept. A null colour gives "".
	 */
	public static String format(Color color) {
		if (color == null)
			return "";
		// The mask drops the alpha byte, and %06x keeps six digits: green gives "#00ff00", not
		// "#ff00".
		return String.format("#%06x", color.getRGB() & 0xffffff);
	}

	/**
	 * Reads a colour from "#rrggbb" (the '#' may be left out, or written as "0x").
	 *
	 * @throws IllegalArgumentException if the text is not such a code
	 */
	public static Color parse(String s) {
		if (s == null)
			throw new IllegalArgumentException("No colour given");
		String hex = s.trim();
		if (hex.startsWith("#"))
			hex = hex.substring(1);
		else if (hex.startsWith("0x") || hex.startsWith("0X"))
			hex = hex.substring(2);
		// Exactly six digits are accepted; a short form such as "#0f0", or a code with alpha, is
		// refused.
		if (!hex.matches("[0-9a-fA-F]{6}"))
			throw new IllegalArgumentException("Invalid colour: " + s);
		// Six hex digits always fit in an int, and the colour made is fully opaque.
		return new Color(Integer.parseInt(hex, 16));
	}
}
