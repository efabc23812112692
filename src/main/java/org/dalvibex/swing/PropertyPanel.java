package org.dalvibex.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A page of preferences shown in a {@link PropertyDialog}: a title on top and
 * the controls, given with {@link #addMainPanel(JComponent)}, below.
 * Subclasses load, check and store their values.
 */
public abstract class PropertyPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final String title;
	private JComponent mainPanel;

	/**
	 * Creates a panel with the given title shown at its top.
	 *
	 * @param title the title
	 */
	public PropertyPanel(String title) {
		// The 8 pixel vertical gap separates the title from the controls.
		super(new BorderLayout(0, 8));
		this.title = title;
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// A null or empty title gives no label, and the controls start at the top.
		if (title != null && title.length() > 0) {
			JLabel label = new JLabel(title);
			Font f = label.getFont();
			if (f != null) {
				// The title is the label font, bold and 2 points larger: 12 becomes 14.
				label.setFont(f.deriveFont(Font.BOLD, f.getSize2D() + 2f));
			}
			// A look and feel may not define this colour, hence the gray fallback.
			Color line = UIManager.getColor("Separator.foreground");
			label.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(0, 0, 1, 0, line != null ? line : Color.GRAY),
					BorderFactory.createEmptyBorder(0, 0, 4, 0)));
			add(label, BorderLayout.NORTH);
		}
	}

	/**
	 * @return the title of this panel
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the component holding the controls, replacing any earlier one.
	 *
	 * @param panel the controls
	 */
	public void addMainPanel(JComponent panel) {
		// BorderLayout keeps an earlier CENTER component as a child, so it is removed first.
		if (mainPanel != null) {
			remove(mainPanel);
		}
		mainPanel = panel;
		add(panel, BorderLayout.CENTER);
		// The panel may already be on screen.
		revalidate();
		repaint();
	}

	/**
	 * Loads the stored values into the controls, dropping any edits.
	 */
	public abstract void revertValues();

	/**
	 * Checks the values in the controls before they are stored.
	 *
	 * @throws Exception if a value is not acceptable; an
	 *         {@code org.dalvibex.util.UserInputWarning} is shown as a warning
	 */
	public abstract void checkValues() throws Exception;

	/**
	 * Stores the values of the controls.
	 */
	public abstract void setValues();
}
