package org.dalvibex.swing;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of buttons of equal width, aligned left, centre or right in the panel.
 */
public class ButtonPanel extends JPanel {
	/** Buttons at the left. */
	public static final int LEFT = FlowLayout.LEFT;
	/** Buttons in the centre. */
	public static final int CENTER = FlowLayout.CENTER;
	/** Buttons at the right. */
	public static final int RIGHT = FlowLayout.RIGHT;

	/**
	 * One row of equal-width cells, 5 pixels apart. The outer FlowLayout places the whole row by
	 * the alignment.
	 */
	private final JPanel buttons = new JPanel(new GridLayout(1, 0, 5, 0));

	/**
	 * Creates an empty panel.
	 * @param align LEFT, CENTER or RIGHT
	 */
	public ButtonPanel(int align) {
		super(new FlowLayout(align, 5, 5));
		buttons.setOpaque(false);
		add(buttons);
	}

	/**
	 * Creates a panel holding the given buttons in order.
	 * @param align LEFT, CENTER or RIGHT
	 */
	public ButtonPanel(JButton[] buttons, int align) {
		this(align);
		for (int i = 0; i < buttons.length; i++)
			addButton(buttons[i]);
	}

	/**
	 * Adds a button at the end of the row.
	 */
	public void addButton(JButton button) {
		buttons.add(button);
		// Needed when buttons are added after the panel is shown.
		revalidate();
	}
}
