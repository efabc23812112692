/*
 * Exercises the preferences dialog, the About box and the Help action on an open window. The
 * options test changes controls on the display, misc and status panels, then checks the refusal
 * when both tabs are off, the restart notice, the stored property file and a reload. At the end it
 * writes back the properties it changed and the status list, so later tests do not start from the
 * altered values.
 */
package org.talsalor.checkin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Edit > Options, Help > About and Help > Help. */
class PrefsJobsTest {
	@Test
	void optionsRefuseBothTabsOffThenStoreAndAskForRestart() throws Exception {
		CheckIn c = Gui.open(Gui.csv("prefs.csv", Gui.HEADER, Gui.team("Technical", "Middle", "1", "A", "X")));
		CIPrefs prefs = CIPrefs.getInstance();
		// invokeLater is used because the preferences dialog is modal and would block
		// invokeAndWait.
		SwingUtilities.invokeLater(c::handlePreferences);
		Dialog d = Gui.waitFor("Check-In Preferences");
		CIPropDisplay display = Gui.find(d, CIPropDisplay.class, null);
		CIPropMisc misc = Gui.find(d, CIPropMisc.class, null);
		CIPropStatus status = Gui.find(d, CIPropStatus.class, null);
		Status[] all = Status.getAllStatuses();
		assertTrue(Gui.find(d, JTabbedPane.class, null) != null);

		// The Outlook bar replaces the tabs at once.
		Gui.run(display.obar_rb::doClick);
		// The tabbed pane is gone as soon as the Outlook bar option is clicked, before OK.
		assertEquals(null, Gui.find(d, JTabbedPane.class, null));

		Gui.run(() -> {
			display.enableTCTab_cb.setSelected(false);
			display.enableICTab_cb.setSelected(false);
			misc.autosave_sp.setValue(7);
		});
		// The press for the warning starts first, because the warning opens while the OK click is
		// still running.
		java.util.concurrent.Future<String> warning = Gui.press("Warning", "OK");
		Gui.message(Gui.press("Check-In Preferences", "OK"));
		String refused = Gui.message(warning);
		assertTrue(refused.startsWith("You may not disable both"), refused);
		// After the refusal, the preferences dialog stays open for another try.
		Gui.waitFor("Check-In Preferences");

		Gui.run(() -> display.enableICTab_cb.setSelected(true));
		// Unticking the last status code leaves it out.
		Gui.run(status.sPanel[all.length - 1].enabled::doClick);
		// With one tab enabled again, OK is accepted and a restart notice follows.
		java.util.concurrent.Future<String> restart = Gui.press("Restart Required", "OK");
		Gui.message(Gui.press("Check-In Preferences", "OK"));
		Gui.message(restart);
		Gui.run(() -> { });
		// The TC tab is disabled at once, not only after a restart.
		assertFalse(c.tPane.isEnabledAt(c.tcIndex));
		// Reads the property file from disk, so the check covers what was stored and not the
		// values held in memory.
		String stored = Files.readString(new File(prefs.getPropertyDirectory(), CIPrefs.PROPERTY_FILE).toPath());
		assertTrue(stored.contains("AutoSaveInterval=7"), stored);

		// The stored values hold when the preferences are read again, as at a restart.
		prefs.reload();
		assertEquals(7, prefs.getIntegerProperty("AutoSaveInterval"));
		assertFalse(prefs.getBooleanProperty("EnableTCTab"));
		assertTrue(prefs.getBooleanProperty("UseOutlookBar"));

		prefs.setProperty("AutoSaveInterval", 5);
		prefs.setProperty("EnableTCTab", true);
		prefs.setProperty("UseOutlookBar", false);
		prefs.store();
		// The unticked status is gone from the live list and from the stored file; resetStatusList
		// puts the saved array back.
		assertEquals(all.length - 1, Status.getAllStatuses().length);
		assertFalse(stored.contains(all[all.length - 1].getName()), stored);
		Status.resetStatusList(all);
		Gui.run(c::dispose);
	}

	@Test
	void aboutShowsVersionAndCloses() throws Exception {
		CheckIn c = Gui.open(Gui.csv("about.csv", Gui.HEADER, Gui.team("Technical", "Middle", "1", "A", "X")));
		// About is modal too, so it is shown later and its labels are read while it is open.
		SwingUtilities.invokeLater(c::handleAbout);
		Dialog d = Gui.waitFor("About the Check-In Program");
		StringBuilder texts = new StringBuilder();
		Gui.run(() -> collect(d, texts));
		assertTrue(texts.toString().contains("Version 2026 (Release)  Build 20260112 : January 12 2026 (09:14)"), texts.toString());
		Gui.message(Gui.press("About the Check-In Program", "OK"));
		// Lets the OK click finish before checking that the dialog is gone.
		Gui.run(() -> { });
		assertFalse(d.isShowing());
		Gui.run(c::dispose);
	}

	@Test
	void helpWithoutTheFileInTheWorkingFolderWarns() throws Exception {
		// The tests run in the build folder, which holds no checkin.html.
		CheckIn c = Gui.open(Gui.csv("help.csv", Gui.HEADER, Gui.team("Technical", "Middle", "1", "A", "X")));
		// The press is started first; helpContents warns with this text when checkin.html is
		// missing.
		java.util.concurrent.Future<String> warning = Gui.press("Warning", "OK");
		SwingUtilities.invokeLater(c::helpContents);
		assertEquals("Check-In help file not found", Gui.message(warning));
		Gui.run(c::dispose);
	}

	/**
	 * Collects the text of each label in the component tree, depth first, one per line.
	 */
	private static void collect(java.awt.Component comp, StringBuilder out) {
		if (comp instanceof JLabel) {
			out.append(((JLabel) comp).getText()).append('\n');
		}
		if (comp instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) comp).getComponents()) {
				collect(child, out);
			}
		}
	}
}
