package org.dalvibex.swing;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A column of arrow buttons. The buttons are indexed 0 right, 1 left, 2 up, 3 down, in the order
 * of the constructor's flags; only the flagged ones are shown. Each button calls the matching
 * doCommand method, which subclasses override.
 */
public class ArrowPanel extends JPanel {
	/** Index of the right arrow. */
	public static final int RIGHT = 0;
	/** Index of the left arrow. */
	public static final int LEFT = 1;
	/** Index of the up arrow. */
	public static final int UP = 2;
	/** Index of the down arrow. */
	public static final int DOWN = 3;

	/**
	 * In index order RIGHT, LEFT, UP, DOWN, so DIRECTIONS[i] is the arrow for index i.
	 */
	private static final int[] DIRECTIONS = { SwingConstants.EAST, SwingConstants.WEST,
			SwingConstants.NORTH, SwingConstants.SOUTH };

	private final BasicArrowButton[] buttons = new BasicArrowButton[4];

	/**
	 * Creates the panel with the flagged arrows, top to bottom in index order.
	 */
	public ArrowPanel(boolean right, boolean left, boolean up, boolean down) {
		// One column with any number of rows, 5 pixels apart.
		super(new GridLayout(0, 1, 0, 5));
		setOpaque(false);
		boolean[] shown = { right, left, up, down };
		// All four buttons are made even when hidden, so setEnabled and setToolTipText work for
		// any index from 0 to 3.
		for (int i = 0; i < 4; i++) {
			buttons[i] = new BasicArrowButton(DIRECTIONS[i]) {
				public Dimension getPreferredSize() {
					// Every arrow is a fixed 24 by 24 pixels.
					return new Dimension(24, 24);
				}

				public Dimension getMaximumSize() {
					return getPreferredSize();
				}
			};
			// Copied into a final local, so each listener keeps its own iteration's index.
			final int index = i;
			buttons[i].addActionListener(e -> doCommand(index));
			if (shown[i])
				add(buttons[i]);
		}
	}

	private void doCommand(int index) {
		switch (index) {
		case RIGHT:
			doCommandRight();
			break;
		case LEFT:
			doCommandLeft();
			break;
		case UP:
			doCommandUp();
			break;
		// Any index other than 0, 1 or 2 is treated as DOWN.
		default:
			doCommandDown();
		}
	}

	/** Called by the right arrow; does nothing here. */
	public void doCommandRight() {
	}

	/** Called by the left arrow; does nothing here. */
	public void doCommandLeft() {
	}

	/** Called by the up arrow; does nothing here. */
	public void doCommandUp() {
	}

	/** Called by the down arrow; does nothing here. */
	public void doCommandDown() {
	}

	/**
	 * Enables or disables the button at the index (0 right, 1 left, 2 up, 3 down).
	 */
	public void setEnabled(int index, boolean enabled) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to 3.
		buttons[index].setEnabled(enabled);
	}

	/**
	 * Sets the tooltip of the button at the index (0 right, 1 left, 2 up, 3 down).
	 */
	public void setToolTipText(int index, String text) {
		buttons[index].setToolTipText(text);
	}

	/**
	 * Keeps the panel at its preferred size in box layouts.
	 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
