/*
 * Opens a file with two teams and checks the window title, the three tab titles in order, the
 * total in the info label and the rows of the current table.
 */
package org.talsalor.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/** The program starts on a CSV file. */
class StartTest {
	@Test
	void startShowsTabsAndTeamCount() throws Exception {
		File f = Gui.csv("start.csv", Gui.HEADER,
			Gui.team("Technical", "Elementary", "1", "A", "X"),
			Gui.team("Scientific", "Middle", "2", "B", "Y"));
		CheckIn c = Gui.open(f);
		assertEquals("DI Scoring Check-In Program: start.csv", Gui.edt(c::getTitle));
		JTabbedPane tabs = c.tPane;
		assertEquals("Team Challenge", tabs.getTitleAt(0));
		assertEquals("Instant Challenge", tabs.getTitleAt(1));
		assertEquals("SUMMARY", tabs.getTitleAt(2));
		// The total counts the teams loaded from the file.
		assertEquals("Total: 2 teams", Gui.edt(c.infoLabel::getText));
		// Both teams show in the current table, though their challenges and levels differ.
		assertEquals(2, c.getCurrentTable().getRowCount());
		Gui.run(c::dispose);
	}
}
