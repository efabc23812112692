package org.dalvibex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid like GridLayout, filled row by row, except that each row is as tall as the tallest
 * component in it and each column as wide as the widest component in it. Space beyond the
 * preferred size, or lacking from it, is shared among the rows and columns in proportion to
 * their preferred sizes.
 */
public class FlexGridLayout implements LayoutManager {
	private final int rows, cols, hgap, vgap;

	/**
	 * Creates the layout. One of rows and cols may be 0, meaning as many as the components need.
	 * @param rows the number of rows, or 0
	 * @param cols the number of columns, or 0
	 * @param hgap the gap between columns
	 * @param vgap the gap between rows
	 */
	public FlexGridLayout(int rows, int cols, int hgap, int vgap) {
		// With both zero, the shape cannot be worked out from the number of components.
		if (rows == 0 && cols == 0)
			throw new IllegalArgumentException("rows and cols cannot both be zero");
		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/** Not used. */
	public void addLayoutComponent(String name, Component comp) {
	}

	/** Not used. */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * The sum of the preferred column widths and row heights, with gaps and insets.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	/**
	 * The sum of the minimum column widths and row heights, with gaps and insets.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	/** Returns {rows, cols} for n components. */
	private int[] shape(int n) {
		// When rows is positive, the columns follow from the count and cols is ignored. For
		// example, rows 2 with 5 components gives 3 columns. No components gives 1 by 1.
		int r = rows, c = cols;
		if (r > 0)
			c = Math.max(1, (n + r - 1) / r);
		else
			r = Math.max(1, (n + c - 1) / c);
		return new int[] { r, c };
	}

	/** Fills the widths and heights of the columns and rows from the components' sizes. */
	private void measure(Container parent, int[] widths, int[] heights, boolean preferred) {
		int c = widths.length;
		int n = parent.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = parent.getComponent(i);
			Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
			int row = i / c, col = i % c;
			// Keeps the row index inside the heights array.
			if (row >= heights.length)
				break;
			widths[col] = Math.max(widths[col], d.width);
			heights[row] = Math.max(heights[row], d.height);
		}
	}

	private Dimension size(Container parent, boolean preferred) {
		// The tree lock keeps the components from changing while they are measured.
		synchronized (parent.getTreeLock()) {
			int[] s = shape(parent.getComponentCount());
			int[] widths = new int[s[1]], heights = new int[s[0]];
			measure(parent, widths, heights, preferred);
			Insets in = parent.getInsets();
			// Gaps come only between cells, hence the count minus one.
			return new Dimension(sum(widths) + (s[1] - 1) * hgap + in.left + in.right,
					sum(heights) + (s[0] - 1) * vgap + in.top + in.bottom);
		}
	}

	private static int sum(int[] a) {
		int t = 0;
		for (int i = 0; i < a.length; i++)
			t += a[i];
		return t;
	}

	private static int sum(int[] a, int count) {
		int t = 0;
		for (int i = 0; i < count; i++)
			t += a[i];
		return t;
	}

	/**
	 * Sizes the rows and columns from the preferred sizes, scaled to the container, and gives
	 * each component its whole cell.
	 */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			if (n == 0)
				return;
			int[] s = shape(n);
			int[] widths = new int[s[1]], heights = new int[s[0]];
			// Only preferred sizes are measured here, whether the container is larger or smaller
			// than they ask.
			measure(parent, widths, heights, true);
			Insets in = parent.getInsets();
			widths = scaled(widths, parent.getWidth() - in.left - in.right - (s[1] - 1) * hgap);
			heights = scaled(heights, parent.getHeight() - in.top - in.bottom - (s[0] - 1) * vgap);
			int y = in.top;
			for (int r = 0; r < s[0]; r++) {
				int x = in.left;
				for (int c = 0; c < s[1]; c++) {
					int i = r * s[1] + c;
					// Cells after the last component stay empty but still take their column's
					// width.
					if (i < n)
						parent.getComponent(i).setBounds(x, y, widths[c], heights[r]);
					x += widths[c] + hgap;
				}
				y += heights[r] + vgap;
			}
		}
	}

	/** Returns the sizes scaled to add up to total, in proportion to their values. */
	private static int[] scaled(int[] pref, int total) {
		int[] out = pref.clone();
		int have = sum(pref);
		// The preferred sizes are kept when they are all zero or when there is less room than the
		// gaps need.
		if (have <= 0 || total < 0 || have == total)
			return out;
		int used = 0;
		for (int i = 0; i < pref.length; i++) {
			// Each size is the difference of two rounded running totals, so the sizes add up to
			// exactly total. For example, {10, 20, 30} scaled to 120 gives ends 20, 60 and 120, so
			// sizes 20, 40 and 60.
			int end = (int) Math.round((double) total * sum(pref, i + 1) / have);
			out[i] = end - used;
			used = end;
		}
		return out;
	}
}
