package org.dalvibex.swing;

import javax.swing.Icon;

/**
 * One page of a {@link PropertyDialog}: its name, icon, panel and tool tip.
 */
public class PropTabItem {
	/**
	 * All fields are final; a page description never changes after it is made.
	 */
	private final String name;
	private final Icon icon;
	private final PropertyPanel panel;
	private final String tip;

	/**
	 * Creates a page description.
	 *
	 * @param name  the text on the tab or bar button
	 * @param icon  the icon on the tab or bar button, may be null
	 * @param panel the panel holding the page's controls
	 * @param tip   the tool tip, may be null
	 */
	public PropTabItem(String name, Icon icon, PropertyPanel panel, String tip) {
		// Nothing is checked here; name, icon, panel and tip go to the tab or bar button as given.
		this.name = name;
		this.icon = icon;
		this.panel = panel;
		this.tip = tip;
	}

	/**
	 * @return the text on the tab or bar button
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the icon, possibly null
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * @return the panel of this page
	 */
	public PropertyPanel getPanel() {
		return panel;
	}

	/**
	 * @return the tool tip, possibly null
	 */
	public String getTip() {
		return tip;
	}
}
