package org.dalvibex.swing;

import javax.swing.JFrame;

/**
 * The main window of an application.  The About, Preferences and
 * Quit commands of the platform's application menu (see OSXApp)
 * call the handlers below, which the application overrides.
 */

public class MainFrame extends JFrame {
	/** @serial True when the Preferences command is offered */
	private boolean preferencesEnabled = false;

	/**
	 * Create the window with the given title.
	 */
	public MainFrame(String title) {
		super(title);
	}

	/**
	 * Offer (or withdraw) the Preferences command of the application menu.
	 */
	public void enablePreferences(boolean enabled) {
		// This only records the flag; this class changes no menu.
		preferencesEnabled = enabled;
	}

	/**
	 * Return true when the Preferences command is offered.
	 */
	public boolean isPreferencesEnabled() {
		return preferencesEnabled;
	}

	/**
	 * Called for the application menu's About command.
	 */
	public void handleAbout() {
	}

	/**
	 * Called for the application menu's Preferences command.
	 */
	public void handlePreferences() {
	}

	/**
	 * Called for the application menu's Quit command.  Unless
	 * overridden, the program exits.
	 */
	public void handleQuit() {
		// This exits with status 0 at once, without closing windows or asking. Override it to save
		// or confirm first.
		System.exit(0);
	}
}
