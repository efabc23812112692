package org.dalvibex.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.dalvibex.util.UserInputWarning;

/**
 * A modal preferences dialog made of {@link PropertyPanel} pages. Subclasses
 * add the pages in {@link #addAllTabs()}. The pages are shown either as tabs
 * or as an "Outlook bar": a column of icon buttons on the left choosing the
 * page shown on the right. OK checks and stores every page, then calls
 * {@link #writePrefs()}; Cancel or Escape just closes.
 */
public abstract class PropertyDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the pages in the order added. An index here is also the tab index, the bar button
	 * index and the card name.
	 */
	private final List<PropTabItem> items = new ArrayList<PropTabItem>();
	private final JPanel center = new JPanel(new BorderLayout());
	/**
	 * usingTabs is the requested mode and showingTabs the mode currently built; they can differ
	 * before the first show.
	 */
	private boolean usingTabs = true;
	/**
	 * This is set once, on first show. Before that, addTab only stores the page.
	 */
	private boolean built;
	private boolean showingTabs;
	/**
	 * This is the current page index, kept across switches between tabs and bar.
	 */
	private int selected;
	private JTabbedPane tabbedPane;
	private JPanel cardPanel;
	/**
	 * This parallels items while the bar is shown and is empty with tabs.
	 */
	private final List<AbstractButton> barButtons = new ArrayList<AbstractButton>();

	/**
	 * Creates the dialog; the pages are added and laid out when it is first
	 * shown.
	 *
	 * @param owner the owner frame, may be null
	 * @param title the dialog title
	 */
	public PropertyDialog(Frame owner, String title) {
		super(owner, title, true);
		// Closing the window disposes it like Cancel, so nothing is stored.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> doOK());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> doCancel());
		// One row in a GridLayout gives OK and Cancel equal widths, 6 pixels apart.
		JPanel row = new JPanel(new GridLayout(1, 0, 6, 0));
		row.add(ok);
		row.add(cancel);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		buttons.add(row);

		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel content = new JPanel(new BorderLayout());
		content.add(center, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);

		// Enter presses OK.
		getRootPane().setDefaultButton(ok);
		// Escape anywhere in the window cancels.
		getRootPane().registerKeyboardAction(e -> doCancel(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Adds every page by calling {@link #addTab(PropTabItem)}.
	 */
	public abstract void addAllTabs();

	/**
	 * Adds a page to the dialog.
	 *
	 * @param item the page
	 */
	public void addTab(PropTabItem item) {
		items.add(item);
		// Once built, the centre is rebuilt at once so that a page added later appears; the dialog
		// is not repacked here.
		if (built) {
			layoutPages(showingTabs);
		}
	}

	/**
	 * Tells whether the pages are first shown as tabs (true) or as an Outlook
	 * bar (false). Subclasses may override it to read a preference.
	 *
	 * @return true for tabs
	 */
	public boolean isUsingTabs() {
		return usingTabs;
	}

	/**
	 * Switches between tabs and the Outlook bar, at once if the dialog is
	 * already built.
	 *
	 * @param tabs true for tabs, false for the Outlook bar
	 */
	public void setUsingTabs(boolean tabs) {
		usingTabs = tabs;
		// The centre is rebuilt only when the mode actually changes; before building, the flag is
		// just stored for the first show.
		if (built && tabs != showingTabs) {
			layoutPages(tabs);
			// The bar and the tabs need different sizes, hence the repack.
			pack();
		}
	}

	/**
	 * Called after every page stored its values when OK is pressed. Does
	 * nothing here.
	 */
	protected void writePrefs() {
	}

	/**
	 * Reloads every page's values, lays the dialog out and centres it on its
	 * owner before it becomes visible.
	 */
	@Override
	@Deprecated
	public void show() {
		// This runs only when the dialog is becoming visible, so showing it again while open keeps
		// the user's edits.
		if (!isVisible()) {
			if (!built) {
				built = true;
				addAllTabs();
				// isUsingTabs is called rather than the field, so an overriding subclass chooses
				// the first mode.
				layoutPages(isUsingTabs());
			}
			for (PropTabItem item : items) {
				// Values are reloaded on every showing, so edits from a cancelled showing are
				// dropped.
				item.getPanel().revertValues();
			}
			// Packing and placing come before super.show, which blocks until a modal dialog
			// closes.
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.show();
	}

	/**
	 * Checks every page, then stores them, writes the preferences and closes.
	 * A page whose check fails is selected and the dialog stays open.
	 */
	protected void doOK() {
		// Every page is checked before any is stored, so one failure leaves all stored values
		// untouched.
		for (int i = 0; i < items.size(); i++) {
			try {
				items.get(i).getPanel().checkValues();
			} catch (UserInputWarning w) {
				selectPage(i);
				JOptionPane.showMessageDialog(this, w.getMessage(), "Warning",
						JOptionPane.WARNING_MESSAGE);
				return;
			} catch (Exception e) {
				selectPage(i);
				// An exception without a message is shown by its toString.
				String msg = e.getMessage() != null ? e.getMessage() : e.toString();
				JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// Values are stored in page order, only after all checks have passed.
		for (PropTabItem item : items) {
			item.getPanel().setValues();
		}
		writePrefs();
		dispose();
	}

	/**
	 * Closes the dialog without storing anything.
	 */
	protected void doCancel() {
		dispose();
	}

	/** Rebuilds the centre of the dialog as tabs or as an Outlook bar. */
	private void layoutPages(boolean tabs) {
		// This keeps the tab the user picked. With the bar, selectPage already records it.
		if (tabbedPane != null && showingTabs) {
			selected = tabbedPane.getSelectedIndex();
		}
		// The index is clamped: if 3 was selected but only 2 pages remain, page 0 is shown.
		if (selected < 0 || selected >= items.size()) {
			selected = 0;
		}
		// Each page panel is added to the new container, which takes it out of the old one, since
		// a component has one parent.
		center.removeAll();
		tabbedPane = null;
		cardPanel = null;
		barButtons.clear();
		showingTabs = tabs;
		if (tabs) {
			tabbedPane = new JTabbedPane();
			for (PropTabItem item : items) {
				tabbedPane.addTab(item.getName(), item.getIcon(), item.getPanel(), item.getTip());
			}
			center.add(tabbedPane, BorderLayout.CENTER);
		} else {
			cardPanel = new JPanel(new CardLayout());
			// One column with rows as needed gives equal sized buttons.
			JPanel bar = new JPanel(new GridLayout(0, 1, 0, 4));
			ButtonGroup group = new ButtonGroup();
			for (int i = 0; i < items.size(); i++) {
				PropTabItem item = items.get(i);
				JToggleButton b = new JToggleButton(item.getName(), item.getIcon());
				b.setVerticalTextPosition(AbstractButton.BOTTOM);
				b.setHorizontalTextPosition(AbstractButton.CENTER);
				b.setToolTipText(item.getTip());
				final int index = i;
				b.addActionListener(e -> selectPage(index));
				group.add(b);
				bar.add(b);
				barButtons.add(b);
				// Card names are the indices as text, matching selectPage.
				cardPanel.add(item.getPanel(), String.valueOf(i));
			}
			JPanel barHolder = new JPanel(new BorderLayout());
			barHolder.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(4, 4, 4, 4)));
			// In NORTH, the buttons keep their preferred height at the top instead of stretching.
			barHolder.add(bar, BorderLayout.NORTH);
			JPanel west = new JPanel(new BorderLayout());
			west.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
			west.add(barHolder, BorderLayout.CENTER);
			center.add(west, BorderLayout.WEST);
			center.add(cardPanel, BorderLayout.CENTER);
		}
		// With no pages, nothing is selected; the bar would have no button at index 0.
		if (!items.isEmpty()) {
			selectPage(selected);
		}
		center.revalidate();
		center.repaint();
	}

	/** Shows the page at the given index. */
	private void selectPage(int index) {
		// The index must be within items; with the bar, barButtons.get throws otherwise.
		selected = index;
		if (tabbedPane != null) {
			tabbedPane.setSelectedIndex(index);
		} else if (cardPanel != null) {
			// Selecting a button in the group deselects the others.
			barButtons.get(index).setSelected(true);
			((CardLayout) cardPanel.getLayout()).show(cardPanel, String.valueOf(index));
		}
	}
}
