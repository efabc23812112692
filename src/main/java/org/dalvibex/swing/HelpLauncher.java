package org.dalvibex.swing;

import java.awt.Desktop;
import java.io.File;

import org.dalvibex.util.OSXSupport;

/**
 * Opens a help file in the user's web browser.
 */

public class HelpLauncher {
	/**
	 * Open the file in the web browser; a failure is shown as a warning.
	 */
	public static void launchHelp(File file) {
		try {
			// Desktop browsing is used when available; otherwise a platform command is run.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(file.toURI());
				return;
			}
			String[] cmd;
			if (OSXSupport.isMacOSX()) {
				cmd = new String[] { "open", file.getAbsolutePath() };
			} else if (System.getProperty("os.name").startsWith("Windows")) {
				cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", file.getAbsolutePath() };
			} else {
				cmd = new String[] { "xdg-open", file.getAbsolutePath() };
			}
			// exec neither waits for the command nor checks its exit status, so only a failure to
			// start it is reported.
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			Utils.showWarningMessage(null, "Help", "Unable to open the help file in a web browser:\n" + file.getAbsolutePath() + "\n\n" + e.getMessage());
		}
	}
}
