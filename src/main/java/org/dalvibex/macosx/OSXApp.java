package org.dalvibex.macosx;

import java.awt.Desktop;

import org.dalvibex.swing.MainFrame;
import org.dalvibex.util.OSXSupport;

/**
 * Connects the Mac OS X application menu (About, Preferences, Quit)
 * to a MainFrame's handlers.  On other systems it does nothing.
 */

public class OSXApp {
	/**
	 * Install the application menu handlers for the frame on Mac OS X.
	 */
	public static void initialize(final MainFrame frame) {
		// Desktop.getDesktop throws when the desktop is not supported, so that is checked first.
		if (!OSXSupport.isMacOSX() || !Desktop.isDesktopSupported()) {
			return;
		}
		Desktop desktop = Desktop.getDesktop();
		desktop.setAboutHandler(e -> frame.handleAbout());
		desktop.setPreferencesHandler(e -> {
			// The request is dropped while the frame has its preferences disabled.
			if (frame.isPreferencesEnabled()) {
				frame.handlePreferences();
			}
		});
		// handleQuit exits by itself when the user agrees; otherwise the quit is cancelled.
		desktop.setQuitHandler((e, response) -> {
			frame.handleQuit();
			response.cancelQuit();
		});
	}
}
