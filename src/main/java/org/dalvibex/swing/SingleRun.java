package org.dalvibex.swing;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Guards against two programs running on the same folder.  A lock
 * is taken on a file in the folder; the operating system drops it
 * when the process ends, so a crash leaves no lock behind.
 */

public class SingleRun {
	/** Name of the lock file kept in each guarded folder */
	public static final String LOCK_FILE = ".checkin.lock";

	/** The locks this process holds, by folder */
	private static Map<String, FileLock> locks = new HashMap<String, FileLock>();

	/**
	 * Take the lock on the folder.  When another program holds it, ask
	 * the user: Exit exits, choosing another file returns false, and
	 * Continue returns true (after the confirmation, where given).
	 *
	 * @param dir The folder to guard
	 * @param title Title of the warning
	 * @param message The warning
	 * @param confirmTitle Title of the second question, or null
	 * @param confirmMessage The second question, or null
	 * @param allowOther TRUE to offer choosing another file
	 * @param name Name of the file being opened
	 */
	public static boolean enforceSingleInstance(String dir, String title, String message,
		String confirmTitle, String confirmMessage, Boolean allowOther, String name) {
		// A null folder is never guarded. A folder this process has already locked also succeeds,
		// because the lock it holds is found by path.
		if (dir == null || tryLock(new File(dir))) {
			return true;
		}
		// Any answer other than Continue ends here: Exit never returns, and choosing another file
		// or closing the dialog gives false.
		if (!ask(title, message, allowOther)) {
			return false;
		}
		// The second question is asked only when both its title and its message are given; if
		// either is null, Continue is accepted at once.
		return confirmTitle == null || confirmMessage == null || ask(confirmTitle, confirmMessage, allowOther);
	}

	/**
	 * Take the folder's lock; true when this process holds it or the
	 * folder cannot hold a lock file.
	 */
	private static synchronized boolean tryLock(File dir) {
		File file = new File(dir, LOCK_FILE);
		String key = file.getAbsolutePath();
		// A lock taken earlier by this process stays in the map, so asking again for the same
		// folder reuses it.
		if (locks.containsKey(key)) {
			return true;
		}
		try {
			// tryLock does not wait; it returns null when another process holds the lock.
			FileLock lock = new RandomAccessFile(file, "rw").getChannel().tryLock();
			if (lock == null) {
				return false;
			}
			locks.put(key, lock);
			return true;
		} catch (OverlappingFileLockException e) {
			return true;
		} catch (Exception e) {
			// A folder we cannot write to cannot be guarded.
			return true;
		}
	}

	/**
	 * Ask the user; Exit exits, returns true for Continue.
	 */
	private static boolean ask(String title, String message, Boolean allowOther) {
		String other = "Choose another file";
		Object[] options = Boolean.TRUE.equals(allowOther)
			? new Object[] { other, "Exit", "Continue" }
			: new Object[] { "Exit", "Continue" };
		int rc = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION,
			JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		// A closed dialog (rc is -1) counts as choosing another file, so it gives false even when
		// that option is not offered.
		Object choice = rc < 0 ? other : options[rc];
		if ("Exit".equals(choice)) {
			System.exit(0);
		}
		return "Continue".equals(choice);
	}
}
