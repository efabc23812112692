package org.dalvibex.swing;

import javax.swing.JOptionPane;

/**
 * Messages for the user.
 */

public class MessageUtils {
	/**
	 * Show an information message.
	 */
	public static void showInformation(String message) {
		// The null parent centres the dialog on the screen, and the call blocks until it is
		// dismissed.
		JOptionPane.showMessageDialog(null, message, "Information", JOptionPane.INFORMATION_MESSAGE);
	}
}
