package org.dalvibex.swing;

/**
 * An ArrowPanel with a right arrow (button 0, doCommandRight) above a left arrow (button 1,
 * doCommandLeft), for moving entries between two lists side by side.
 */
public class LRArrowPanel extends ArrowPanel {

	/**
	 * Creates the panel with its two arrows.
	 */
	public LRArrowPanel() {
		// The two true flags give the right and left arrows named above.
		super(true, true, false, false);
	}
}
