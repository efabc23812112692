/*
 * Drives a check-in window opened on a small CSV and checks team status handling: changes by menu,
 * by Ctrl accelerator, by table popup and by direct calls, the time check before a team is due,
 * single-step undo, the counts in the summary panels, and the folder lock held by a second
 * program. Each test builds its file from `row`, changes statuses on the event thread, then reads
 * the result back from the database with `status`, from the table model, or from the summary
 * labels with `count`. Every test disposes its window at the end; the preference test restores the
 * old value in a `finally` block.
 */
package org.talsalor.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.dalvibex.swing.SingleRun;
import org.junit.jupiter.api.Test;

/** The single-instance guard, team status, undo and the summary. */
class StatusJobsTest {
	/**
	 * Prefix of the window title; tests append the file name and, after an unsaved change, "
	 * (modified)".
	 */
	static final String TITLE = "DI Scoring Check-In Program: ";

	/** The statuses of the Status preference: CHECKED_IN, DONE, NO_SHOW by default. */
	static final Status IN = Status.getAllStatuses()[1], DONE = Status.getAllStatuses()[2], NO = Status.getAllStatuses()[3];

	/** Another program on a folder: takes the guard's lock and keeps it until killed. */
	static class Other {
		/**
		 * `args[0]` is the folder to lock. "locked" is printed only after `enforceSingleInstance`
		 * returns, so the parent can wait for it, and the endless sleep keeps the lock until the
		 * process is destroyed.
		 */
		public static void main(String[] args) throws Exception {
			SingleRun.enforceSingleInstance(args[0], "t", "m", null, null, Boolean.TRUE, "n");
			System.out.println("locked");
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	/**
	 * Starts `Other` in a separate headless JVM on the folder and blocks until it reports the
	 * lock. Stderr is merged into stdout so any error text is read and skipped. If the stream ends
	 * before "locked", `line` is null and the assertion fails.
	 */
	static Process other(File dir) throws Exception {
		// The class path is the code locations of `SingleRun` and of this test class, joined with
		// the platform separator.
		String cp = where(SingleRun.class) + File.pathSeparator + where(Other.class);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
			"-cp", cp, Other.class.getName(), dir.getAbsolutePath()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.equals("locked")) {
		}
		assertEquals("locked", line);
		return p;
	}

	/**
	 * Turns the class's code-source URL into a file path, a directory or a jar, for use on a class
	 * path.
	 */
	static String where(Class<?> c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	/**
	 * Builds one 16-field CSV line with the same day and time in both day/time pairs; for example
	 * ("Technical", "Elementary", "1", "") gives "Technical,Elementary,Sat,,Sat,,1,N1,S1,X,,,,,,".
	 */
	static String row(String challenge, String level, String num, String time) {
		return challenge + "," + level + ",Sat," + time + ",Sat," + time + "," + num + ",N" + num + ",S" + num + ",X,,,,,,";
	}

	/**
	 * Reads the status straight from the database, not from the table, so it shows what would be
	 * saved.
	 */
	static CheckInStatus status(CheckIn c, StandardField field, String id) {
		return (CheckInStatus) c.getDatabase().getDataForTeam(id).get(field);
	}

	/**
	 * Fails the test when the id is not shown in the current table, because `selectTeam` then
	 * returns false.
	 */
	static void select(CheckIn c, String id) throws Exception {
		Gui.run(() -> assertTrue(c.getCurrentTable().selectTeam(id)));
	}

	/** The count of a status (null: the total) in a summary row (-1: the totals row). */
	static String count(CheckIn c, boolean tc, int row, Status s) {
		// Uses the first non-null panel whose view matches the TC/IC flag.
		for (SummaryView v : c.summary.panels) {
			if (v != null && v.view.isTC() == tc) {
				JLabel[] l = row < 0 ? v.tLabels : (JLabel[]) v.clLabels.get(row);
				// Label 2 holds the total and status counts start at label 3 in the order of
				// `v.status`; a status at position 1 there is read from label 4.
				return l[s == null ? 2 : 3 + Arrays.asList(v.status).indexOf(s)].getText();
			}
		}
		// Reached when no panel shows the asked view.
		throw new IllegalStateException();
	}

	@Test
	void statusByMenuAcceleratorAndPopup() throws Exception {
		CheckIn c = Gui.open(Gui.csv("status.csv", Gui.HEADER, row("Technical", "Elementary", "1", ""),
			row("Technical", "Elementary", "2", ""), row("Technical", "Elementary", "3", "")));
		TeamListTable t = c.getCurrentTable();
		select(c, "1");
		// the Status menu
		assertEquals("Status", Gui.edt(() -> c.getJMenuBar().getMenu(2).getText()));
		Gui.menu(c, "Status: " + IN.getName());
		assertEquals(IN, status(c, StandardField.TC_STATUS, "1").getCurrentStatus().getStatus());
		assertEquals(TITLE + "status.csv (modified)", Gui.edt(c::getTitle));
		// the same status again changes nothing
		Gui.run(() -> c.editStatus(IN));
		// A null previous entry means the repeated status added nothing to the history.
		assertNull(status(c, StandardField.TC_STATUS, "1").getStatus(1));
		// Ctrl with the key of the Status preference
		Gui.run(() -> SwingUtilities.processKeyBindings(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
			InputEvent.CTRL_DOWN_MASK, KeyEvent.getExtendedKeyCodeForChar(DONE.getKeyChar()), KeyEvent.CHAR_UNDEFINED)));
		// The status columns are the last HISTORY_SIZE columns; the first of them holds the
		// current status and the next one the status before it.
		int r = Gui.rowOf(t, "1"), cur = t.getModel().getColumnCount() - TeamListModel.HISTORY_SIZE;
		assertEquals("Current Stat", t.getModel().getColumnName(cur));
		StatusHistory now = (StatusHistory) t.getModel().getValueAt(r, cur);
		assertEquals(DONE, now.getStatus());
		// The cell text starts with an hh:mm:ss time, then a space and the status text.
		assertTrue(now.toCellValue().matches("\\d\\d:\\d\\d:\\d\\d .+"), now.toCellValue());
		assertEquals(IN, ((StatusHistory) t.getModel().getValueAt(r, cur + 1)).getStatus());
		// the right-click popup on team 2
		Gui.run(() -> {
			Rectangle cell = t.getCellRect(Gui.rowOf(t, "2"), 0, true);
			// A right-button press five pixels inside the first cell of team 2's row, as a right
			// click gives.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
				cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
			Gui.find(t.tablePopup, JMenuItem.class, "Status: " + NO.getName()).doClick();
			t.tablePopup.setVisible(false);
		});
		assertEquals(NO, status(c, StandardField.TC_STATUS, "2").getCurrentStatus().getStatus());
		// F10 opens the popup over the selected team, even one selected as a tab change does
		String first = Gui.edt(() -> t.getTeamData(0).getTeamId());
		Gui.run(() -> {
			t.clearSelection();
			t.selectTeam(first);
			t.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0)).actionPerformed(new ActionEvent(t, 0, "F10"));
			assertTrue(t.tablePopup.isVisible());
			Gui.find(t.tablePopup, JMenuItem.class, "Status: " + IN.getName()).doClick();
			t.tablePopup.setVisible(false);
		});
		assertEquals(IN, status(c, StandardField.TC_STATUS, first).getCurrentStatus().getStatus());
		// the Instant Challenge keeps its own history
		String tc1 = status(c, StandardField.TC_STATUS, "1").toString();
		Gui.run(c::viewIC);
		select(c, "1");
		Gui.run(() -> c.editStatus(NO));
		assertEquals(NO, status(c, StandardField.IC_STATUS, "1").getCurrentStatus().getStatus());
		// The IC history starts fresh: one entry, although team 1 has several TC entries.
		assertNull(status(c, StandardField.IC_STATUS, "1").getStatus(1));
		assertEquals(tc1, status(c, StandardField.TC_STATUS, "1").toString());
		Gui.run(c::dispose);
	}

	@Test
	void teamNotYetDueAsksUnlessTimeCheckDisabled() throws Exception {
		CIPrefs prefs = CIPrefs.getInstance();
		// Saved so the `finally` block can put the preference back for other tests.
		String old = prefs.getProperty("DisableTimeCheck");
		// Any team due at 11:59 PM has usually not yet performed when the test runs, which
		// triggers the confirmation.
		CheckIn c = Gui.open(Gui.csv("late.csv", Gui.HEADER, row("Technical", "Elementary", "1", "11:59 PM")));
		try {
			prefs.setProperty("DisableTimeCheck", false);
			select(c, "1");
			// The answer is arranged before the call, because the confirmation blocks `editStatus`
			// until it is answered; "No" must leave the status UNKNOWN.
			Future<String> no = Gui.press("Please Confirm", "No");
			Gui.run(() -> c.editStatus(IN));
			assertTrue(Gui.message(no).contains("does not seem to have performed yet"));
			assertEquals(Status.UNKNOWN, status(c, StandardField.TC_STATUS, "1").getCurrentStatus().getStatus());
			// With the check disabled, the same change goes through without a question.
			prefs.setProperty("DisableTimeCheck", true);
			Gui.run(() -> c.editStatus(IN));
			assertEquals(IN, status(c, StandardField.TC_STATUS, "1").getCurrentStatus().getStatus());
		} finally {
			prefs.setProperty("DisableTimeCheck", old);
			Gui.run(c::dispose);
		}
	}

	@Test
	void undoTakesBackTheLastChangeInItsTab() throws Exception {
		CheckIn c = Gui.open(Gui.csv("undo.csv", Gui.HEADER, row("Technical", "Elementary", "1", "")));
		select(c, "1");
		Gui.run(() -> c.editStatus(IN));
		Gui.run(c::viewIC);
		select(c, "1");
		Gui.run(() -> c.editStatus(DONE));
		Gui.run(c::viewTC);
		// Saving between the change and the undo shows that the undo still marks the file
		// modified.
		Gui.run(() -> c.fileSave(false));
		Gui.run(c::editUndo);
		// The undo takes back the IC change, the last one made, although the TC tab is showing.
		assertEquals(Status.UNKNOWN, status(c, StandardField.IC_STATUS, "1").getCurrentStatus().getStatus());
		// the undone change is still to be saved
		assertEquals(TITLE + "undo.csv (modified)", Gui.edt(c::getTitle));
		assertEquals(IN, status(c, StandardField.TC_STATUS, "1").getCurrentStatus().getStatus());
		// only the last change is kept
		Gui.run(c::editUndo);
		assertEquals(IN, status(c, StandardField.TC_STATUS, "1").getCurrentStatus().getStatus());
		Gui.run(c::dispose);
	}

	@Test
	void summaryCountsFollowStatusChanges() throws Exception {
		CheckIn c = Gui.open(Gui.csv("sum.csv", Gui.HEADER, row("Technical", "Elementary", "1", ""),
			row("Technical", "Elementary", "2", ""), row("Scientific", "Middle", "3", "")));
		select(c, "1");
		Gui.run(() -> c.editStatus(IN));
		// rows: Scientific Middle, Technical Elementary, then the totals
		assertEquals(Arrays.asList("1", "1", "2"), Arrays.asList(count(c, true, 1, IN), count(c, true, 1, Status.UNKNOWN), count(c, true, 1, null)));
		assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(count(c, true, -1, IN), count(c, true, -1, Status.UNKNOWN), count(c, true, -1, null)));
		// The IC summary is unaffected by a TC change.
		assertEquals("0", count(c, false, -1, IN));
		Gui.run(c::viewIC);
		select(c, "3");
		Gui.run(() -> c.editStatus(DONE));
		// Team 3 is Scientific Middle, IC row 0.
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(count(c, false, 0, DONE), count(c, false, -1, DONE)));
		assertEquals("0", count(c, true, -1, DONE));
		Gui.run(c::editUndo);
		// After the undo, IC has no DONE team and all 3 are unknown again.
		assertEquals(Arrays.asList("0", "3"), Arrays.asList(count(c, false, -1, DONE), count(c, false, -1, Status.UNKNOWN)));
		Gui.run(c::dispose);
	}

	@Test
	void secondProgramOnTheFolderIsAsked() throws Exception {
		// File > Open in the same program is no second program
		File a = Gui.csv("a.csv", Gui.HEADER, row("Technical", "Elementary", "1", ""));
		// A second file in the same folder, so opening it tests a folder held by this same
		// program.
		File b = new File(a.getParentFile(), "b.csv");
		java.nio.file.Files.copy(a.toPath(), b.toPath());
		CheckIn c = Gui.open(a);
		// Arranged but expected never to show, as asserted below.
		Future<String> asked = Gui.press("already opened", "Continue");
		Future<Void> chosen = Gui.choose(Gui.CHOOSER, b);
		Gui.run(c::fileOpen);
		chosen.get();
		CheckIn n = c;
		// Polls up to 200 times 50 ms for a new visible instance to replace `c`.
		for (int i = 0; i < 200 && (n == c || !n.isVisible()); i++) {
			Thread.sleep(50);
			n = Gui.edt(CheckIn::getInstance);
		}
		assertEquals(TITLE + "b.csv", Gui.edt(n::getTitle));
		assertFalse(asked.isDone());
		Gui.run(n::dispose);

		File held = Gui.csv("held.csv", Gui.HEADER, row("Technical", "Elementary", "1", ""));
		File free = Gui.csv("free.csv", Gui.HEADER, row("Technical", "Elementary", "1", ""));
		// The other JVM holds the lock on the folder of `held.csv` until destroyed.
		Process p = other(held.getParentFile());
		try {
			// Continue, and Continue again after "Are you REALLY sure?"
			Future<String> attention = Gui.press("ATTENTION", "Continue");
			Future<String> sure = Gui.press("Are you REALLY sure?", "Continue");
			c = Gui.open(held);
			assertTrue(Gui.message(attention).contains("held.csv"));
			Gui.message(sure);
			assertEquals(TITLE + "held.csv", Gui.edt(c::getTitle));
			Gui.run(c::dispose);
			// choosing another file brings the chooser
			attention = Gui.press("ATTENTION", "Choose another file");
			chosen = Gui.choose(Gui.CHOOSER, free);
			c = Gui.open(held);
			Gui.message(attention);
			assertEquals(TITLE + "free.csv", Gui.edt(c::getTitle));
			Gui.run(c::dispose);
			// once the other program is killed, no question
			p.destroyForcibly().waitFor();
			attention = Gui.press("ATTENTION", "Continue");
			sure = Gui.press("Are you REALLY sure?", "Continue");
			c = Gui.open(held);
			// With the lock gone, the ATTENTION dialog never shows.
			assertFalse(attention.isDone());
			assertEquals(TITLE + "held.csv", Gui.edt(c::getTitle));
			Gui.run(c::dispose);
		} finally {
			// Kills the other JVM even when an assertion failed above.
			p.destroyForcibly();
		}
	}
}
