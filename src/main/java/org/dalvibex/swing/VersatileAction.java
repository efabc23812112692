package org.dalvibex.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * An action with a name, an optional icon (a classpath resource) and
 * an optional tool tip, whose work is done by doAction().
 */

public abstract class VersatileAction extends AbstractAction {
	/**
	 * Create the action.
	 *
	 * @param name The text shown in menus
	 * @param icon Path of the icon resource, or null
	 * @param tip The tool tip, or null
	 */
	public VersatileAction(String name, String icon, String tip) {
		super(name);
		if (icon != null) {
			// A missing resource gives a null icon, so the action shows none.
			putValue(SMALL_ICON, Utils.loadImageIcon(icon));
		}
		if (tip != null) {
			putValue(SHORT_DESCRIPTION, tip);
		}
	}

	/**
	 * Do the work of the action.
	 */
	public abstract void doAction(ActionEvent e);

	/**
	 * Swing calls this when the action fires; subclasses put their work in doAction.
	 */
	public void actionPerformed(ActionEvent e) {
		doAction(e);
	}

	/**
	 * Create a menu item for this action.
	 */
	public JMenuItem createJMenuItem() {
		// The item takes its text, icon, tool tip and enabled state from this action.
		return new JMenuItem(this);
	}
}
