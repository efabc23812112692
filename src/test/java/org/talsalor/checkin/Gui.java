package org.talsalor.checkin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Test helpers: CSV files in fresh folders, work on the event thread,
 * a hand that presses a modal dialog's button, picks a file or clicks a menu item,
 * and the tables and rows of the program.
 */
class Gui {
	static final String HEADER = String.join(",", StandardField.getHeader());
	/** The title of the file chooser that asks for the teams file. */
	static final String CHOOSER = "Select CSV File containing teams";
	static int folders = 0;

	/** Write a CSV file with the given lines into a new folder under the build folder, where the tests run. */
	static File csv(String name, String... lines) throws Exception {
		// nanoTime plus a counter gives each file its own folder, so equal names in different
		// tests never meet. The relative path resolves against the working folder.
		File dir = new File("csv/" + System.nanoTime() + "-" + (folders++));
		dir.mkdirs();
		File f = new File(dir, name);
		// Lines are joined with \n and end with one. Text is UTF-8.
		Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A row in the standard header: challenge, level, number, name, town; no days or times. */
	static String team(String challenge, String level, String num, String name, String town) {
		// Sixteen fields, e.g. "T,E,,,,,1,A,School 1,X,,,,,,". The four empty fields after the
		// level are the days and times.
		return challenge + "," + level + ",,,,," + num + "," + name + ",School " + num + "," + town + ",,,,,,";
	}

	/** Run on the event thread and return the result. */
	static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		// invokeAndWait throws an Error when called on the event thread, so edt must be called
		// from another thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		// Only Exceptions are kept here. An AssertionError thrown in call reaches the caller
		// wrapped by invokeAndWait in an InvocationTargetException.
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** Run on the event thread. */
	static void run(Runnable r) throws Exception {
		edt(() -> {
			r.run();
			return null;
		});
	}

	/** Start the program on a file, as main does but keeping the last file out of it. */
	static CheckIn open(File f) throws Exception {
		return edt(() -> new CheckIn(f.getPath(), false, null));
	}

	/**
	 * Wait in the background for a showing dialog whose title contains title,
	 * press its button labelled button, and give the dialog's message.
	 */
	static Future<String> press(String title, String button) {
		return CompletableFuture.supplyAsync(() -> {
			// A 20 s limit, shorter than the 25 s that message waits, so a missing dialog shows as
			// this error.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().contains(title)) {
						AbstractButton b = find(w, AbstractButton.class, button);
						// A matching dialog whose button is not yet built is tried again on the
						// next pass.
						if (b != null) {
							JOptionPane pane = find(w, JOptionPane.class, null);
							// The message is read before the click, while the pane still exists.
							String msg = pane == null ? "" : String.valueOf(pane.getMessage());
							// Posted, not waited for, since the click may open another modal
							// dialog.
							SwingUtilities.invokeLater(b::doClick);
							return msg;
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					break;
				}
			}
			throw new IllegalStateException("no dialog " + title + " with " + button);
		});
	}

	/** Wait for a showing dialog whose title contains title. */
	static Dialog waitFor(String title) throws Exception {
		// 400 × 50 ms = 20 s. An empty title matches any showing dialog.
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().contains(title)) {
					return (Dialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog " + title);
	}

	/** In the background, pick file in the file chooser whose title contains title. */
	static Future<Void> choose(String title, File file) {
		return CompletableFuture.runAsync(() -> {
			try {
				JFileChooser fc = find(waitFor(title), JFileChooser.class, null);
				SwingUtilities.invokeLater(() -> {
					// An absolute file, so the chooser does not resolve it against its own folder.
					fc.setSelectedFile(file.getAbsoluteFile());
					fc.approveSelection();
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The menu bar item labelled text, once its menu's listeners have run as when the user opens it. */
	static JMenuItem item(CheckIn c, String text) throws Exception {
		return edt(() -> {
			for (int m = 0; m < c.getJMenuBar().getMenuCount(); m++) {
				JMenu menu = c.getJMenuBar().getMenu(m);
				JMenuItem it = find(menu.getPopupMenu(), JMenuItem.class, text);
				if (it != null) {
					for (MenuListener l : menu.getMenuListeners()) {
						// Runs the menu's listeners as opening it does, so whatever they set on
						// the items is in place before the click.
						l.menuSelected(new MenuEvent(menu));
					}
					return it;
				}
			}
			throw new IllegalStateException("no menu item " + text);
		});
	}

	/** Click the menu bar item labelled text, as the user does, and give the item. */
	static JMenuItem menu(CheckIn c, String text) throws Exception {
		JMenuItem it = item(c, text);
		// Waits until the action finishes, including any modal dialog it shows. So helpers for
		// those dialogs must be started before the call.
		run(it::doClick);
		return it;
	}

	/** Click the menu bar item labelled text later, for an item whose modal dialog the test then handles. */
	static void menuLater(CheckIn c, String text) throws Exception {
		SwingUtilities.invokeLater(item(c, text)::doClick);
	}

	/** The team table of the tab. */
	static TeamListTable table(CheckIn c, int tab) {
		return ((ViewPanel) c.tPane.getComponentAt(tab)).getTable();
	}

	/** The row of the team numbered id in the table, or -1. */
	static int rowOf(TeamListTable t, String id) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (t.getTeamData(r).getTeamId().equals(id)) {
				return r;
			}
		}
		return -1;
	}

	/** The message of the pressed dialog, waiting for it. */
	static String message(Future<String> pressed) throws Exception {
		return pressed.get(25, TimeUnit.SECONDS);
	}

	/** The first component of the type inside c whose text is text (any text where null). */
	static <T extends Component> T find(Component c, Class<T> type, String text) {
		// Text is compared only on buttons, so any other type matches only when text is null. The
		// search is depth first, and the first hit is returned.
		if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
