package org.dalvibex.util;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Thrown when a preferences file cannot be read.
 */
public class InvalidPropertiesException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public InvalidPropertiesException(String message) {
		super(message);
	}

	/** Creates the exception with a message and the cause. */
	public InvalidPropertiesException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Tells the user that the preferences file cannot be read, then ends the program.
	 *
	 * @param file the name of the preferences file
	 */
	public void showDialogAndExit(String file) {
		String msg = "The preferences file " + file + " cannot be read:\n" + getMessage()
				+ "\n\nFix or remove the file and start the program again.";
		// Without a display no dialog can be shown, so the message goes to standard error.
		if (GraphicsEnvironment.isHeadless())
			System.err.println(msg);
		else
			JOptionPane.showMessageDialog(null, msg, "Invalid Preferences",
					JOptionPane.ERROR_MESSAGE);
		// The program exits with status 1 on both paths, so this method never returns.
		System.exit(1);
	}
}
