package org.dalvibex.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Simple modal dialogs that return JOptionPane's answer.
 */

public class Dialog {
	/**
	 * Ask a Yes/No question; returns JOptionPane.YES_OPTION or NO_OPTION.
	 */
	public static int showConfirmDialog(Component parent, String title, String message) {
		// Closing the dialog without an answer returns JOptionPane.CLOSED_OPTION instead.
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
}
