package org.dalvibex.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Copies a file, or a folder with everything in it, to the target. Missing parent folders of
	 * the target are created and existing files are replaced.
	 *
	 * @param source the file or folder to copy
	 * @param target where the copy goes
	 * @throws IOException if the source is missing or a copy fails
	 */
	public static void copyDirectory(File source, File target) throws IOException {
		if (source.isDirectory()) {
			// An existing folder at the target is merged into, not emptied first.
			if (!target.isDirectory() && !target.mkdirs())
				throw new IOException("Cannot create folder " + target);
			String[] names = source.list();
			// list() gives null, not an empty array, when the folder cannot be read.
			if (names == null)
				throw new IOException("Cannot read folder " + source);
			for (String name : names)
				copyDirectory(new File(source, name), new File(target, name));
		} else {
			if (!source.exists())
				throw new IOException("File not found: " + source);
			// The path is made absolute first, so a bare file name still has a parent folder to
			// check.
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs())
				throw new IOException("Cannot create folder " + parent);
			// COPY_ATTRIBUTES keeps the modification time, and an existing target is overwritten.
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES);
		}
	}
}
