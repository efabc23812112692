package org.dalvibex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size accounts for the rows it wraps into, so a container using it
 * grows in height instead of hiding the components that do not fit on one row.
 */
public class FlowWrapLayout extends FlowLayout {

	/**
	 * Creates the layout with the given alignment and 5 pixel gaps.
	 * @param align FlowLayout.LEFT, CENTER, RIGHT, LEADING or TRAILING
	 */
	public FlowWrapLayout(int align) {
		super(align);
	}

	/**
	 * The preferred size when wrapping at the container's width, or at its parent's width when
	 * the container has none yet; on one row when neither is known.
	 */
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, knownWidth(target), true);
	}

	/**
	 * The minimum size when wrapping at the container's known width.
	 */
	public Dimension minimumLayoutSize(Container target) {
		Dimension d = layoutSize(target, knownWidth(target), false);
		// The reported width is hgap + 1 pixels narrower than the widest row, so the minimum never
		// holds the container at its current width. With hgap 5, a 200 pixel row gives 194.
		d.width -= getHgap() + 1;
		return d;
	}

	/**
	 * The preferred size when the rows wrap at the given total width of the container.
	 * @param target the container laid out
	 * @param maxWidth the container's width, insets included
	 */
	public Dimension preferredLayoutSize(Container target, int maxWidth) {
		return layoutSize(target, maxWidth, true);
	}

	private int knownWidth(Container target) {
		int width = target.getWidth();
		if (width <= 0 && target.getParent() != null) {
			Container parent = target.getParent();
			Insets pin = parent.getInsets();
			width = parent.getWidth() - pin.left - pin.right;
		}
		// Integer.MAX_VALUE means no limit, so every visible component goes on one row.
		return width > 0 ? width : Integer.MAX_VALUE;
	}

	/**
	 * Computes the size with the same row breaking as FlowLayout.layoutContainer.
	 */
	private Dimension layoutSize(Container target, int maxWidth, boolean preferred) {
		// The tree lock keeps the component list unchanged while it is measured, as FlowLayout
		// does.
		synchronized (target.getTreeLock()) {
			int hgap = getHgap(), vgap = getVgap();
			Insets in = target.getInsets();
			// This is computed in long so that extreme widths, such as the Integer.MAX_VALUE for
			// no limit, cannot wrap round. FlowLayout keeps hgap at both ends: a width of 300 with
			// no insets leaves 290.
			long avail = (long) maxWidth - in.left - in.right - hgap * 2L;
			int rowWidth = 0, rowHeight = 0;
			int width = 0, height = 0;
			boolean anyRow = false;
			int n = target.getComponentCount();
			for (int i = 0; i < n; i++) {
				Component m = target.getComponent(i);
				if (!m.isVisible())
					continue;
				Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
				// The first component of a row is always placed, even when wider than avail, so no
				// row is ever empty.
				if (rowWidth == 0 || rowWidth + d.width <= avail) {
					if (rowWidth > 0)
						rowWidth += hgap;
					rowWidth += d.width;
					rowHeight = Math.max(rowHeight, d.height);
				} else {
					width = Math.max(width, rowWidth);
					// vgap goes only between rows here; the outer gaps are added in the return.
					height += (anyRow ? vgap : 0) + rowHeight;
					anyRow = true;
					rowWidth = d.width;
					rowHeight = d.height;
				}
			}
			// This closes the last row. With no visible component, only insets and gaps remain.
			if (rowWidth > 0) {
				width = Math.max(width, rowWidth);
				height += (anyRow ? vgap : 0) + rowHeight;
			}
			return new Dimension(width + in.left + in.right + hgap * 2,
					height + in.top + in.bottom + vgap * 2);
		}
	}
}
