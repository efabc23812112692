/*
 * Checks the team edit dialog in its add, modify and delete modes, and the per-tab notes dialog.
 * Each test opens a window on a file built by `open`, opens the dialog through a menu, fills its
 * private fields by reflection with `fill`, and presses buttons with `click`. Results are read
 * from both tables, from the info label, from the TC summary total, from the database team count,
 * or from the saved file. Warnings and questions are answered by arranging the answer before the
 * step that raises them.
 */
package org.talsalor.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Add, modify and delete a team; notes. */
class TeamEditJobsTest {
	static final String T = "Technical", E = "Elementary";

	/** Wait until the dialog is showing with a title starting so. */
	static JDialog showing(JDialog d, String title) throws Exception {
		// Polls up to 400 times 50 ms, about 20 seconds; the assertion after the loop names the
		// awaited title when the dialog never shows.
		for (int i = 0; i < 400 && !Gui.edt(() -> d.isShowing() && d.getTitle().startsWith(title)); i++) {
			Thread.sleep(50);
		}
		assertTrue(Gui.edt(d::isShowing), title);
		return d;
	}

	/** The table's notes dialog, once it shows. */
	static JDialog notes(TeamListTable t) throws Exception {
		// Waits up to about 20 seconds for the table's notes dialog field to be set, then waits
		// for it to show; the empty prefix matches any title.
		for (int i = 0; i < 400 && Gui.edt(() -> t.notesDialog) == null; i++) {
			Thread.sleep(50);
		}
		return showing(t.notesDialog, "");
	}

	static ModifyTeam team(String title) throws Exception {
		// The edit dialog is reached through its static `getInstance`, and the same instance
		// serves each mode.
		return (ModifyTeam) showing(Gui.edt(ModifyTeam::getInstance), title);
	}

	/** A private field of the dialog. */
	static <X> X comp(Object d, String name) throws Exception {
		// `getDeclaredField` looks only at the dialog's own class, not its superclasses; the
		// result is an unchecked cast to the caller's type.
		java.lang.reflect.Field f = d.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (X) f.get(d);
	}

	/** Fill challenge, level, number and name, then press the dialog's button. */
	static void fill(ModifyTeam d, String ch, String lv, String num, String name, String button) throws Exception {
		// Set on the event thread; reflection errors are wrapped because the lambda cannot throw
		// checked exceptions.
		Gui.run(() -> {
			try {
				((JComboBox) comp(d, "challengeComp")).setSelectedItem(ch);
				((JComboBox) comp(d, "levelComp")).setSelectedItem(lv);
				((JTextField) comp(d, "teamNumComp")).setText(num);
				((JTextField) comp(d, "teamNameComp")).setText(name);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Pressed only after all four fields are set.
		click(d, button);
	}

	static void click(JDialog d, String button) throws Exception {
		AbstractButton b = Gui.find(d, AbstractButton.class, button);
		Gui.run(b::doClick);
	}

	/** The team with that number as the table shows it, or null. */
	static TeamData row(TeamListTable t, String id) throws Exception {
		return Gui.edt(() -> {
			// `rowOf` gives a negative row when the team is not shown.
			int r = Gui.rowOf(t, id);
			return r < 0 ? null : t.getTeamData(r);
		});
	}

	static String summaryTotal(CheckIn c) throws Exception {
		// Label 2 of the TC panel's totals row holds the team total.
		return Gui.edt(() -> c.summary.panels[c.tcIndex].tLabels[2].getText());
	}

	static CheckIn open(String... teams) throws Exception {
		String[] lines = new String[teams.length + 1];
		lines[0] = Gui.HEADER;
		for (int i = 0; i < teams.length; i++) {
			String n = teams[i];
			// Each team is Technical Elementary with empty days and times; for example n = "1"
			// gives "Technical,Elementary,,,,,1,Team1,School 1,X,,,TC note 1,,,".
			lines[i + 1] = T + "," + E + ",,,,," + n + ",Team" + n + ",School " + n + ",X,,,TC note " + n + ",,,";
		}
		return Gui.open(Gui.csv("teams.csv", lines));
	}

	@Test
	void addTwoTeamsUntilCancel() throws Exception {
		CheckIn c = open("1");
		Gui.menuLater(c, "Add New Team");
		// The add dialog stays open after each Add, so it is fetched again for the next team until
		// Cancel.
		fill(team("Adding team"), T, E, "2", "Bee", "Add");
		fill(team("Adding team"), T, E, "3", "Cee", "Add");
		click(team("Adding team"), "Cancel");
		// Both the TC and IC tables must show the added teams.
		for (int tab : new int[] { c.tcIndex, c.icIndex }) {
			assertEquals(3, Gui.edt(Gui.table(c, tab)::getRowCount));
			assertEquals("Bee", row(Gui.table(c, tab), "2").getString(StandardField.TEAM_NAME));
			assertEquals("Cee", row(Gui.table(c, tab), "3").getString(StandardField.TEAM_NAME));
		}
		assertEquals("Total: 3 teams", Gui.edt(c.infoLabel::getText));
		assertEquals("3", summaryTotal(c));
		Gui.run(c::dispose);
	}

	@Test
	void addedTeamsKeepTheirOwnStatus() throws Exception {
		CheckIn c = open("1");
		Gui.menuLater(c, "Add New Team");
		fill(team("Adding team"), T, E, "2", "Bee", "Add");
		fill(team("Adding team"), T, E, "3", "Cee", "Add");
		click(team("Adding team"), "Cancel");
		TeamListTable tc = Gui.table(c, c.tcIndex);
		Gui.run(() -> tc.selectTeam("2"));
		Status done = Gui.edt(() -> Status.getAllStatuses()[1]);
		Gui.run(() -> c.editStatus(done));
		// A stored status is its name followed by "::"; team 3, added in the same session, keeps
		// an empty status.
		assertTrue(row(tc, "2").getString(StandardField.TC_STATUS).startsWith(done.getName() + "::"));
		assertEquals("", row(tc, "3").getString(StandardField.TC_STATUS));
		Gui.run(c::dispose);
	}

	@Test
	void addRefusesEmptyNumberAndAsksOnUsedOne() throws Exception {
		CheckIn c = open("1");
		Gui.menuLater(c, "Add New Team");
		ModifyTeam d = team("Adding team");
		// Arranged before the Add press, which raises the warning when the number is empty.
		Future<String> warned = Gui.press("Value not entered", "OK");
		fill(d, T, E, "", "Bee", "Add");
		assertEquals("Team Number must be entered", Gui.message(warned));
		Future<String> asked = Gui.press("Duplicate Team Number", "No");
		fill(d, T, E, "1", "Bee", "Add");
		assertTrue(Gui.message(asked).contains("same\nteam number"));
		// Answering No leaves the dialog open for another try.
		assertTrue(Gui.edt(d::isShowing));
		click(d, "Cancel");
		assertEquals("Team1", row(Gui.table(c, c.tcIndex), "1").getString(StandardField.TEAM_NAME));
		// The refused add left the database with its single team.
		assertEquals(1, c.dbase.getTeamCount());
		Gui.run(c::dispose);
	}

	@Test
	void addWithNewChallengeKeepsSummaryWorking() throws Exception {
		CheckIn c = open("1");
		Gui.menuLater(c, "Add New Team");
		fill(team("Adding team"), "Robotics", "XL", "9", "New", "Add");
		click(team("Adding team"), "Cancel");
		// The new challenge is stored and shown in the IC tab as well.
		assertEquals("Robotics", row(Gui.table(c, c.icIndex), "9").getString(StandardField.CHALLENGE));
		assertTrue(Gui.edt(c::getTitle).endsWith("(modified)"));
		Gui.run(() -> c.tPane.setSelectedIndex(c.summaryIndex));
		// SUMMARY keeps the rows it was built with; the new challenge gets its row on reopening.
		assertEquals("1", summaryTotal(c));
		Gui.run(c::dispose);
	}

	@Test
	void modifyChangesNameTimeAndNumber() throws Exception {
		CheckIn c = open("1", "2");
		TeamListTable tc = Gui.table(c, c.tcIndex);
		Gui.run(() -> tc.selectTeam("1"));
		Gui.menuLater(c, "Modify team");
		// The modify title lists challenge, level and school of the selected team.
		ModifyTeam d = team("Modifying " + T + " / " + E + " / School 1");
		// The dialog starts filled with the selected team's number.
		assertEquals("1", Gui.edt(((JTextField) comp(d, "teamNumComp"))::getText));
		Gui.run(() -> {
			try {
				((JTextField) comp(d, "tcTimeComp")).setText("10:30 AM");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		fill(d, T, E, "5", "Renamed", "Modify Team");
		// Changing the number replaces the team: the old number is gone and the row count stays 2.
		assertNull(row(tc, "1"));
		TeamData t = row(tc, "5");
		assertEquals("Renamed", t.getString(StandardField.TEAM_NAME));
		assertEquals("10:30 AM", t.getString(StandardField.TCTIME));
		assertEquals(2, Gui.edt(tc::getRowCount));
		Gui.run(c::dispose);
	}

	@Test
	void modifyToAnotherTeamsNumberAsksAndNoKeepsDialog() throws Exception {
		CheckIn c = open("1", "2");
		TeamListTable tc = Gui.table(c, c.tcIndex);
		Gui.run(() -> tc.selectTeam("1"));
		Gui.menuLater(c, "Modify team");
		ModifyTeam d = team("Modifying");
		Future<String> asked = Gui.press("Duplicate Team Number", "No");
		fill(d, T, E, "2", "Other", "Modify Team");
		// Answering No to the duplicate question keeps both teams as they were.
		assertTrue(Gui.message(asked).contains("same\nteam number"));
		assertTrue(Gui.edt(d::isShowing));
		click(d, "Cancel");
		assertEquals("Team1", row(tc, "1").getString(StandardField.TEAM_NAME));
		assertEquals("Team2", row(tc, "2").getString(StandardField.TEAM_NAME));
		Gui.run(c::dispose);
	}

	@Test
	void modifyWithoutSelectionWarns() throws Exception {
		CheckIn c = open("1");
		Gui.run(Gui.table(c, c.tcIndex)::clearSelection);
		Future<String> warned = Gui.press("Warning", "OK");
		Gui.menuLater(c, "Modify team");
		assertEquals("No team selected", Gui.message(warned));
		Gui.run(c::dispose);
	}

	@Test
	void deleteCancelKeepsAndDeleteRemoves() throws Exception {
		CheckIn c = open("1", "2");
		TeamListTable tc = Gui.table(c, c.tcIndex);
		Gui.run(() -> tc.selectTeam("1"));
		Gui.menuLater(c, "Delete team");
		ModifyTeam d = team("Deleting " + T + " / " + E + " / School 1");
		// In delete mode the number cannot be edited.
		assertFalse(Gui.edt(((JTextField) comp(d, "teamNumComp"))::isEditable));
		click(d, "Cancel");
		// Cancel deletes nothing.
		assertEquals(2, c.dbase.getTeamCount());
		Gui.menuLater(c, "Delete team");
		click(team("Deleting"), "Delete Team");
		for (int tab : new int[] { c.tcIndex, c.icIndex }) {
			assertNull(row(Gui.table(c, tab), "1"));
			assertEquals(1, Gui.edt(Gui.table(c, tab)::getRowCount));
		}
		// One team left, so the label uses the singular.
		assertEquals("Total: 1 team", Gui.edt(c.infoLabel::getText));
		assertEquals("1", summaryTotal(c));
		Gui.run(c::dispose);
	}

	@Test
	void notesSaveKeepsAndCancelDrops() throws Exception {
		CheckIn c = open("1");
		TeamListTable tc = Gui.table(c, c.tcIndex), ic = Gui.table(c, c.icIndex);
		Gui.menuLater(c, "Show notes...");
		notes(tc);
		Gui.run(() -> tc.notesArea.setText("bring cones"));
		click(tc.notesDialog, "Save");
		Gui.run(c::viewIC);
		Gui.menuLater(c, "Show notes...");
		notes(ic);
		Gui.run(() -> ic.notesArea.setText("late"));
		// Cancel drops the IC note, while the TC note saved above is kept.
		click(ic.notesDialog, "Cancel");
		TeamData t = row(tc, "1");
		assertEquals("bring cones", t.getString(StandardField.TC_TICKLER));
		assertEquals("", t.getString(StandardField.IC_TICKLER));
		Gui.run(() -> c.fileSave(false));
		// The saved file holds the TC note as a field of its own, between commas.
		assertTrue(Files.readString(new File(c.dbase.getFilename()).toPath()).contains(",bring cones,"));
		Gui.run(c::dispose);
	}
}
