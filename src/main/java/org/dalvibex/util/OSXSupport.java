package org.dalvibex.util;

/**
 * Tells whether the program runs on macOS.
 */
public final class OSXSupport {

	private OSXSupport() {
	}

	/** Returns true when the os.name system property names macOS. */
	public static boolean isMacOSX() {
		// A missing property reads as empty and gives false; the name is compared in lower case.
		String os = System.getProperty("os.name", "").toLowerCase();
		return os.startsWith("mac");
	}
}
