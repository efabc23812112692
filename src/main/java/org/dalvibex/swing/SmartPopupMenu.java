package org.dalvibex.swing;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A popup menu that keeps its invoking point inside the visible part of the invoker, so a menu
 * opened for a cell scrolled partly out of view still appears next to what the user sees. Swing
 * itself keeps the menu inside the screen.
 */
public class SmartPopupMenu extends JPopupMenu {

	/**
	 * Creates an empty popup menu.
	 */
	public SmartPopupMenu() {
		super();
	}

	/**
	 * Shows the menu at the given point of the invoker, moved inside the invoker's visible area.
	 */
	public void show(Component invoker, int x, int y) {
		if (invoker instanceof JComponent) {
			Rectangle vis = ((JComponent) invoker).getVisibleRect();
			// An invoker that is not shown has an empty visible rectangle; the point is then left
			// as given.
			if (vis.width > 0 && vis.height > 0) {
				// The point is clamped to the last pixel inside: with vis.x 0 and width 100, x 250
				// becomes 99.
				x = Math.max(vis.x, Math.min(x, vis.x + vis.width - 1));
				y = Math.max(vis.y, Math.min(y, vis.y + vis.height - 1));
			}
		}
		super.show(invoker, x, y);
	}
}
