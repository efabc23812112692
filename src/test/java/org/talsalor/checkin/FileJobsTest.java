/*
 * Drives the CheckIn window end to end through the Gui helpers. Most tests write a CSV file into a
 * fresh folder, open it on the event thread, and start background helpers that answer the modal
 * dialogs and file choosers they expect. They then trigger menu items or window events and read
 * the saved file back with CSVReader. Each answer must be started before the action that shows its
 * dialog, because the action runs inside invokeAndWait and stays blocked while the modal dialog is
 * open. Each test disposes its window at the end.
 */
package org.talsalor.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.dalvibex.text.CSVReader;
import org.junit.jupiter.api.Test;

/** The file jobs: start without a path, reading warnings, import mapping, save, auto-save, open and exit. */
class FileJobsTest {
	/** Set status on the team numbered id in the current table. */
	static void status(CheckIn c, String id, Status status) throws Exception {
		// Selection and edit run in one event-thread task so no other event can change the
		// selection in between; if the team is not in the current table, the assertion fails the
		// test.
		Gui.run(() -> {
			assertTrue(c.getCurrentTable().selectTeam(id));
			c.editStatus(status);
		});
	}

	static String text(File f) throws Exception {
		// Reads the whole file as UTF-8 text, so saved files can be compared exactly.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** The record of the team numbered id in a CSV file. */
	static Map<String, String> row(File f, String id) throws Exception {
		// readData reads the header itself, so each row comes back keyed by column name.
		CSVReader r = new CSVReader(new FileReader(f, java.nio.charset.StandardCharsets.UTF_8));
		try {
			// There is no end check: if no team matches, readData throws EOFException, which fails
			// the calling test.
			while (true) {
				Map<String, String> m = r.readData();
				if (m.get("TeamNum").equals(id)) {
					return m;
				}
			}
		} finally {
			r.close();
		}
	}

	@Test
	void startWithoutPathAsksThenTakesLastFile() throws Exception {
		File f = Gui.csv("last.csv", Gui.HEADER, Gui.team("Technical", "Elementary", "1", "A", "X"));
		// With no stored last file, the constructor has to ask for one with the chooser.
		CIPrefs.getInstance().remove("CurrentCheckInFile");
		// The pick is started first, because the constructor runs inside Gui.edt and waits there
		// while the chooser is open.
		Future<Void> chosen = Gui.choose(Gui.CHOOSER, f);
		CheckIn c = Gui.edt(() -> new CheckIn(null, true, null));
		chosen.get();
		assertEquals("DI Scoring Check-In Program: last.csv", Gui.edt(c::getTitle));
		// The chosen file is stored as the last file and reused at the next start.
		assertEquals(f.getAbsolutePath(), CIPrefs.getInstance().getProperty("CurrentCheckInFile"));
		Gui.run(c::dispose);
		// A second start with the same arguments finds the stored path and opens it without
		// asking.
		c = Gui.edt(() -> new CheckIn(null, true, null));
		assertEquals("DI Scoring Check-In Program: last.csv", Gui.edt(c::getTitle));
		Gui.run(c::dispose);
	}

	@Test
	void readingWarningsListBlankLineBlankNumberAndDuplicate() throws Exception {
		File f = Gui.csv("warn.csv", Gui.HEADER,
			Gui.team("Technical", "Elementary", "1", "A", "X"),
			"",
			Gui.team("Technical", "Elementary", "", "NoNumber", "X"),
			Gui.team("Scientific", "Middle", "2", "B", "Y"),
			Gui.team("Scientific", "Middle", "2", "C", "Y"),
			Gui.team("Scientific", "Middle", "3", "D", "Y"));
		Future<String> warning = Gui.press("Warnings reading file", "OK");
		CheckIn c = Gui.open(f);
		String msg = Gui.message(warning);
		// Blank lines are reported by file line number, and duplicates by team number.
		assertTrue(msg.contains("Blank lines found in input file:\n  Lines 3\n"), msg);
		assertTrue(msg.contains("Blank team numbers"), msg);
		assertTrue(msg.contains("Duplicate team numbers found in input file:\n  2\n"), msg);
		// Only three teams load: the row with no number and one row of the duplicate pair are left
		// out.
		assertEquals(3, c.getDatabase().getTeamCount());
		Gui.run(c::dispose);
	}

	@Test
	void importMapsByAliasRefusesBadMappingsAndCancelAsksAgain() throws Exception {
		File f = Gui.csv("import.csv", "Challenge,Level,Passport,Nickname,School,Town,Manager,TC-Day,TCTime,IC-Day,ICTime",
			"Technical,Elementary,101,Rockets,Lincoln School,Springfield,Pat,Sat,9:30 AM,Sun,2:15 PM");
		// Answers the mapping dialog from a background thread while Gui.open waits on the event
		// thread for that modal dialog.
		CompletableFuture<String> dialogs = CompletableFuture.supplyAsync(() -> {
			try {
				ImportDialog d = (ImportDialog) Gui.waitFor("Map CSV Columns");
				// cBoxMap holds one column chooser for each standard field; the first reading
				// records the columns preselected from the file's headers.
				JComboBox num = (JComboBox) d.cBoxMap.get(StandardField.PASSPORT);
				JComboBox name = (JComboBox) d.cBoxMap.get(StandardField.TEAM_NAME);
				JComboBox school = (JComboBox) d.cBoxMap.get(StandardField.MEMBER_NAME);
				String picked = Gui.edt(() -> num.getSelectedItem() + "," + name.getSelectedItem() + "," + school.getSelectedItem());
				// Index 0 leaves the team number unmapped, so OK warns that required fields are
				// missing and the dialog stays open.
				Gui.run(() -> num.setSelectedIndex(0));
				Future<String> required = Gui.press("Warning", "OK");
				Gui.run(d.ok::doClick);
				String msgs = Gui.message(required) + "|" + d.isShowing();
				Gui.run(() -> {
					// School now feeds both the team name and the member name, so OK refuses it as
					// one column mapped to two fields.
					num.setSelectedItem("Passport");
					name.setSelectedItem("School");
				});
				Future<String> twice = Gui.press("Warning", "OK");
				Gui.run(d.ok::doClick);
				msgs += "|" + Gui.message(twice) + "|" + d.isShowing();
				// Cancel brings back the file chooser; picking the same file shows the mapping
				// dialog again, and OK with the preselected columns finishes the open.
				Future<Void> again = Gui.choose(Gui.CHOOSER, f);
				Gui.run(d.cancel::doClick);
				again.get();
				d = (ImportDialog) Gui.waitFor("Map CSV Columns");
				Gui.run(d.ok::doClick);
				return picked + "|" + msgs;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		CheckIn c = Gui.open(f);
		// The parts are, in order: the preselection, the first warning, whether the dialog was
		// still showing, the second warning, and whether the dialog was still showing.
		String[] seen = dialogs.get().split("\\|");
		assertEquals("Passport,Nickname,School", seen[0]);
		assertTrue(seen[1].contains("required fields") && seen[1].contains("TeamNum"), seen[1]);
		assertEquals("true", seen[2]);
		assertTrue(seen[3].contains("same field") && seen[3].contains("TeamName"), seen[3]);
		assertEquals("true", seen[4]);
		TeamData t = c.getDatabase().getDataForTeam("101");
		assertEquals("Rockets", t.getString(StandardField.TEAM_NAME));
		assertEquals("Lincoln School", t.getString(StandardField.MEMBER_NAME));
		// Times keep the text from the file and are not reformatted.
		assertEquals("9:30 AM", t.getString(StandardField.TCTIME));
		assertEquals("2:15 PM", t.getString(StandardField.ICTIME));
		Gui.run(c::dispose);
	}

	@Test
	void saveAndSaveAsKeepStatusesAndNotes() throws Exception {
		// The third row is written by hand in header order, with the day and time columns that
		// Gui.team rows leave empty.
		File f = Gui.csv("save.csv", Gui.HEADER,
			Gui.team("Technical", "Elementary", "1", "A", "X"),
			Gui.team("Scientific", "Middle", "2", "B", "Y"),
			"Structural,High,Sat,9:30 AM,Sun,2:15 PM,3,C,School 3,Z,,,,,,");
		// all[1] and all[2] serve only as two different statuses.
		Status[] all = Status.getAllStatuses();
		CheckIn c = Gui.open(f);
		status(c, "1", all[1]);
		status(c, "2", all[1]);
		// Two edits on team 2 build a status history, which is checked after saving.
		status(c, "2", all[2]);
		// The note holds a comma, quotes and a line break, so the saved CSV has to quote it.
		String note = "late, said \"soon\"\nsecond line";
		TeamListTable t = c.getCurrentTable();
		Gui.run(() -> t.selectTeam("1"));
		// The notes dialog is modal, so it is filled and saved from the background while the menu
		// click waits.
		CompletableFuture<String> notes = CompletableFuture.supplyAsync(() -> {
			try {
				// An empty title matches whichever dialog shows first.
				Gui.waitFor("");
				Gui.run(() -> t.notesArea.setText(note));
				return Gui.message(Gui.press("", "Save"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Gui.menu(c, "Show notes...");
		notes.get();
		// The unsaved edits mark the title as modified, and Save clears the mark.
		assertTrue(Gui.edt(c::getTitle).endsWith(" (modified)"));
		Gui.menu(c, "Save");
		assertEquals("DI Scoring Check-In Program: save.csv", Gui.edt(c::getTitle));
		// The file is rewritten with the standard header and CRLF line ends, although it was
		// written with LF.
		assertTrue(text(f).startsWith(Gui.HEADER + "\r\n"));
		String history = c.getDatabase().getDataForTeam("2").getString(StandardField.TC_STATUS);
		// Each history entry is a status name, then ::, then digits; entries are joined by %% with
		// the latest first, and the file holds the same string.
		assertTrue(history.matches(all[2].getName() + "::\\d+%%" + all[1].getName() + "::\\d+"), history);
		assertEquals(history, row(f, "2").get("TCStatus"));
		assertEquals(note, row(f, "1").get("TCNotes"));

		File copy = new File(f.getParentFile(), "copy.csv");
		Future<Void> chosen = Gui.choose("Save", copy);
		Gui.menu(c, "Save as...");
		chosen.get();
		// Save as makes copy.csv the window's file and writes identical content.
		assertEquals("DI Scoring Check-In Program: copy.csv", Gui.edt(c::getTitle));
		assertEquals(text(f), text(copy));
		chosen = Gui.choose("Save", f);
		// Saving over the existing save.csv asks for confirmation, and No leaves the window on
		// copy.csv.
		Future<String> asked = Gui.press("Please Confirm", "No");
		Gui.menu(c, "Save as...");
		assertTrue(Gui.message(asked).contains("already exists"));
		assertEquals("DI Scoring Check-In Program: copy.csv", Gui.edt(c::getTitle));
		Gui.run(c::dispose);

		CheckIn again = Gui.open(f);
		for (String id : new String[] { "1", "2", "3" }) {
			// Reopening the file gives each team field for field, as compared by toString, notes
			// included.
			assertEquals(c.getDatabase().getDataForTeam(id).toString(), again.getDatabase().getDataForTeam(id).toString());
		}
		assertEquals(3, again.getDatabase().getTeamCount());
		Gui.run(again::dispose);
	}

	@Test
	void autoSaveTaskWritesModifiedFile() throws Exception {
		File f = Gui.csv("auto.csv", Gui.HEADER, Gui.team("Technical", "Elementary", "1", "A", "X"));
		String before = text(f);
		CheckIn c = Gui.open(f);
		Status checked = Status.getAllStatuses()[1];
		// The task runs on its timer's thread while the event thread is still at work on an edit.
		String during = Gui.edt(() -> {
			assertTrue(c.getCurrentTable().selectTeam("1"));
			c.editStatus(checked);
			// Runs the auto-save task on its own thread while this event-thread task is still
			// busy, as a timer would.
			Thread timer = new Thread(c.autoSaveTask);
			timer.start();
			// A bounded wait, so a task that waits on the event thread cannot hang the test.
			timer.join(10000);
			return text(f);
		});
		// Nothing has been written yet: the save takes effect only once the event thread is free.
		assertEquals(before, during);
		// An empty task queued after whatever the auto-save posted returns only after that work
		// has run.
		Gui.run(() -> { });
		assertTrue(row(f, "1").get("TCStatus").startsWith(checked.getName() + "::"));
		// After the auto-save, the title no longer shows the modified mark.
		assertEquals("DI Scoring Check-In Program: auto.csv", Gui.edt(c::getTitle));
		Gui.run(c::dispose);
	}

	@Test
	void openAsksToSaveThenOpensNewWindowThatAloneAutoSaves() throws Exception {
		File f = Gui.csv("first.csv", Gui.HEADER, Gui.team("Technical", "Elementary", "1", "A", "X"));
		File other = Gui.csv("other.csv", Gui.HEADER, Gui.team("Scientific", "Middle", "2", "B", "Y"));
		String before = text(f);
		CheckIn c = Gui.open(f);
		status(c, "1", Status.getAllStatuses()[1]);
		// Cancel at the save prompt stops Open and leaves this window showing.
		Future<String> asked = Gui.press("DI Check-In", "Cancel");
		Gui.menu(c, "Open");
		assertTrue(Gui.message(asked).contains("save the changes you made to first.csv"));
		assertTrue(Gui.edt(c::isShowing));
		Future<Void> chosen = Gui.choose(Gui.CHOOSER, other);
		// No discards the edits, and the chooser then picks other.csv, which opens in a new
		// window.
		asked = Gui.press("DI Check-In", "No");
		Gui.menu(c, "Open");
		Gui.message(asked);
		chosen.get();
		// Polls for up to 20 seconds, 400 times 50 ms, until getInstance names a different window
		// that is showing.
		for (int i = 0; i < 400 && (CheckIn.getInstance() == c || !CheckIn.getInstance().isShowing()); i++) {
			Thread.sleep(50);
		}
		CheckIn opened = CheckIn.getInstance();
		assertNotSame(c, opened);
		// The old window is disposed, not just hidden.
		assertFalse(Gui.edt(c::isDisplayable));
		assertEquals("DI Scoring Check-In Program: other.csv", Gui.edt(opened::getTitle));
		// first.csv still holds its original text, since answering No wrote nothing.
		assertEquals(before, text(f));
		status(opened, "2", Status.getAllStatuses()[2]);
		// Run each auto-save task that its timer still holds, the replaced window's first.
		for (CheckIn w : new CheckIn[] { c, opened }) {
			// Only a task whose cancel reports true is run by hand: the old window's task must
			// leave first.csv alone, and the new window's task must save other.csv.
			if (w.autoSaveTask.cancel()) {
				w.autoSaveTask.run();
			}
		}
		// Waits for any save the tasks posted to the event thread.
		Gui.run(() -> { });
		assertEquals(before, text(f));
		assertTrue(row(other, "2").get("TCStatus").startsWith(Status.getAllStatuses()[2].getName() + "::"));
		Gui.run(opened::dispose);
	}

	@Test
	void exitAndCloseAskAndCancelKeepsRunning() throws Exception {
		File f = Gui.csv("exit.csv", Gui.HEADER, Gui.team("Technical", "Elementary", "1", "A", "X"));
		CheckIn c = Gui.open(f);
		status(c, "1", Status.getAllStatuses()[1]);
		Future<String> asked = Gui.press("DI Check-In", "Cancel");
		// Closing the window asks the same save question as Exit, and Cancel keeps the window
		// showing.
		Gui.run(() -> c.dispatchEvent(new WindowEvent(c, WindowEvent.WINDOW_CLOSING)));
		assertTrue(Gui.message(asked).contains("save the changes you made to exit.csv"));
		assertTrue(Gui.edt(c::isShowing));
		// This security manager allows everything but turns System.exit into a SecurityException,
		// so the test can see an exit with status 0 without the JVM stopping.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// An empty check allows every other permission, so only exit is affected.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Closing the prompt with its close box cancels, as Cancel does.
			CompletableFuture<Void> closed = CompletableFuture.runAsync(() -> {
				try {
					Dialog d = Gui.waitFor("DI Check-In");
					SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// The prompt is closed in the background with its close box, and Exit then returns
			// with the window still showing.
			Gui.menu(c, "Exit");
			closed.get();
			assertTrue(Gui.edt(c::isShowing));
			asked = Gui.press("DI Check-In", "Yes");
			// Yes saves and then calls exit 0; the exception comes back to the test through
			// Gui.edt's rethrow.
			SecurityException exit = assertThrows(SecurityException.class, () -> Gui.menu(c, "Exit"));
			assertEquals("exit 0", exit.getMessage());
			Gui.message(asked);
		} finally {
			// The earlier manager is restored in finally, so other tests run without this one.
			System.setSecurityManager(previous);
		}
		// The Yes answer saved the status before the exit was attempted.
		assertTrue(row(f, "1").get("TCStatus").startsWith(Status.getAllStatuses()[1].getName() + "::"));
		Gui.run(c::dispose);
	}
}
