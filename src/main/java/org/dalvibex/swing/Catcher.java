package org.dalvibex.swing;

import javax.swing.JOptionPane;

/**
 * Shows unexpected errors to the user.
 */

public class Catcher {
	/** The one instance */
	private static Catcher instance = new Catcher();

	/**
	 * Return the shared instance.
	 */
	public static Catcher getInstance() {
		return instance;
	}

	/**
	 * Print the error's trace and show it to the user.
	 */
	public void showDialog(Throwable e) {
		e.printStackTrace();
		// Without a message, only the class name is shown, with no blank lines after it.
		String msg = e.getMessage() == null ? "" : "\n\n" + e.getMessage();
		JOptionPane.showMessageDialog(null, "An error occurred: " + e.getClass().getName() + msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Show the error, then exit the program.
	 */
	public void showDialogAndExit(Throwable e) {
		showDialog(e);
		// The dialog is modal, so the exit, with status 1, comes only after the user closes it.
		System.exit(1);
	}
}
