package org.dalvibex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Program preferences: defaults shipped with the program as a classpath resource, overlaid with
 * the user's own file in the user's home folder. Only the user's values are written back.
 * Booleans and integers can be read and set directly.
 */
public class VersatileProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private final String defaultFile;
	private final String propertyFile;

	/**
	 * Creates the properties and loads them with reload().
	 *
	 * @param defaultFile classpath resource holding the defaults (may be absent)
	 * @param propertyFile name of the user's file in getPropertyDirectory()
	 * @throws InvalidPropertiesException if a file exists but cannot be read
	 */
	public VersatileProperties(String defaultFile, String propertyFile)
			throws InvalidPropertiesException {
		this.defaultFile = defaultFile;
		this.propertyFile = propertyFile;
		reload();
	}

	/** Returns the folder holding the user's file: the user's home folder. */
	public String getPropertyDirectory() {
		return System.getProperty("user.home");
	}

	/** Returns the user's preferences file. */
	private File getPropertyFile() {
		return new File(getPropertyDirectory(), propertyFile);
	}

	/**
	 * Forgets all values, loads the defaults from the classpath resource, then the user's file
	 * over them. A missing resource or user file is skipped.
	 *
	 * @throws InvalidPropertiesException if a file exists but cannot be read
	 */
	public void reload() throws InvalidPropertiesException {
		// clear() also drops values set in the program but not yet stored.
		clear();
		// A fresh defaults table is made each time, so a default removed from the resource does
		// not linger.
		defaults = new Properties();
		if (defaultFile != null) {
			ClassLoader loader = getClass().getClassLoader();
			// A null class loader is treated as having no resource, the same as a missing file.
			try (InputStream in = loader == null ? null : loader.getResourceAsStream(defaultFile)) {
				if (in != null)
					defaults.load(in);
			} catch (IOException | IllegalArgumentException e) {
				throw new InvalidPropertiesException("Cannot read " + defaultFile + ": " + e, e);
			}
		}
		File f = getPropertyFile();
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				// The user's file is loaded into this table, not into defaults, so only the user's
				// values are written back.
				load(in);
			} catch (IOException | IllegalArgumentException e) {
				throw new InvalidPropertiesException("Cannot read " + f + ": " + e, e);
			}
		}
	}

	/**
	 * Writes the user's values to the user's file.
	 *
	 * @param header comment written at the top of the file
	 * @throws IOException if the file cannot be written
	 */
	public void store(String header) throws IOException {
		File f = getPropertyFile();
		File dir = f.getAbsoluteFile().getParentFile();
		// Missing parent folders are created before the file is opened for writing.
		if (dir != null && !dir.isDirectory())
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			// Properties.store writes only this table, never the defaults.
			store(out, header);
		}
	}

	/** Returns the property as a boolean; absent is false (see ValueParser.parseBoolean). */
	public boolean getBooleanProperty(String key) {
		// getProperty falls back to the defaults; a key absent from both gives false.
		return ValueParser.parseBoolean(getProperty(key));
	}

	/** Returns the property as an integer; absent or not a number is 0. */
	public int getIntegerProperty(String key) {
		String s = getProperty(key);
		if (s == null)
			return 0;
		try {
			return ValueParser.parseInteger(s);
		} catch (NumberFormatException e) {
			// Text that is not a number gives 0, as an absent key does, so 0 cannot tell the two
			// apart.
			return 0;
		}
	}

	/** Sets a boolean property; returns the previous value, or null. */
	public Object setProperty(String key, boolean value) {
		// The value is stored as "true" or "false", which parseBoolean reads back.
		return setProperty(key, ValueParser.format(value));
	}

	/** Sets an integer property; returns the previous value, or null. */
	public Object setProperty(String key, int value) {
		return setProperty(key, String.valueOf(value));
	}
}
