package org.dalvibex.swing;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Helpers for building keystrokes from characters.
 */
public class KeyUtils {

	/**
	 * This class holds only static helpers.
	 */
	private KeyUtils() {
	}

	/**
	 * Returns the keystroke of the key that types the given character, with the given modifiers.
	 * For example 'w' with the menu shortcut mask gives Ctrl+W (Cmd+W on macOS).
	 * @param c the character, or null
	 * @param modifiers the modifier mask, as in {@link KeyStroke#getKeyStroke(int, int)}
	 * @return the keystroke, or null when there is no character or no key types it
	 */
	public static KeyStroke getKeyStroke(Character c, int modifiers) {
		// NUL and whitespace, such as a space, give no shortcut.
		if (c == null || c.charValue() == '\0' || Character.isWhitespace(c.charValue()))
			return null;
		// The extended key code also covers characters that have no VK_ constant, as the current
		// keyboard layout types them.
		int code = KeyEvent.getExtendedKeyCodeForChar(c.charValue());
		if (code == KeyEvent.VK_UNDEFINED)
			return null;
		return KeyStroke.getKeyStroke(code, modifiers);
	}
}
