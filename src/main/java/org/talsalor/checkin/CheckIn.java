package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.filechooser.FileSystemView;

import org.dalvibex.filter.TableFilter;
import org.dalvibex.filter.TrueFilter;
import org.dalvibex.macosx.OSXApp;
import org.dalvibex.swing.AboutDialog;
import org.dalvibex.swing.Catcher;
import org.dalvibex.swing.Dialog;
import org.dalvibex.swing.HelpLauncher;
import org.dalvibex.swing.MainAction;
import org.dalvibex.swing.MainFrame;
import org.dalvibex.swing.MenuAdapter;
import org.dalvibex.swing.MessageUtils;
import org.dalvibex.swing.SingleRun;
import org.dalvibex.swing.Utils;
import org.dalvibex.text.StringUtils;
import org.dalvibex.util.FileUtils;
import org.dalvibex.util.OSXSupport;
import org.talsalor.Version;

/**
 * Main class for the DI Check-In application.  This presents the
 * user interface and controls the tabbed panes (one per view,
 * plus SUMMARY).  It also persists the user's data to a CSV file.
 */

public class CheckIn extends MainFrame {
	/** @serial The underlying database */
	Database dbase = null;

	/** @serial The established tabbed panes */
	JTabbedPane tPane;

	/** @serial An empty panel (not used) */
	JPanel emptyPanel;

	/** @serial The current file being edited */
	String currentFilename = null;

	/** @serial The current directory (used for opening & saving files) */
	String currentDirectory = System.getProperty("user.dir");

	/** @serial The instance of this that is currently in operation */
	static CheckIn instance = null;

	/** @serial The summary panel */
	SummaryPanel summary = null;

	/** @serial The applications preferences */
	CIPrefs prefs = CIPrefs.getInstance();

	/** @serial The panel containing the filters */
	CIPanel ciPanel;

	/** @serial The label showing the status message (e.g. "Total: ...") */
	JLabel infoLabel;

	/** @serial The location of the IC tab */
	int icIndex = -1;

	/** @serial The location of the TC tab */
	int tcIndex = -1;

	/** @serial The location of the Summary tab */
	int summaryIndex = -1;

	/** @serial The title for the application */
	public static final String TITLE = "DI Scoring Check-In Program";


	/**
	 * Check with the menu & buttons to make sure they are
	 * in the correct state.
	 */
	public void setIC_TC_Summary() {
		int index = tPane.getSelectedIndex();
		// An action is enabled only when its tab exists (index >= 0) and, for IC or TC, the
		// preference allows it. An action is selected only when its tab is the current tab.
		viewTCAction.setEnabled(tcIndex >= 0 && prefs.getBooleanProperty("EnableTCTab"));
		viewTCAction.setSelected(tcIndex == index);
		viewICAction.setEnabled(icIndex >= 0 && prefs.getBooleanProperty("EnableICTab"));
		viewICAction.setSelected(icIndex == index);
		viewSummaryAction.setEnabled(summaryIndex >= 0);
		viewSummaryAction.setSelected(summaryIndex == index);
	}


	/**
	 * Create a new program window for a particular file.
	 *
	 * @param filename Name of file to open (if not null)
	 * @param useLastCSV True if last used CSV should be used
	 * @param startDirectory Optional starting directory
	 */

	public CheckIn(String filename, boolean useLastCSV, String startDirectory) {
		super(TITLE);

		OSXApp.initialize(this);

		// Warn PowerPC Mac users that support for them may be dropped.
		String arch = System.getProperty("os.arch");
		if (arch.equals("ppc") || arch.equals("PowerPC")) {
			Utils.showWarningMessage(
				"It appears that you are using an older PowerPC-based Macintosh computer.\n \n" +
				"The scoring program development team believes that few computers\n" +
				"of this type are being used to run the scoring program. Therefore, we are\n" +
				"considering removing support for them from the program as early as next\n" +
				"year.\n \n" +
				"If you plan to continue using a PowerPC-based Macintosh computer, please\n" +
				"send an email message to support@checkin.example, describing your\n" + "need.");
		}

		enablePreferences(true);

		ciPanel = new CIPanel();

		infoLabel = new JLabel(" ", SwingConstants.LEFT);
		infoLabel.setBorder(BorderFactory.createRaisedBevelBorder());

		String path = null;
		if (startDirectory != null) {
			currentDirectory = startDirectory;
		}

		try {
			// instance is set before any panels are built, so getInstance works while the
			// constructor runs.
			instance = this;
			setVisible(false);

			// Closing goes through the windowClosing listener and handleQuit, so the user is asked
			// about unsaved changes first.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

			if (filename != null) {
				File f = new File(filename);
				if (f.exists()) {
					filename = f.getAbsolutePath();
				} else {
					filename = null;
				}
			}

			// An existing file given on the command line takes precedence over the last-used file
			// stored in the prefs. A name that does not exist is treated as no file.
			if (useLastCSV) {
				if (filename == null) {
					filename = prefs.getProperty("CurrentCheckInFile");
				}
				if (filename != null) {
					File f = new File(filename);
					if (f.exists()) {
						filename = f.getAbsolutePath();
					} else {
						filename = null;
					}
				}
			}

			// On OSX, if the file's directory is not writable, copy the file
			// into a versioned "DI CheckIn" directory in the user's home
			// directory and use it from there instead.
			if (filename != null) {
				File f = new File(filename);
				path = f.getParent();
				if (OSXSupport.isMacOSX()) {
					File fp = new File(path);
					// Only on OSX: when the file's folder is read-only, the file is copied to a
					// writable folder under the user's home so that saves can succeed.
					if (f.exists() && fp.isDirectory() && !fp.canWrite()) {
						File usersHome = FileSystemView.getFileSystemView().getDefaultDirectory();
						if (usersHome.exists() && usersHome.isDirectory() && usersHome.canWrite()) {
							try {
								File newCheckInDir = new File(usersHome.getCanonicalPath() + File.separator + "DI CheckIn " + Version.getVersion());
								File newTarget = new File(newCheckInDir + File.separator + f.getName());

								// Make sure we don't clobber a file the user may have
								// previously saved there.
								if (newCheckInDir.exists() && newCheckInDir.isDirectory() && newCheckInDir.canWrite() && newTarget.exists()) {
									String ffn = newTarget.getName();
									int i = ffn.lastIndexOf('.');
									String fn = "";
									String fext = "";
									// Adds a millisecond timestamp before the extension, for
									// example "teams.csv" becomes "teams-20240102-030405.678.csv",
									// so an earlier copy is not overwritten.
									String uniqueness = new SimpleDateFormat("-yyyyMMdd-HHmmss.SSS").format(new Date());
									// i > 0 keeps a leading dot, as in ".csv", as part of the name
									// rather than the extension. A name with no dot ends up with a
									// trailing ".".
									if (i > 0) {
										fn = ffn.substring(0, i);
										fext = ffn.substring(i);
									} else {
										fn = ffn;
										fext = ".";
									}
									newTarget = new File(newCheckInDir + File.separator + fn + uniqueness + fext);
								}

								// Then copy the file and tell the user what we did.
								if (!newCheckInDir.exists()) {
									newCheckInDir.mkdirs();
								}
								if (newCheckInDir.exists() && newCheckInDir.isDirectory() && newCheckInDir.canWrite()) {
									FileUtils.copyDirectory(f, newTarget);
								}
								// f is switched to newTarget even when the directory could not be
								// created and nothing was copied.
								f = newTarget;
								path = f.getParent();
								filename = f.getAbsolutePath();

								MessageUtils.showInformation("A file or directory was not accessible.  Your file has been copied to:\n\n" + f.getPath());
							} catch (Exception e) {
								e.printStackTrace();
								Utils.showErrorMessage("Your file could not be copied to a writable folder, so changes to it cannot be saved:\n\n" + e);
							}
						}
					}
				}

				String fname = f.getName();
				// Checks for another running instance on the file's directory (path), not on the
				// file itself. A false result drops the file, and openDatabase then asks for
				// another one.
				if (!SingleRun.enforceSingleInstance(path,
					"ATTENTION      ATTENTION      ATTENTION      ATTENTION",
				"The Destination Imagination Check In program\n" + "already appears to be running on this file\n \n" + "    " + fname + "\n\n" + "Having more than one instance of the program\n" + "running in the same file WILL RESULT IN\n" + "DATA CORRUPTION.\n \n" + "We STRONGLY suggest that you choose another\n" + "file or press \"Exit\" now.\n" + "This will leave you with only one instance of the\n" + "program running in this file,\n" + "and will avoid data corruption.\n \n" + "If you REALLY wish to continue with two program\n" + "instances running in this file (and risk losing\n" + "your data) press the \"Continue\" button to leave\n" + "both programs running.\n \n" + "If your computer crashed while running the\n" + "program and you have just rebooted, it may\n" + "be safe to press \"Continue\".",
				"Are you REALLY sure?",
				"Are you SURE that you wish to continue with two\n" + "instances of the prgram in this file?\n\n" + "Pressing \"Continue\" at this point may result in\n" + "data corruption.  Choose another file\n" + "to save yourself some grief, or press\n" + "\"Exit\" to exit the application.",
				Boolean.TRUE,
				fname)) {
					filename = null;
				}
			}

			openDatabase(filename);
			setProgramTitle();

			tPane = ciPanel.getTabbedPane();

			// Loop over all the defined views, creating a panel for each.
			allViews = CheckInView.getAllViews();

			KeyStroke ctrl_f = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
			KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

			for (int i = 0; i < allViews.length; i++) {
				CheckInView view = allViews[i];

				ViewPanel vp = new ViewPanel(view, dbase);
				tPane.add(vp, view.getTitle());

				if (view.isMnemonicAvailable()) {
					// The tab index equals the view index here because tPane starts with no tabs
					// in this loop.
					tPane.setMnemonicAt(i, view.getMnemonic());
				}

				// Keep track of the ICs and TCs for the rest of the code.
				if (view.isIC()) {
					// If several views are IC (or TC), the last one wins.
					icIndex = i;
				}
				if (view.isTC()) {
					tcIndex = i;
				}

				// Enable CTRL-F and ESC for searches in TCs/ICs
				if (view.isTC() || view.isIC()) {
					ciPanel.registerSearchAction(vp.getTable(), ctrl_f);
					ciPanel.registerSearchAction(vp.getTable(), esc);
				}
			}

			// Add in the Summary view
			tPane.add(summary = new SummaryPanel(dbase), "SUMMARY");
			// Summary is always the last tab, added after every view panel.
			summaryIndex = tPane.getTabCount() - 1;

			colorizeTabs(prefs.getBooleanProperty("ColorizeOtherTabs"));

			tPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					tabChanged(tPane.getSelectedIndex());
				}
			});

			// Build the panel that shows the filters and the tabs.
			JPanel bp = new JPanel(new BorderLayout());
			bp.add(ciPanel, BorderLayout.NORTH);
			bp.add(tPane, BorderLayout.CENTER);
			bp.add(infoLabel, BorderLayout.SOUTH);

			// And finally, put this on the screen.
			getContentPane().add(bp);

			setupMenuBar();

			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					handleQuit();
				}
			});

			// Show the status message for the current tab
			showInfoMessage();

			// Update the summary pane
			summary.update();

			// Seeds lastTab so that the first tab change can preselect a team from the starting
			// tab.
			lastTab = tPane.getSelectedIndex();

			setDataModified(false);

			// Runs after all tabs exist, so a disabled IC or TC tab is moved off before the window
			// is shown.
			resetViews();

			// Get the columns to fit & pack.
			getCurrentTable().sizeColumns();
			pack();
			Utils.fixWindow(this, true, true);

			setupAutoSave();

			Utils.requestFocus(ciPanel);
			setVisible(true);
		} catch (Exception e) {
			Catcher.getInstance().showDialogAndExit(e);
		}
	}


	/**
	 * Enable or disable the IC and TC tabs according to the preferences.
	 */

	public void resetViews() {
		// Disable the TC or IC tab(s) as necessary
		if (tcIndex >= 0) {
			tPane.setEnabledAt(tcIndex, prefs.getBooleanProperty("EnableTCTab"));
		}
		if (icIndex >= 0) {
			tPane.setEnabledAt(icIndex, prefs.getBooleanProperty("EnableICTab"));
		}
		// Shift to an enabled pane here if we're disabling the pane the
		// user's looking at.
		int curr = tPane.getSelectedIndex();
		int orig = curr;
		int max = tPane.getTabCount();
		// Cycles forward from the selected tab, wrapping to 0, until it finds an enabled one. This
		// ends because the Summary tab is never disabled here.
		while (!tPane.isEnabledAt(curr)) {
			if (++curr >= max) {
				curr = 0;
			}
		}
		if (curr != orig) {
			tPane.setSelectedIndex(curr);
		}
	}


	private TableFilter lastFilter = TrueFilter.getInstance();

	/**
	 * Apply a filter to the displays, caching the filter so we can
	 * fix the tables if anything is added, modified or
	 * deleted.
	 */

	public void applyFilter(TableFilter filter) {
		// allViews is null until the constructor builds the tabs.
		if (allViews == null) {
			// Nothing to do before the views are set up.
			return;
		}
		// The filter is kept so that add, modify and delete can apply it again through
		// applyFilter(lastFilter).
		lastFilter = filter;
		for (int i = 0; i < tPane.getTabCount(); i++) {
			Component comp = tPane.getComponentAt(i);
			if (comp instanceof ViewPanel) {
				((ViewPanel) comp).applyFilter(filter, dbase);
			}
		}
		showInfoMessage();
	}


	/**
	 * Return the current useful table (may be null).
	 */
	public TeamListTable getCurrentTable() {
		Component comp = tPane.getSelectedComponent();
		if (comp instanceof ViewPanel) {
			return ((ViewPanel) comp).getTable();
		} else {
			return null;  // Probably a summary view
		}
	}


	/** @serial An array of all the configued views */
	CheckInView[] allViews = null;


	/**
	 * Provide tab colors if enabled is true, otherwise
	 * remove all colors.
	 */
	public void colorizeTabs(boolean enabled) {
		int i;
		for (i = 0; i < allViews.length; i++) {
			// Tab i matches allViews[i] only because the constructor adds one tab per view in
			// array order before Summary.
			tPane.setBackgroundAt(i, enabled ? allViews[i].getTitleBackground() : null);
			tPane.setForegroundAt(i, enabled ? allViews[i].getTitleForeground() : null);
		}

		// Colorize summary view
		tPane.setBackgroundAt(i, enabled ? summary.getTitleBackground() : null);
		tPane.setForegroundAt(i, enabled ? summary.getTitleForeground() : null);
	}


	/** @serial The last tab displayed */
	int lastTab = -1;


	/**
	 * Preselect the appropriate team, update the status message,
	 * and disable the filter, undo and status actions on the
	 * Summary tab.
	 */
	public void tabChanged(int newIndex) {
		// Summary has no filters, undo or status changes, so those controls are turned off while
		// it is shown.
		boolean isSummary = (tPane.getComponentAt(newIndex) == summary);
		ciPanel.setEnabled(!isSummary);
		enableUndo(!isSummary);
		enableStatusUpdate(!isSummary);

		// lastTab is -1 until the constructor seeds it.
		if (lastTab < 0) {
			ciPanel.requestFocus();
		} else if (tPane.getComponentAt(lastTab) == summary) {
			// Coming from the Summary tab, don't preselect a team.
			ciPanel.requestFocus();
		} else if (lastTab != newIndex) {
			preselectTeam(lastTab, newIndex);
		}

		lastTab = newIndex;
		setIC_TC_Summary();
		showInfoMessage();
	}

	/**
	 * Show the default status message, or the one of a team if
	 * one is selected.
	 */
	public void showInfoMessage() {
		String status = "";
		Component comp = tPane.getSelectedComponent();
		if (comp != null && dbase != null && comp instanceof ViewPanel) {
			status = ((ViewPanel) comp).getStatusMessage();
		}
		// Falls back to the team count when the panel has no message, or on Summary.
		if (status.length() == 0) {
			status = getDefaultStatusMessage();
		}
		infoLabel.setText(status);
	}


	/**
	 * Return the default status message.
	 */
	public String getDefaultStatusMessage() {
		if (dbase == null || dbase.getTeamCount() == 0) {
			return "No teams";
		} else {
			return "Total: " + StringUtils.plural(dbase.getTeamCount(), "team", "teams");
		}
	}


	private java.util.ArrayList statusList = new java.util.ArrayList();
	JFileChooser sfc;
	JFileChooser fc;

	/**
	 * Enable the Status menu & buttons or disable them, depending
	 * on whether a pane on which statuses can be changed has the
	 * focus.
	 */

	private void enableStatusUpdate(boolean enabled) {
		java.util.Iterator iter = statusList.iterator();
		while (iter.hasNext()) {
			MainAction action = (MainAction) iter.next();
			action.setEnabled(enabled);
		}
		viewNotesAction.setEnabled(enabled);
	}


	/**
	 * Open a CSV file, reading in the team data.
	 *
	 * @param filename The CSV file to open, null == ask user
	 */

	protected void openDatabase(String filename) {
		String path = "";
		File f = null;
		String fname = "";

		// Loops until the user picks a file that passes the single-instance check. Cancelling the
		// chooser exits the program inside getFilename, so this loop does not spin forever.
		while (filename == null) {
			filename = getFilename();
			f = new File(filename);
			path = f.getParent();
			if (OSXSupport.isMacOSX()) {
				File fp = new File(path);
				if (f.exists() && fp.isDirectory() && !fp.canWrite()) {
					File usersHome = FileSystemView.getFileSystemView().getDefaultDirectory();
					if (usersHome.exists() && usersHome.isDirectory() && usersHome.canWrite()) {
						try {
							File newCheckInDir = new File(usersHome.getCanonicalPath() + File.separator + "DI CheckIn " + Version.getVersion());
							File newTarget = new File(newCheckInDir + File.separator + f.getName());

							// Make sure we don't clobber a file the user may have
							// previously saved there.
							if (newCheckInDir.exists() && newCheckInDir.isDirectory() && newCheckInDir.canWrite() && newTarget.exists()) {
								String ffn = newTarget.getName();
								int i = ffn.lastIndexOf('.');
								String fn = "";
								String fext = "";
								String uniqueness = new SimpleDateFormat("-yyyyMMdd-HHmmss.SSS").format(new Date());
								if (i > 0) {
									fn = ffn.substring(0, i);
									fext = ffn.substring(i);
								} else {
									fn = ffn;
									fext = ".";
								}
								newTarget = new File(newCheckInDir + File.separator + fn + uniqueness + fext);
							}

							// Then copy the file and tell the user what we did.
							if (!newCheckInDir.exists()) {
								newCheckInDir.mkdirs();
							}
							if (newCheckInDir.exists() && newCheckInDir.isDirectory() && newCheckInDir.canWrite()) {
								FileUtils.copyDirectory(f, newTarget);
							}
							f = newTarget;
							path = f.getParent();
							filename = f.getAbsolutePath();

							MessageUtils.showInformation("A file or directory was not accessible.  Your file has been copied to:\n\n" + f.getPath());
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showErrorMessage("Your file could not be copied to a writable folder, so changes to it cannot be saved:\n\n" + e);
						}
					}
				}
			}

			// When the OSX copy above fails with an exception, f and path still point at the
			// original file.
			fname = f.getName();
			if (!SingleRun.enforceSingleInstance(
					path,
					"You picked a File that is already opened!",
				"The Destination Imagination Check In program\n" + "already appears to be running in this file:\n \n" + "    " + path + "\n\n" + "Having more than one instance of the program\n" + "running in the same file WILL RESULT IN\n" + "DATA CORRUPTION.\n \n" + "This is the last time we will ask.\n" + "We STRONGLY suggest that you choose another\n" + "file or press \"Exit\" now.\n" + "This will leave you with only one instance of the\n" + "program running in this file,\n" + "and will avoid data corruption.\n \n" + "If you REALLY wish to continue with two program\n" + "instances running in this file (and risk losing\n" + "your data) press the \"Continue\" button to leave\n" + "both programs running.\n \n" + "If your computer crashed while running the\n" + "program and you have just rebooted, it may\n" + "be safe to press \"Continue\".",
				null,
				null,
				Boolean.TRUE,
				fname)) {
				filename = null;
			}
		}

		dbase = null;
		try {
			dbase = new Database(filename);

			// Give the user a chance to pick a matching header format
			// for the input file.
			String[] header = dbase.getInputHeader();
			if (!StandardField.isStandardHeader(header)) {
				ImportDialog dialog = ImportDialog.getInstance();
				dialog.setFilename(filename);
				if (!dialog.showDialog(dbase)) {
					// Declining the import dialog counts as a failed open and leads to the
					// re-prompt below.
					dbase = null;
				}
			}
			if (dbase != null) {
				dbase.readTeamData();
			}
		} catch (IOException e) {
			Catcher.getInstance().showDialog(e);
			dbase = null;
		}

		// A failed or declined open starts over by asking for a new file, recursively, until one
		// loads. The prefs keep only a file that loaded.
		if (dbase == null) {
			openDatabase(null);
		} else {
			currentFilename = filename;
			prefs.setProperty("CurrentCheckInFile", filename);
			prefs.store();
		}

		ciPanel.reset(dbase);
	}


	/**
	 * Return the filename that we should be writing to, null
	 * if cancel was pressed.
	 */

	protected String saveFilename(File startDirectory) {
		if (sfc == null) {
			sfc = new JFileChooser();
			sfc.addChoosableFileFilter(new CSVFilter());
			sfc.setCurrentDirectory(new File(currentDirectory));
		}
		if (startDirectory != null) {
			sfc.setCurrentDirectory(startDirectory);
		}

		if (sfc.showDialog(this, "Save") != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = sfc.getSelectedFile();
		// Overwriting an existing file needs confirmation. Answering No cancels the save.
		if (file.exists()) {
			boolean rc = Dialog.showConfirmDialog(
				this,
				"Please Confirm",
				"That file already exists.\nDo you wish to overwrite this file?")
					== JOptionPane.YES_OPTION;
			if (!rc) {
				return null;
			}
		}
		// The folder is remembered only after an approved and confirmed choice.
		currentDirectory = sfc.getCurrentDirectory().getAbsolutePath();

		return file.getAbsolutePath();
	}


	/**
	 * Ask for the filename.  Returns full pathname of file.
	 */

	protected String getFilename() {
		if (fc == null) {
			fc = new JFileChooser();
			fc.addChoosableFileFilter(new CSVFilter());
			fc.setCurrentDirectory(new File(currentDirectory));
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			fc.setDialogTitle("Select CSV File containing teams");
		}

		do {
			// Cancelling the open dialog exits the program. The loop repeats until a file is
			// selected.
			if (fc.showDialog(null, "Open") != JFileChooser.APPROVE_OPTION) {
				System.exit(0);
			}
		} while (fc.getSelectedFile() == null);
		currentDirectory = fc.getCurrentDirectory().getAbsolutePath();

		return fc.getSelectedFile().getAbsolutePath();
	}


	/**
	 * We only present CSV files in the open dialog by default. This
	 * class does this.
	 */

	class CSVFilter extends javax.swing.filechooser.FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String name = f.getName().toLowerCase();
			return name.endsWith(".txt") || name.endsWith(".csv");
		}


		public String getDescription() {
			return "Comma-Separated Value files (.csv, .txt)";
		}
	}


	class GlobalFilter extends javax.swing.filechooser.FileFilter {
		public boolean accept(File f) {
			return true;
		}


		public String getDescription() {
			return "All files";
		}
	}


	/** The Open operation for the File menu */
	private MainAction fileOpenAction = new MainAction("Open", "amber3/open-folder.gif", "Open", "Open a new tournament file", KeyEvent.VK_O) {
		public void doAction(ActionEvent e) {
			CheckIn.this.fileOpen();
		}
	};

	/** The Save operation for the File menu */
	private MainAction fileSaveAction = new MainAction("Save", "amber3/save.gif", "Open", "Save changes", KeyEvent.VK_S) {
		public void doAction(ActionEvent e) {
			CheckIn.this.fileSave(false);
		}
	};

	/** The 'Save As...' operation for the File menu */
	private MainAction fileSaveAsAction = new MainAction("Save as...", null, "Save as...", "Save changes to a new file") {
		public void doAction(ActionEvent e) {
			CheckIn.this.fileSave(true);
		}
	};

	/** The 'Exit' operation for the File menu */
	private MainAction fileExitAction = new MainAction("Exit", null, "Exit", "Quit program", KeyEvent.VK_Q) {
		public void doAction(ActionEvent e) {
			CheckIn.this.handleQuit();
		}
	};

	/** The Undo operation for the Edit menu */
	private MainAction editUndoAction = new MainAction("Undo", "undo.gif", "Undo", "Undo last change", KeyEvent.VK_Z) {
		public void doAction(ActionEvent e) {
			CheckIn.this.editUndo();
		}
	};

	/** The Add operation for the Edit menu */
	private MainAction editAddTeamAction = new MainAction("Add New Team", "Add16.gif", "Add", "Add a new team", KeyEvent.VK_N, 129) {
		public void doAction(ActionEvent e) {
			CheckIn.this.editAddTeam();
		}
	};

	/** The Modify operation for the Edit menu */
	private MainAction editModifyTeamAction = new MainAction("Modify team", "Edit16.gif", "Modify", "Modify team information") {
		public void doAction(ActionEvent e) {
			CheckIn.this.editModifyTeam();
		}
	};

	/** The Delete Team operation for the Edit menu */
	private MainAction editDeleteTeamAction = new MainAction("Delete team", "Delete16.gif", "Delete", "Delete team") {
		public void doAction(ActionEvent e) {
			CheckIn.this.editDeleteTeam();
		}
	};

	/** The Preferences operation for the Edit menu */
	private MainAction editOptionsAction = new MainAction("Options", "prefs.gif", "Options", "Modify preferences", KeyEvent.VK_P) {
		public void doAction(ActionEvent e) {
			CheckIn.this.handlePreferences();
		}
	};

	/** The View Filters operation for the View menu */
	private MainAction viewFilterAction = new MainAction("View filters", KeyEvent.VK_F) {
		public void doAction(ActionEvent e) {
			ciPanel.setFilterDisplay(true);
		}
	};

	/** The Add Filter operation for the View menu */
	private MainAction viewAddFilterAction = new MainAction("Add filter", KeyEvent.VK_A) {
		public void doAction(ActionEvent e) {
			ciPanel.addFilter();
		}
	};

	/** The size columns to fit menu item in the view menu */
	private MainAction viewSizeColumnsAction = new MainAction("Best Fit All Columns", KeyEvent.VK_C) {
		public void doAction(ActionEvent e) {
			CheckIn.this.getCurrentTable().sizeColumns();
		}
	};

	/** The Select Columns operation for the View menu */
	private MainAction viewColumnsAction = new MainAction("Select columns...", KeyEvent.VK_C) {
		public void doAction(ActionEvent e) {
			CheckIn.this.viewColumns();
		}
	};

	/** The View/Colorize Tabs  operation for the View menu */
	private MainAction viewTabsAction = new MainAction("Colorize tabs") {
		public void doAction(ActionEvent e) {
			colorizeTabs(viewTabsAction.isSelected());
			// isSelected() here refers to this action itself, the same one read through
			// viewTabsAction on the line above.
			prefs.setProperty("ColorizeOtherTabs", isSelected());
			prefs.store();
		}
	};

	/** The View/TC operation for the View menu */
	private MainAction viewTCAction = new MainAction("Team Challenge", KeyEvent.VK_T) {
		public void doAction(ActionEvent e) {
			CheckIn.this.viewTC();
		}
	};

	/** The View/IC operation for the View menu */
	private MainAction viewICAction = new MainAction("Instant Challenge", KeyEvent.VK_I) {
		public void doAction(ActionEvent e) {
			CheckIn.this.viewIC();
		}
	};

	/** The View/Summary operation for the View menu */
	private MainAction viewSummaryAction = new MainAction("Summary View", KeyEvent.VK_M) {
		public void doAction(ActionEvent e) {
			CheckIn.this.viewSummary();
		}
	};

	/** The View/Notes operation for the View menu */
	private MainAction viewNotesAction = new MainAction("Show notes...", null, "Notes", "Show team notes") {
		public void doAction(ActionEvent e) {
			CheckIn.this.viewNotes();
		}
	};

	/** The About operation for the Help menu */
	private MainAction helpAboutAction = new MainAction("About...", "about.gif", "About...", "About this program") {
		public void doAction(ActionEvent e) {
			CheckIn.this.handleAbout();
		}
	};

	/** The Help operation for the Help menu */
	private MainAction helpContentsAction = new MainAction("Help...", "help.gif", "Help...", "Display program help", KeyEvent.VK_F1) {
		public void doAction(ActionEvent e) {
			CheckIn.this.helpContents();
		}
	};


	protected void setupMenuBar() {
		JMenu menu;
		JMenuBar mbar = new JMenuBar();

		// File menu
		mbar.add(menu = new JMenu("File"));
		menu.add(fileOpenAction.createJMenuItem());
		menu.add(fileSaveAction.createJMenuItem());
		menu.add(fileSaveAsAction.createJMenuItem());

		// On OSX, Exit and Options come from the application menu that OSXApp sets up, so they are
		// left out here.
		if (!OSXSupport.isMacOSX()) {
			menu.addSeparator();
			menu.add(fileExitAction.createJMenuItem());
		}

		// Edit menu
		mbar.add(menu = new JMenu("Edit"));
		menu.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent e) {
				checkEditMenu();
			}
		});
		menu.add(editUndoAction.createJMenuItem());
		menu.addSeparator();
		menu.add(editAddTeamAction.createJMenuItem());
		menu.add(editModifyTeamAction.createJMenuItem());
		menu.add(editDeleteTeamAction.createJMenuItem());
		if (!OSXSupport.isMacOSX()) {
			menu.addSeparator();
			menu.add(editOptionsAction.createJMenuItem());
		}

		// Status menu
		mbar.add(menu = new JMenu("Status"));
		// Builds one menu item per Status. Each item is stored in statusList so that
		// enableStatusUpdate can turn them all on or off together.
		for (java.util.Iterator iter = Status.iterator(); iter.hasNext();) {
			final Status status = (Status) iter.next();
			MainAction action = new MainAction("Status: " + status.getName()) {
				public void doAction(ActionEvent e) {
					CheckIn.this.editStatus(status);
				}
			};
			statusList.add(action);
			JMenuItem item = action.createJMenuItem();
			item.setBackground(status.getBackground());
			item.setForeground(status.getForeground());
			item.setAccelerator(status.getKeyStroke());

			menu.add(item);
		}

		// View menu
		mbar.add(menu = new JMenu("View"));
		menu.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent e) {
				CheckIn.this.checkViewMenu();
			}
		});
		menu.add(viewFilterAction.createJMenuItem());
		menu.add(viewAddFilterAction.createJMenuItem());
		menu.addSeparator();
		menu.add(viewSizeColumnsAction.createJMenuItem());
		menu.add(viewColumnsAction.createJMenuItem());
		menu.add(viewNotesAction.createJMenuItem());
		menu.add(viewTabsAction.createJCheckBoxMenuItem());
		menu.addSeparator();
		menu.add(viewTCAction.createJCheckBoxMenuItem());
		menu.add(viewICAction.createJCheckBoxMenuItem());
		menu.add(viewSummaryAction.createJCheckBoxMenuItem());

		// Help menu
		mbar.add(menu = new JMenu("Help"));
		menu.add(helpAboutAction.createJMenuItem());
		menu.add(helpContentsAction.createJMenuItem());

		setJMenuBar(mbar);

		setIC_TC_Summary();
	}


	/** @serial Flag indicating that data has been modified in memory */
	private static boolean dataModified = false;

	/** @serial Flag indicating whether an Undo is available */
	static boolean undoAvailable = false;


	/**
	 * If data has been modified in memory, then ask if the user
	 * wants to save the file.
	 */

	public boolean saveDataIfModified() {
		// Returns false on Cancel or when the prompt is closed. On No, or after Yes and a save, the
		// caller goes ahead and may discard the data.
		if (dataModified) {
			int rc = JOptionPane.showConfirmDialog(this,
				"Do you want to save the changes you made to " + basename(currentFilename) + "?", "DI Check-In",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);

			if (rc == JOptionPane.CANCEL_OPTION || rc == JOptionPane.CLOSED_OPTION) {
				return false;  // Cancel requested
			}
			if (rc == JOptionPane.YES_OPTION) {
				// Also counts as confirmed when the save fails; the error dialog is shown and true
				// is still returned.
				fileSave(false);
			}
		}
		return true;
	}

	/**
	 * Invoke on event thread to change title.
	 *
	 * @param msg String to append to title with spaces between
	 */
	protected void updateTitle(final String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CheckIn.this.setProgramTitle(msg);
			}
		});
	}

	/**
	 * Runs on the Timer thread, not the Swing event thread. The title change goes through
	 * updateTitle (invokeLater), and fileSave through invokeLater too, so the save waits for any
	 * edit in progress.
	 */
	TimerTask autoSaveTask = new TimerTask() {
		public void run() {
			if (dataModified) {
				CheckIn.this.getTitle();
				CheckIn.this.updateTitle("(* AUTO-SAVE *)");
				try {
					// Holds the "(* AUTO-SAVE *)" title for one second before the save resets the
					// title through setProgramTitle.
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						CheckIn.this.fileSave(false);
					}
				});
			}
		}
	};


	/** 
	 * Get the auto-save minutes from the preferences and, if not zero,
	 * periodically write the file in background to the current CSV.
	 */
	protected void setupAutoSave() {
		int interval = prefs.getIntegerProperty("AutoSaveInterval");
		if (interval == 0) {
			return;
		}
		// AutoSaveInterval is in minutes and the Timer wants milliseconds; 5 minutes gives 5 * 60
		// * 1000 = 300000 ms. The 60L keeps the product in long arithmetic.
		long milliseconds = interval * 60L * 1000L;
		// A daemon Timer, so the auto-save thread never keeps the JVM alive after System.exit or
		// after the last window closes.
		Timer timer = new Timer(true);
		// The first run has a delay of 0, so it fires at once. It saves only when dataModified is
		// set, so a clean file is not rewritten at start-up.
		timer.schedule(autoSaveTask, 0, milliseconds);
	}


	/**
	 * Open a new file.
	 */

	public void fileOpen() {
		if (!saveDataIfModified()) {
			return;
		}

		// When a window is showing, it is replaced by a new window built on the event thread. The
		// new window starts in currentDirectory and does not reuse the last CSV.
		if (isVisible()) {
			setVisible(false);
			dispose();
			autoSaveTask.cancel();  // The replaced window stops auto-saving
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					new CheckIn(null, false, currentDirectory);
				}
			});
		} else {
			openDatabase(null);
		}
	}


	/**
	 * Save the current output to the current file or to a new file (save as...),
	 * setting the current file to be the one being saved (which may be
	 * a new file!).
	 */

	public void fileSave(boolean saveAs) {
		String fname = currentFilename;
		if (saveAs) {
			File startDirectory = null;
			if (currentFilename != null) {
				// Opens the Save As chooser in the current file's folder.
				startDirectory = new File(fname).getParentFile();
			}
			fname = saveFilename(startDirectory);
			if (fname == null) {
				return;
			}
		}

		// The database filename changes before the write. After a failed write, dbase keeps the
		// new name while currentFilename keeps the old one.
		dbase.setFilename(fname);
		try {
			dbase.writeDatabase();
		} catch (Exception e) {
			Catcher.getInstance().showDialog(e);
			return;
		}

		currentFilename = fname;
		setDataModified(false);
		setProgramTitle();
	}

	/**
	 * Set the window title from the current file name, appending msg
	 * if it is not null.
	 */

	public void setProgramTitle(String msg) {
		String title;
		if (currentFilename == null) {
			title = TITLE;
		} else {
			title = TITLE + ": " + basename(currentFilename);
			// The msg is added only when a file is open.
			if (msg != null) {
				title = title + " " + msg;
			}
		}
		setTitle(title);
	}

	public void setProgramTitle() {
		setProgramTitle(dataModified ? "(modified)" : null);
	}

	/**
	 * Return the basename of a filename.
	 */

	public static String basename(String filename) {
		File file = new File(filename);
		return file.getName();
	}

	/**
	 * Exit the program after checking for unsaved output.
	 */

	public void handleQuit() {
		if (!saveDataIfModified()) {
			return;
		}

		System.exit(0);
	}

	/**
	 * Modify the program's preferences.
	 */

	public void handlePreferences() {
		CIPropDialog d = new CIPropDialog(this);
		d.show();
	}

	/**
	 * Undo the last change.
	 */

	public void editUndo() {
		if (!undoAvailable) {
			enableUndo(false);
			return;
		}
		// Undo state is shared across tables. The table that made the change performs the undo.
		UndoInfo info = TeamListTable.getUndoInfo();
		if (info == null) {
			enableUndo(false);
			return;
		}
		info.getTableAffected().undo();
	}

	/**
	 * Add a new team to the database (and in memory).
	 */

	public void editAddTeam() {
		ModifyTeam.showAddDialog(dbase);
	}

	/**
	 * Modify a team in the database (and in memory).
	 */

	public void editModifyTeam() {
		TeamListTable table = getCurrentTable();
		if (table == null) {
			Utils.showWarningMessage("No team avaialble");
			return;
		}
		TeamData team = table.getSelectedTeamData();
		if (team == null) {
			Utils.showWarningMessage("No team selected");
		} else {
			ModifyTeam.showModifyDialog(team, dbase);
		}
	}

	/**
	 * Delete a team in the database (and in memory).
	 */

	public void editDeleteTeam() {
		TeamListTable table = getCurrentTable();
		if (table == null) {
			Utils.showWarningMessage("No team avaialble");
			return;
		}
		TeamData team = table.getSelectedTeamData();
		if (team == null) {
			Utils.showWarningMessage("No team selected");
		} else {
			ModifyTeam.showDeleteDialog(team, dbase);
		}
	}

	/**
	 * Return the current instance of the program window.
	 */

	public static CheckIn getInstance() {
		return instance;
	}

	/**
	 * Display the TC pane
	 */

	public void viewTC() {
		if (tcIndex >= 0) {
			tPane.setSelectedIndex(tcIndex);
		}
		setIC_TC_Summary();
	}

	/**
	 * Display the IC pane
	 */

	public void viewIC() {
		if (icIndex >= 0) {
			tPane.setSelectedIndex(icIndex);
		}
		setIC_TC_Summary();
	}

	/**
	 * Display the Summary pane
	 */

	public void viewSummary() {
		if (summaryIndex >= 0) {
			tPane.setSelectedIndex(summaryIndex);
		}
		setIC_TC_Summary();
	}

	/**
	 * Enable or disable the Undo function based on the enabled flag.
	 */

	public void enableUndo(boolean enabled) {
		editUndoAction.setEnabled(enabled);
		undoAvailable = enabled;
	}

	/**
	 * Set the data modified flag as specified.
	 */

	public void setDataModified(boolean isModified) {
		// Refreshes the title only on a real change, but the summary is updated every time.
		if (CheckIn.dataModified != isModified) {
			dataModified = isModified;
			setProgramTitle();
		}
		summary.update();
	}

	/**
	 * Call this to indicate some update of the team data has
	 * been made.
	 */

	public void updateTeams() {
		int count = tPane.getTabCount();
		for (int i = 0; i < count; i++) {
			Component comp = tPane.getComponentAt(i);
			if (comp instanceof ViewPanel) {
				((ViewPanel) comp).updateTable();
			}
		}
		setDataModified(true);
		// A bulk update of the tables clears undo, since the last change can no longer be undone.
		enableUndo(false);
	}

	/**
	 * Change the status of a team.
	 */

	public void editStatus(Status status) {
		Component comp = tPane.getSelectedComponent();
		if (!(comp instanceof ViewPanel)) {
			return;
		}
		ViewPanel view = (ViewPanel) comp;
		TeamListTable table = view.getTable();
		table.changeStatus(status);
	}

	/**
	 * Let the user select the columns to display.
	 */

	public void viewColumns() {
		SelectFieldsDialog dialog = SelectFieldsDialog.getInstance();
		dialog.showDialog(null);
	}

	/**
	 * Show the team notes.
	 */

	public void viewNotes() {
		Component comp = tPane.getSelectedComponent();
		if (!(comp instanceof ViewPanel)) {
			return;
		}
		ViewPanel view = (ViewPanel) comp;
		TeamListTable table = view.getTable();
		table.showNotes();
	}

	/**
	 * Give a description of the program
	 */

	public void handleAbout() {
		String version = "Version " + Version.getDispVersion() + " : " + Version.getReleaseDate();
		AboutDialog dialog = new AboutDialog(null, "About the Check-In Program",
			"Destination Imagination Check-In Program",
			"Written by Pat Example and Sam Sample",
			version,
			"Copyright (c) 2003-2026, Pat Example, Sam Sample and Lee Placeholder All Rights Reserved",
			Utils.loadImageIcon(Version.getLogoFile()));
		dialog.setVisible(true);
	}

	/**
	 * Give help on the program
	 */

	public void helpContents() {
		// The help file is looked up relative to the working directory: checkin.html first, then
		// checkin.htm.
		File file = new File("checkin.html");
		if (!file.exists()) {
			file = new File("checkin.htm");
		}
		if (!file.exists()) {
			Utils.showWarningMessage("Check-In help file not found");
			return;
		}

		HelpLauncher.launchHelp(file);
	}


	/**
	 * Standard main for a Java application.  It sets the Mac
	 * menu-bar properties and then opens the program window.
	 */

	public static void main(String[] args) {
		// These properties must be set before any Swing window is created, so that Mac OS uses the
		// screen menu bar and the application name.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "DI Check-In");

		try {
			new CheckIn(args.length > 0 ? args[0] : null, true, null);
		} catch (Throwable e) {
			Catcher.getInstance().showDialogAndExit(e);
		}
	}

	/**
	 * Return true if the specified (zero-based) tab is an IC or TC tab.
	 */

	private final boolean isICorTC(int tabNumber) {
		return ((tabNumber == icIndex) || (tabNumber == tcIndex));
	}


	/**
	 * Preselect the team to the current tab as would be
	 * displayed by the last tab.  This is called by
	 * tabChanged()
	 */

	public void preselectTeam(int lastTab, int currentTab) {
		// Carries the row selected on the previous tab over to the same team on the new tab.
		// Nothing happens when no row was selected or when either tab is not a view panel.
		Component comp = tPane.getComponentAt(lastTab);
		if (!(comp instanceof ViewPanel)) {
			return;
		}
		ViewPanel view = (ViewPanel) comp;
		TeamListTable table = view.getTable();
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}

		TeamData team = table.getTeamData(row);

		comp = tPane.getComponentAt(currentTab);
		if (!(comp instanceof ViewPanel)) {
			return;
		}
		view = (ViewPanel) comp;
		table = view.getTable();
		table.selectTeam(team);
	}

	/**
	 * Add a team with the specified information, refreshing the
	 * tables accordingly.
	 */

	public void addTeam(TeamData data) {
		dbase.addTeam(data);
		applyFilter(lastFilter);
		setDataModified(true);
	}

	/**
	 * Modify team data.
	 */

	public void modifyData(TeamData data) {
		dbase.modifyTeam(data);
		applyFilter(lastFilter);
		setDataModified(true);
	}

	/**
	 * Modify team data.
	 */

	public void modifyTeam(String teamId, TeamData data) {
		// Replaces the team by removing it and then adding it again. This allows the team id to
		// change.
		dbase.removeTeam(teamId);
		dbase.addTeam(data);
		applyFilter(lastFilter);
		setDataModified(true);
	}

	/**
	 * Delete a team.
	 */

	public void deleteTeam(TeamData data) {
		dbase.removeTeam(data.getTeamId());
		applyFilter(lastFilter);
		setDataModified(true);
	}

	/**
	 * Set or reset the filter display.
	 */

	public void setFilterDisplay(final boolean visible) {
		ciPanel.setFilterDisplay(visible);
		repack();
	}

	public void fireResetFilter() {
		ciPanel.applyFilterPanel();
	}

	public void repack() {
		ciPanel.repack();
		getContentPane().validate();
	}

	/**
	 * Get the database.
	 * @return class instance of the Database.
	 */
	public Database getDatabase() {
		return dbase;
	}


	/**
	 * This does a check prior to showing the View menu.
	 */

	public void checkViewMenu() {
		// Only the IC and TC tabs count here, so any other view tab also disables these actions.
		boolean notSummary = isICorTC(tPane.getSelectedIndex());
		viewFilterAction.setEnabled(notSummary && !ciPanel.isFilterVisible());
		viewAddFilterAction.setEnabled(notSummary && ciPanel.isFilterVisible() && ciPanel.anyFiltersLeft());
		viewSizeColumnsAction.setEnabled(notSummary);
		viewColumnsAction.setEnabled(notSummary);
		viewNotesAction.setEnabled(notSummary);
		viewTabsAction.setSelected(prefs.getBooleanProperty("ColorizeOtherTabs"));
	}

	public void checkEditMenu() {
		boolean notSummary = isICorTC(tPane.getSelectedIndex());
		editUndoAction.setEnabled(notSummary);
		editAddTeamAction.setEnabled(notSummary);
		editModifyTeamAction.setEnabled(notSummary);
		editDeleteTeamAction.setEnabled(notSummary);
	}
}
