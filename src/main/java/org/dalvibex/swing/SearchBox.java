package org.dalvibex.swing;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dalvibex.swing.event.SearchEvent;
import org.dalvibex.swing.event.SearchListener;

/**
 * A search field with a small button that pops up the names of the fields to
 * search (the modifiers) as check items. Listeners hear of every edit of the
 * text and every tick the user changes.
 */
public class SearchBox extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField field;
	private final JButton button = new JButton("\u25BC");
	private final JPopupMenu popup = new JPopupMenu();
	/**
	 * These are kept in popup order, which getSelectedModifiers relies on.
	 */
	private final List<JCheckBoxMenuItem> modifierItems = new ArrayList<JCheckBoxMenuItem>();
	/**
	 * A listener added twice hears twice, and remove drops one occurrence.
	 */
	private final List<SearchListener> listeners = new ArrayList<SearchListener>();

	/**
	 * Creates a search box.
	 *
	 * @param columns the width of the text field in columns
	 */
	public SearchBox(int columns) {
		super(new BorderLayout(2, 0));
		field = new JTextField(columns);
		field.setToolTipText("Search text");
		// setText can arrive as a removal followed by an insertion, so listeners may hear twice
		// for one change.
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				fireTextChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				fireTextChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				fireTextChanged();
			}
		});
		button.setMargin(new Insets(0, 2, 0, 2));
		// The button is not focusable, so clicking it leaves the focus in the text field.
		button.setFocusable(false);
		button.setToolTipText("Choose the fields to search");
		// The menu opens just below the button, at y equal to its height.
		button.addActionListener(e -> popup.show(button, 0, button.getHeight()));
		add(button, BorderLayout.WEST);
		add(field, BorderLayout.CENTER);
	}

	/**
	 * Adds a listener for text and modifier changes.
	 *
	 * @param l the listener
	 */
	public void addSearchListener(SearchListener l) {
		listeners.add(l);
	}

	/**
	 * Removes a listener.
	 *
	 * @param l the listener
	 */
	public void removeSearchListener(SearchListener l) {
		listeners.remove(l);
	}

	/**
	 * @return the search text
	 */
	public String getSearchText() {
		return field.getText();
	}

	/**
	 * Empties the search text.
	 */
	public void clearSearch() {
		field.setText("");
	}

	/**
	 * Sets the names offered in the popup, all unticked.
	 *
	 * @param names the field names
	 */
	public void setModifierNames(String[] names) {
		// The old items go with their listeners and their ticks.
		popup.removeAll();
		modifierItems.clear();
		// Null means no modifiers and leaves the popup empty.
		if (names == null) {
			return;
		}
		for (String name : names) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);
			// Action events come from user clicks, not from setSelected, so setSelectedModifiers
			// notifies no one.
			item.addActionListener(e -> fireModifiersChanged());
			popup.add(item);
			modifierItems.add(item);
		}
	}

	/**
	 * Ticks exactly the given names.
	 *
	 * @param names the names to tick
	 */
	public void setSelectedModifiers(String[] names) {
		// Names the popup does not hold are ignored.
		List<String> wanted = new ArrayList<String>();
		if (names != null) {
			for (String n : names) {
				wanted.add(n);
			}
		}
		for (JCheckBoxMenuItem item : modifierItems) {
			item.setSelected(wanted.contains(item.getText()));
		}
	}

	/**
	 * @return the ticked names, in popup order
	 */
	public String[] getSelectedModifiers() {
		List<String> list = new ArrayList<String>();
		for (JCheckBoxMenuItem item : modifierItems) {
			if (item.isSelected()) {
				list.add(item.getText());
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Returns a text made of the ticked names and the search text, which
	 * changes whenever either changes.
	 *
	 * @return the encoded filter
	 */
	public String getEncodedFilter() {
		// With Name and Club ticked and the text ann, this gives "Name,Club|ann". With nothing
		// ticked and no text, it gives "|".
		return String.join(",", getSelectedModifiers()) + "|" + getSearchText();
	}

	/**
	 * Gives the focus to the text field.
	 */
	@Override
	public void requestFocus() {
		// Focus requests on the box go to the text field, so typing starts at once.
		field.requestFocus();
	}

	/**
	 * Gives the focus to the text field.
	 */
	@Override
	public boolean requestFocus(boolean temporary) {
		return field.requestFocus(temporary);
	}

	/**
	 * Gives the focus to the text field.
	 */
	@Override
	public boolean requestFocusInWindow() {
		return field.requestFocusInWindow();
	}

	/**
	 * Gives the focus to the text field.
	 */
	@Override
	@Deprecated
	public boolean requestDefaultFocus() {
		return field.requestFocusInWindow();
	}

	private void fireTextChanged() {
		SearchEvent e = new SearchEvent(this);
		// The listeners are copied so that one can add or remove listeners while being notified.
		for (SearchListener l : new ArrayList<SearchListener>(listeners)) {
			l.searchTextChanged(e);
		}
	}

	private void fireModifiersChanged() {
		SearchEvent e = new SearchEvent(this);
		for (SearchListener l : new ArrayList<SearchListener>(listeners)) {
			l.searchModifiersChanged(e);
		}
	}
}
