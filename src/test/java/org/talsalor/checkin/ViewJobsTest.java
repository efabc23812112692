/*
 * Exercises what the user sees of the team list: the search box, the filter panel, column sorting,
 * removing, choosing and fitting, switching tabs with the selected team, and tab coloring. Every
 * test opens the five teams in TEAMS, acts through menus, popups, buttons and key bindings on the
 * event thread, and reads back shown team ids, the info label, column titles, focus and tab
 * colors. Column choices and preferences are stored by `CIPrefs` and outlive a window, so
 * `fullViews` resets every view to all its fields before and after each test. Two tests reload the
 * preferences to see what a new start reads.
 */
package org.talsalor.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Search, filters, columns, tabs, colorize tabs. */
class ViewJobsTest {
	/**
	 * Team 3 has TC day Sun and IC day Sat, the case the Day filter test needs; "spring" occurs in
	 * the team name of team 2 and in the towns of teams 1, 3 and 5.
	 */
	static final String[] TEAMS = { Gui.HEADER,
		"Technical,Elementary,Sat,9:00 AM,Sun,10:30 AM,1,Gears,Lincoln,Springfield,,,,,,",
		"Technical,Middle,Sat,9:20 AM,Sat,10:45 AM,2,Springboks,Oak,Riverton,,,,,,",
		"Scientific,Elementary,Sun,1:00 PM,Sat,11:00 AM,3,Sparks,Hill,springfield east,,,,,,",
		"Scientific,Middle,Sun,9:40 AM,Sun,1:15 PM,4,Torque,Valley,Fairview,,,,,,",
		"Fine Arts,Middle,Sat,10:00 AM,Sat,2:00 PM,5,Lab Rats,Maple,Springfield Town,,,,,," };
	/**
	 * The sorted ids of all teams, as `ids` prints them.
	 */
	static final String ALL = "[1, 2, 3, 4, 5]";

	/** Each test starts and leaves the views with all their columns, as at a first start. */
	@BeforeEach
	@AfterEach
	void fullViews() {
		for (CheckInView v : CheckInView.getAllViews()) {
			// Every available field made visible, then stored so a later start reads the full set.
			v.setVisibleFields(new Vector(Arrays.asList(v.getAvailableFields())));
		}
		CIPrefs.getInstance().store();
	}

	static CheckIn open() throws Exception {
		return Gui.open(Gui.csv("view.csv", TEAMS));
	}

	/** The team numbers shown, in row order or sorted. */
	static String ids(TeamListTable t, boolean sorted) throws Exception {
		// Collected on the event thread; the TreeSet sorts the ids as strings and drops repeats.
		List<String> l = new ArrayList<String>();
		Gui.run(() -> {
			for (int r = 0; r < t.getRowCount(); r++) {
				l.add(t.getTeamData(r).getTeamId());
			}
		});
		return (sorted ? new TreeSet<String>(l) : l).toString();
	}

	static int tab(CheckIn c) throws Exception {
		return Gui.edt(c.tPane::getSelectedIndex);
	}

	static String info(CheckIn c) throws Exception {
		return Gui.edt(c.infoLabel::getText);
	}

	static String selected(TeamListTable t) throws Exception {
		return Gui.edt(() -> t.getSelectedTeamData().getTeamId());
	}

	/** The titles of the field columns, left of the status columns. */
	static String columns(TeamListTable t) throws Exception {
		List<String> l = new ArrayList<String>();
		Gui.run(() -> {
			// The last HISTORY_SIZE columns are the status columns and are left out.
			for (int i = 0; i < t.getColumnCount() - TeamListModel.HISTORY_SIZE; i++) {
				l.add(t.getColumnName(i));
			}
		});
		return l.toString();
	}

	static Object bg(CheckIn c, int tab) throws Exception {
		return Gui.edt(() -> c.tPane.getBackgroundAt(tab));
	}

	/** Show the popup at x, y, as a right click does, and click the item. */
	static void popup(JPopupMenu p, Component on, int x, int y, String item) throws Exception {
		// The item is looked up while the popup shows, and the popup is hidden before the click.
		Gui.run(() -> {
			p.show(on, x, y);
			AbstractButton b = Gui.find(p, JMenuItem.class, item);
			p.setVisible(false);
			b.doClick();
		});
	}

	static void row(TeamListTable t, int row, String item) throws Exception {
		// Opens the table popup two pixels inside the first cell of the given row.
		popup(t.tablePopup, t, 2, Gui.edt(() -> t.getCellRect(row, 0, true).y) + 2, item);
	}

	static void header(TeamListTable t, String column, String item) throws Exception {
		// Scrolling the column into view first lets the header rectangle of a scrolled-off column
		// be clicked.
		Rectangle r = Gui.edt(() -> {
			int i = t.getColumnModel().getColumnIndex(column);
			t.scrollRectToVisible(t.getCellRect(0, i, true));
			return t.getTableHeader().getHeaderRect(i);
		});
		popup(t.headerPopup, t.getTableHeader(), r.x + 3, 3, item);
	}

	/** Once the field chooser shows, do the steps on the event thread; it never stays open. */
	static Future<Void> chooser(Runnable steps) throws Exception {
		SelectFieldsDialog d = Gui.edt(SelectFieldsDialog::getInstance);
		// Runs apart from the test thread, which is blocked while the modal chooser is up.
		return CompletableFuture.runAsync(() -> {
			try {
				while (!Gui.edt(d::isShowing)) {
					Thread.sleep(50);
				}
				SwingUtilities.invokeAndWait(steps);
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// Always hides the chooser, even after a failed step, so the blocked call that
				// opened it returns.
				SwingUtilities.invokeLater(() -> d.setVisible(false));
			}
		});
	}

	/** Select the field and press arrow i. */
	static void move(JList list, StandardField field, Container arrows, int i) {
		// Arrow 0 and arrow 1 are the first and second buttons of the given arrow panel.
		list.setSelectedValue(field, false);
		((AbstractButton) arrows.getComponent(i)).doClick();
	}

	/** The column is as wide as its widest text. */
	static void assertFits(TeamListTable t, int col) throws Exception {
		Gui.run(() -> {
			// The expected width is the widest of the header text and every cell text of the
			// column.
			int w = t.renderer.computeWidth(t.getColumnName(col));
			for (int r = 0; r < t.getRowCount(); r++) {
				w = Math.max(w, t.renderer.computeWidth(String.valueOf(t.getValueAt(r, col))));
			}
			assertEquals(w, t.getColumnModel().getColumn(col).getWidth(), t.getColumnName(col));
		});
	}

	static boolean focused(Component c) throws Exception {
		// Polls focus up to 60 times 50 ms, about 3 seconds.
		for (int i = 0; i < 60 && Gui.edt(KeyboardFocusManager.getCurrentKeyboardFocusManager()::getFocusOwner) != c; i++) {
			Thread.sleep(50);
		}
		return Gui.edt(KeyboardFocusManager.getCurrentKeyboardFocusManager()::getFocusOwner) == c;
	}

	@Test
	void searchShowsMatchingTeamsInEveryTab() throws Exception {
		CheckIn c = open();
		TeamListTable tc = Gui.table(c, c.tcIndex), ic = Gui.table(c, c.icIndex);
		JTextField text = Gui.find(c.ciPanel.sbox, JTextField.class, null);
		Gui.run(() -> text.setText("SPRING"));
		// The search ignores case: "SPRING" matches teams 1, 2, 3 and 5 but not team 4.
		assertEquals("[1, 2, 3, 5]", ids(tc, true));
		assertEquals("[1, 2, 3, 5]", ids(ic, true));
		assertEquals("Displaying 4 teams out of 5", info(c));
		// Untick Town in the box's field popup.
		Gui.run(Gui.find(c.ciPanel.sbox, JButton.class, "\u25BC")::doClick);
		Gui.run(() -> {
			// The popup may be in any window, so only the showing Town item is clicked.
			for (Window w : Window.getWindows()) {
				JCheckBoxMenuItem town = Gui.find(w, JCheckBoxMenuItem.class, "Town");
				if (town != null && town.isShowing()) {
					town.doClick();
				}
			}
		});
		// Without Town, only team 2 still matches, by its team name.
		assertEquals("[2]", ids(tc, true));
		Gui.run(() -> text.setText(""));
		assertEquals("Total: 5 teams", info(c));
		// Typing "}" moves to the IC tab and "{" back to the TC tab.
		Gui.run(() -> text.setText("}"));
		assertEquals(c.icIndex, tab(c));
		Gui.run(() -> text.setText("{"));
		assertEquals(c.tcIndex, tab(c));
		// Both keys clear the search, show all teams again and move focus into the box.
		for (String key : new String[] { "ctrl F", "ESCAPE" }) {
			Gui.run(() -> text.setText("lab"));
			Gui.run(tc::requestFocusInWindow);
			assertTrue(focused(tc));
			Gui.run(() -> tc.getActionForKeyStroke(KeyStroke.getKeyStroke(key)).actionPerformed(new ActionEvent(tc, 0, null)));
			assertEquals("", Gui.edt(text::getText));
			assertEquals(ALL, ids(tc, true));
			assertTrue(focused(text), key);
		}
		Gui.run(c::dispose);
	}

	@Test
	void filtersCombineAndClosingShowsAll() throws Exception {
		CheckIn c = open();
		TeamListTable tc = Gui.table(c, c.tcIndex), ic = Gui.table(c, c.icIndex);
		CIFilterPanel panel = c.ciPanel.filterPanel;
		Gui.run(Gui.find(panel, JCheckBox.class, "Technical")::doClick);
		// Unticking Technical leaves teams 3, 4 and 5.
		assertEquals("[3, 4, 5]", ids(tc, true));
		// The Field Filter question is answered with OK; unticking Middle below then filters on
		// level.
		Future<String> field = Gui.press("Field Filter", "OK");
		Gui.menu(c, "Add filter");
		Gui.message(field);
		Gui.run(Gui.find(panel, JCheckBox.class, "Middle")::doClick);
		// Of teams 3, 4 and 5, only team 3 is Elementary.
		assertEquals("[3]", ids(tc, true));
		// Day is the only field left, so it comes without asking; it filters on each tab's own day.
		Gui.menu(c, "Add filter");
		Gui.run(Gui.find(panel, JCheckBox.class, "Sun")::doClick);
		assertEquals("[]", ids(tc, true));
		assertEquals("[3]", ids(ic, true));
		for (Object sub : panel.hash.keySet().toArray()) {
			if (((CIFilterSubpanel) sub).getField() == StandardField.LEVEL) {
				Gui.run(((CIFilterSubpanel) sub).getCloseButton()::doClick);
			}
		}
		// Without the level filter, TC keeps non-Technical teams whose TC day is Sat (5) and IC
		// those whose IC day is Sat (3, 5).
		assertEquals("[5]", ids(tc, true));
		assertEquals("[3, 5]", ids(ic, true));
		Gui.run(panel.closeButton::doClick);
		assertFalse(Gui.edt(panel::isVisible));
		assertEquals(ALL, ids(ic, true));
		assertEquals("Total: 5 teams", info(c));
		Gui.menu(c, "View filters");
		assertTrue(Gui.edt(panel::isVisible));
		// Reopening shows the panel with the Challenge filter only.
		assertEquals("[" + StandardField.CHALLENGE + "]", Gui.edt(() -> panel.getAllFields().toString()));
		Gui.run(c::dispose);
	}

	@Test
	void columnsFromHeaderAndChooserComeBackAtNextStart() throws Exception {
		CheckIn c = open();
		TeamListTable tc = Gui.table(c, c.tcIndex);
		Gui.run(() -> tc.selectTeam("4"));
		// Sorting keeps team 4 selected although its row moves.
		header(tc, "Team Number", "Sort Descending");
		assertEquals("[5, 4, 3, 2, 1]", ids(tc, false));
		assertEquals("4", selected(tc));
		header(tc, "Team Number", "Sort Ascending");
		assertEquals(ALL, ids(tc, false));
		assertEquals("4", selected(tc));
		header(tc, "Town", "Remove Column");
		String before = columns(tc);
		assertFalse(before.contains("Town"));
		SelectFieldsDialog d = Gui.edt(SelectFieldsDialog::getInstance);
		List<Object> seen = new ArrayList<Object>();
		// Cancel must leave the columns as they were after Town was removed.
		Future<Void> cancel = chooser(() -> {
			seen.addAll(Arrays.asList(d.views));
			SelectFieldsPanel p = (SelectFieldsPanel) d.panels.get(CheckInView.TC);
			move(p.availableFields, StandardField.TOWN, p.leftRightPanel, 0);
			d.cancelButton.doClick();
		});
		header(tc, "Team Name", "Add Column...");
		// The chooser opened from the header popup; waits up to 20 seconds for the steps to
		// finish.
		cancel.get(20, TimeUnit.SECONDS);
		assertEquals(before, columns(tc));
		Future<Void> ok = chooser(() -> {
			JTabbedPane tabs = Gui.find(d, JTabbedPane.class, null);
			seen.add(tabs.getTitleAt(0) + ", " + tabs.getTitleAt(1));
			SelectFieldsPanel p = (SelectFieldsPanel) d.panels.get(CheckInView.TC);
			move(p.visibleFields, StandardField.LEVEL, p.leftRightPanel, 1);
			d.defaultButton.doClick();
			seen.add(p.getListData(p.visibleFields));
			move(p.availableFields, StandardField.TOWN, p.leftRightPanel, 0);
			move(p.visibleFields, StandardField.PASSPORT, p.upDownPanel, 0);
			move(p.visibleFields, StandardField.LEVEL, p.leftRightPanel, 1);
			// Adjacent fields move down and back up as a block; a block at an edge stays put.
			AbstractButton up = (AbstractButton) p.upDownPanel.getComponent(0), down = (AbstractButton) p.upDownPanel.getComponent(1);
			p.visibleFields.setSelectedIndices(new int[] { 2, 3 });
			down.doClick();
			up.doClick();
			p.visibleFields.setSelectedIndices(new int[] { 0, 1 });
			up.doClick();
			p.visibleFields.setSelectedIndices(new int[] { 5, 6 });
			down.doClick();
			d.okButton.doClick();
		});
		Gui.menu(c, "Select columns...");
		ok.get(20, TimeUnit.SECONDS);
		// Expected: the views array holds only TC, the two tab titles, then the visible list after
		// Default, equal to the columns before.
		assertEquals("[" + CheckInView.TC + ", Team Challenge, Instant Challenge, " + before + "]", seen.toString());
		String chosen = "[Challenge, TC Day, Team Number, TC Time, Team Name, Membership Name, Town]";
		assertEquals(chosen, columns(tc));
		// A column the user dragged elsewhere is fitted to its own texts.
		Gui.run(() -> tc.moveColumn(tc.getColumnModel().getColumnIndex("Town"), 0));
		header(tc, "Town", "Best Fit");
		assertFits(tc, 0);
		// Column 2 is made 5 pixels wide so Best Fit All has something to widen.
		Gui.run(() -> tc.getColumnModel().getColumn(2).setWidth(5));
		Gui.menu(c, "Best Fit All Columns");
		assertFits(tc, 2);
		Gui.run(c::dispose);
		// A new start reads DICheckInViews.xml again.
		CheckInView.TC.setVisibleFields(new Vector(Arrays.asList(CheckInView.TC.getAvailableFields())));
		CIPrefs.getInstance().reload();
		CheckIn again = open();
		assertEquals(chosen, columns(Gui.table(again, again.tcIndex)));
		Gui.run(again::dispose);
	}

	@Test
	void tabsFollowMenuAndPopupKeepingTheTeam() throws Exception {
		CheckIn c = open();
		TeamListTable tc = Gui.table(c, c.tcIndex), ic = Gui.table(c, c.icIndex);
		Gui.run(() -> tc.selectTeam("4"));
		Gui.menu(c, "Instant Challenge");
		assertEquals(c.icIndex, tab(c));
		// Switching tabs by the menu keeps team 4 selected.
		assertEquals("4", selected(ic));
		assertTrue(Gui.item(c, "Instant Challenge").isSelected());
		Gui.menu(c, "Summary View");
		assertEquals(c.summaryIndex, tab(c));
		assertTrue(Gui.item(c, "Summary View").isSelected());
		Gui.menu(c, "Team Challenge");
		// Clicking a tab carries the selected team over.
		Gui.run(() -> tc.selectTeam("2"));
		Gui.run(() -> c.tPane.setSelectedIndex(c.icIndex));
		assertEquals("2", selected(ic));
		// IC row 0 holds team 5, which the jump then selects in TC.
		row(ic, 0, "Jump to Team in TC");
		assertEquals(c.tcIndex, tab(c));
		assertEquals("5", selected(tc));
		Gui.run(() -> tc.selectTeam("3"));
		row(tc, Gui.edt(tc::getSelectedRow), "Jump to Team in IC");
		assertEquals(c.icIndex, tab(c));
		assertEquals("3", selected(ic));
		Gui.run(c::dispose);
	}

	@Test
	void colorizeTabsKeptAcrossRestart() throws Exception {
		CIPrefs prefs = CIPrefs.getInstance();
		// The preference starts on, so the TC tab shows its own title background.
		prefs.setProperty("ColorizeOtherTabs", true);
		CheckIn c = open();
		assertEquals(CheckInView.TC.getTitleBackground(), bg(c, c.tcIndex));
		Gui.menu(c, "Colorize tabs");
		// The menu turns coloring off, and the TC tab loses that background.
		assertNotEquals(CheckInView.TC.getTitleBackground(), bg(c, c.tcIndex));
		Gui.run(c::dispose);
		prefs.reload();
		CheckIn again = open();
		// After the restart the item is unticked, as the first toggle stored.
		assertFalse(Gui.item(again, "Colorize tabs").isSelected());
		assertNotEquals(CheckInView.IC.getTitleBackground(), bg(again, again.icIndex));
		Gui.menu(again, "Colorize tabs");
		assertEquals(CheckInView.IC.getTitleBackground(), bg(again, again.icIndex));
		Gui.run(again::dispose);
		prefs.reload();
		// The second toggle stored the preference as on again.
		assertTrue(prefs.getBooleanProperty("ColorizeOtherTabs"));
	}
}
