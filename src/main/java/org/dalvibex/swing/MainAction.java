package org.dalvibex.swing;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * An action of the application's menus, with an optional mnemonic
 * or accelerator.  An action shown as a check box keeps its selected
 * state in step with the check box.
 */

public abstract class MainAction extends VersatileAction {
	/**
	 * Create an action with only a name.
	 */
	public MainAction(String name) {
		// There is no icon and no tool tip.
		super(name, null, null);
	}

	/**
	 * Create an action with a mnemonic key.
	 */
	public MainAction(String name, int mnemonic) {
		this(name);
		putValue(MNEMONIC_KEY, mnemonic);
	}

	/**
	 * Create an action with an icon and a tool tip.
	 *
	 * @param label Short label for a tool bar button
	 */
	public MainAction(String name, String icon, String label, String tip) {
		super(name, icon, tip);
	}

	/**
	 * Create an action whose accelerator is the key with the menu
	 * shortcut modifier (a function key alone).
	 */
	public MainAction(String name, String icon, String label, String tip, int key) {
		// F1 to F12 work alone, with no modifier. Any other key takes the menu mask: VK_S gives
		// Ctrl+S, or Cmd+S on macOS, and VK_F5 gives plain F5.
		this(name, icon, label, tip, key, key >= KeyEvent.VK_F1 && key <= KeyEvent.VK_F12 ? 0 : Utils.getMenuMask());
	}

	/**
	 * Create an action whose accelerator is the key with the modifiers.
	 */
	public MainAction(String name, String icon, String label, String tip, int key, int modifiers) {
		this(name, icon, label, tip);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, modifiers));
	}

	/**
	 * Create a check box menu item for this action.
	 */
	public JCheckBoxMenuItem createJCheckBoxMenuItem() {
		// Swing keeps a button and its action's SELECTED_KEY in step only when the key has a
		// value, so it is set before the item is made.
		if (getValue(SELECTED_KEY) == null) {
			setSelected(false);
		}
		return new JCheckBoxMenuItem(this);
	}

	/**
	 * Return true if the action's check box is selected.
	 */
	public boolean isSelected() {
		// A missing value counts as not selected.
		return Boolean.TRUE.equals(getValue(SELECTED_KEY));
	}

	/**
	 * Select or deselect the action's check box.
	 */
	public void setSelected(boolean selected) {
		// putValue fires a property change, so every check box built on this action follows.
		putValue(SELECTED_KEY, selected);
	}
}
