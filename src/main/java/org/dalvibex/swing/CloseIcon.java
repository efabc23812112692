package org.dalvibex.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A round close mark: a filled circle with an x across it.
 */
public class CloseIcon implements Icon {
	private final Color cross;
	private final Color circle;
	private final int radius;

	/**
	 * Creates the icon.
	 * @param cross the colour of the x
	 * @param circle the colour of the circle
	 * @param radius the circle's radius; the icon is twice as wide and tall
	 */
	public CloseIcon(Color cross, Color circle, int radius) {
		this.cross = cross;
		this.circle = circle;
		// The radius is at least 2, so the icon is at least 4 pixels across.
		this.radius = Math.max(2, radius);
	}

	/**
	 * A radius that makes the icon about as tall as the component's text.
	 */
	public static int radiusForComponent(JComponent c) {
		Font font = c == null ? null : c.getFont();
		if (font == null)
			return 6;
		// About 55% of the font size, and at least 4. For example, a 12-point font gives
		// round(6.6) = 7, an icon 14 pixels across. With no font the radius is 6.
		return Math.max(4, Math.round(font.getSize2D() * 0.55f));
	}

	/**
	 * Paints the circle and the x.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// A copy, so the hints, colour and stroke do not reach the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		double d = radius * 2.0;
		g2.setColor(circle);
		g2.fill(new Ellipse2D.Double(x, y, d, d));
		double a = radius * 0.55; // half the length of the cross's arms along each axis
		double cx = x + radius, cy = y + radius;
		g2.setColor(cross);
		// A third of the radius wide, but at least 1.5, so small icons still show the x.
		g2.setStroke(new BasicStroke((float) Math.max(1.5, radius / 3.0), BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND));
		g2.draw(new Line2D.Double(cx - a, cy - a, cx + a, cy + a));
		g2.draw(new Line2D.Double(cx - a, cy + a, cx + a, cy - a));
		g2.dispose();
	}

	/** Twice the radius. */
	public int getIconWidth() {
		return radius * 2;
	}

	/** Twice the radius. */
	public int getIconHeight() {
		return radius * 2;
	}
}
