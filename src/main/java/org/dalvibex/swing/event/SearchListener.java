package org.dalvibex.swing.event;

import java.util.EventListener;

/**
 * Listener told about changes in a {@link org.dalvibex.swing.SearchBox}.
 */
public interface SearchListener extends EventListener {
	/**
	 * Called after every edit of the search text.
	 *
	 * @param e the event
	 */
	void searchTextChanged(SearchEvent e);

	/**
	 * Called after the user ticks or unticks one of the search fields.
	 *
	 * @param e the event
	 */
	void searchModifiersChanged(SearchEvent e);
}
