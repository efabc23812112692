package org.dalvibex.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.View;

/**
 * Read-only text that looks like a label and wraps at word boundaries, keeping its "\n" breaks.
 * With a maximum width set, the preferred size is that of the text wrapped at that width.
 */
public class WrappedLabel extends JTextArea {
	private int maximumWidth = 0;

	/**
	 * Creates the label with the given text.
	 */
	public WrappedLabel(String text) {
		super(text);
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setFocusable(false);
	}

	/**
	 * Reapplies the label look after a look-and-feel change.
	 */
	public void updateUI() {
		super.updateUI();
		// This is set after super.updateUI, which installs the text area's own border, opacity and
		// colours; otherwise a look-and-feel change brings back the text field look.
		setOpaque(false);
		setBorder(null);
		if (UIManager.getFont("Label.font") != null)
			setFont(UIManager.getFont("Label.font"));
		if (UIManager.getColor("Label.foreground") != null)
			setForeground(UIManager.getColor("Label.foreground"));
	}

	/**
	 * Sets the width at which the text wraps for its preferred size; 0 or less wraps only at the
	 * component's actual width.
	 */
	public void setMaximumWidth(int width) {
		maximumWidth = width;
		revalidate();
	}

	/**
	 * Returns the wrapping width set by setMaximumWidth.
	 */
	public int getMaximumWidth() {
		return maximumWidth;
	}

	/**
	 * With a maximum width, the size of the text wrapped at that width (narrower when no line
	 * needs it); otherwise the text area's own preferred size.
	 */
	public Dimension getPreferredSize() {
		// An explicit preferred size always wins over the wrapped size.
		if (isPreferredSizeSet() || maximumWidth <= 0 || getUI() == null)
			return super.getPreferredSize();
		Insets in = getInsets();
		FontMetrics fm = getFontMetrics(getFont());
		int natural = 0;
		// A limit of -1 keeps trailing empty lines, so they count toward the height.
		String[] lines = getText().split("\n", -1);
		for (int i = 0; i < lines.length; i++)
			natural = Math.max(natural, fm.stringWidth(lines[i]));
		// A little slack so a line that just fits is not wrapped by rounding.
		natural += 2;
		// The text wraps at its widest line when that is narrower than the maximum, so short text
		// is not padded out. The width is at least 1 pixel.
		int width = Math.min(maximumWidth - in.left - in.right, natural);
		width = Math.max(width, 1);
		View root = getUI().getRootView(this);
		// The root view gets the width and an unlimited height, so it lays out the wrapped lines
		// and reports their height.
		root.setSize(width, Integer.MAX_VALUE / 2);
		int height = (int) Math.ceil(root.getPreferredSpan(View.Y_AXIS));
		return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
	}

	/**
	 * With a maximum width, no smaller than the preferred height.
	 */
	public Dimension getMinimumSize() {
		if (isMinimumSizeSet() || maximumWidth <= 0)
			return super.getMinimumSize();
		Dimension d = getPreferredSize();
		// The width may shrink to the text area's minimum, but the height never goes below that of
		// the wrapped text.
		return new Dimension(Math.min(d.width, super.getMinimumSize().width), d.height);
	}
}
