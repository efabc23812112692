package org.dalvibex.swing;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A JPanel laid out by a BoxLayout.
 */
public class BoxPanel extends JPanel {

	/**
	 * Creates a panel with a BoxLayout along the given axis.
	 * @param axis BoxLayout.X_AXIS or BoxLayout.Y_AXIS
	 */
	public BoxPanel(int axis) {
		// BoxLayout works only for the one container it is given, so it is made with this after
		// construction rather than passed to super.
		setLayout(new BoxLayout(this, axis));
	}

	/**
	 * Creates a panel that lays its components out left to right.
	 */
	public static BoxPanel createHorizontalBox() {
		return new BoxPanel(BoxLayout.X_AXIS);
	}

	/**
	 * Creates a panel that lays its components out top to bottom.
	 */
	public static BoxPanel createPagedBox() {
		return new BoxPanel(BoxLayout.Y_AXIS);
	}
}
