package org.dalvibex.swing.event;

import java.util.EventObject;

/**
 * Event sent by a {@link org.dalvibex.swing.SearchBox} when its search text
 * or its chosen search fields (modifiers) change.
 */
public class SearchEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an event coming from the given search box.
	 *
	 * @param source the search box that changed
	 */
	public SearchEvent(Object source) {
		// The event holds nothing but its source; getSource() returns the search box that changed.
		super(source);
	}
}
