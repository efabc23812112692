package org.dalvibex.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A border of lines along the top and bottom only, so that the cells of a table row drawn with it
 * read as one outlined band. The sides keep the same spacing without a line, so text does not
 * move against cells drawn with a full border of that thickness.
 */
public class RowBorder implements Border {
	private final Color color;
	private final int thickness;

	/**
	 * Creates the border.
	 * @param color the line colour
	 * @param thickness the line thickness in pixels
	 */
	public RowBorder(Color color, int thickness) {
		this.color = color;
		this.thickness = thickness;
	}

	/**
	 * Paints the top and bottom lines.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();
		g.setColor(color);
		// The bottom line ends at the last pixel: with a height of 20 and a thickness of 2, rows
		// 18 and 19.
		g.fillRect(x, y, width, thickness);
		g.fillRect(x, y + height - thickness, width, thickness);
		// The colour is restored because the Graphics is shared with the rest of the painting.
		g.setColor(old);
	}

	/**
	 * Returns the thickness on every side.
	 */
	public Insets getBorderInsets(Component c) {
		// The sides get the same inset as the lines, so text lines up with cells drawn with a full
		// border.
		return new Insets(thickness, thickness, thickness, thickness);
	}

	/**
	 * The sides are not painted, so the border is not opaque.
	 */
	public boolean isBorderOpaque() {
		// The side strips are not painted, so what is behind shows through.
		return false;
	}
}
