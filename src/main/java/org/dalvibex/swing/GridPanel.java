package org.dalvibex.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A panel built line by line, whose columns line up across the lines. A line is either one
 * component across the whole width, an array of components taking one column each, or a
 * separator.
 */
public class GridPanel extends JPanel {
	/**
	 * This is the grid row of the next line. Every add method uses it and then increments it once.
	 */
	private int row = 0;
	private final Insets cellInsets = new Insets(1, 2, 1, 2);

	/**
	 * Creates an empty panel.
	 */
	public GridPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Adds a line holding one component at the left, spanning every column.
	 */
	public void addLine(Component c) {
		GridBagConstraints gbc = constraints(0);
		// REMAINDER spans to the last column, so a long component does not widen column 0.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(c, gbc);
		row++;
	}

	/**
	 * Adds a line with one component in each column, starting at the first. Each cell fills the
	 * width of its column, so components of a column line up and a label's own alignment applies.
	 * A single component spans the whole line.
	 */
	public void addLine(Component[] cs) {
		if (cs.length == 1) {
			addLine(cs[0]);
			return;
		}
		for (int i = 0; i < cs.length; i++) {
			GridBagConstraints gbc = constraints(i);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			// A null entry leaves its column empty on this line, and later entries keep their
			// columns.
			if (cs[i] != null)
				add(cs[i], gbc);
		}
		row++;
	}

	/**
	 * Adds a horizontal line across the whole width.
	 */
	public void addSeparator() {
		GridBagConstraints gbc = constraints(0);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The separator gets its own vertical spacing and no side spacing, instead of the cell
		// insets.
		gbc.insets = new Insets(3, 0, 3, 0);
		add(new JSeparator(), gbc);
		row++;
	}

	private GridBagConstraints constraints(int column) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		// Every cell shares this Insets instance, so it must not be changed in place.
		gbc.insets = cellInsets;
		return gbc;
	}
}
