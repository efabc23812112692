package org.dalvibex.util;

/**
 * A problem with what the user entered, with a message meant for the user. It is shown as a
 * warning and the user may correct the input.
 */
public class UserInputWarning extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a warning.
	 *
	 * @param message the text shown to the user
	 */
	public UserInputWarning(String message) {
		// The message is shown to the user as written, so it is not a technical error text.
		super(message);
	}
}
