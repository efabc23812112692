package org.dalvibex.swing;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A MenuListener with empty methods, to override as needed.
 */

public class MenuAdapter implements MenuListener {
	/**
	 * Every method is empty, so a subclass overrides only the events it needs.
	 */
	public void menuSelected(MenuEvent e) {
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}
}
