package org.dalvibex.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A modal "About" box showing a logo, the program name, version, authors and
 * copyright, with an OK button that closes it.
 */
public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the dialog, packed and centred on its owner.
	 *
	 * @param owner     the owner frame, may be null
	 * @param title     the dialog title
	 * @param program   the program name
	 * @param authors   the authors line
	 * @param version   the version line
	 * @param copyright the copyright line
	 * @param logo      the logo, may be null
	 */
	public AboutDialog(Frame owner, String title, String program, String authors,
			String version, String copyright, Icon logo) {
		// true makes the dialog modal, so setVisible(true) blocks the caller until the dialog
		// closes.
		super(owner, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		Box texts = Box.createVerticalBox();
		// A null argument leaves its line out.
		if (logo != null) {
			addLine(texts, new JLabel(logo), 12);
		}
		if (program != null) {
			JLabel name = new JLabel(program);
			Font f = name.getFont();
			if (f != null) {
				// Bold, and 4 points larger than the label's default font.
				name.setFont(f.deriveFont(Font.BOLD, f.getSize2D() + 4f));
			}
			addLine(texts, name, 8);
		}
		if (version != null) {
			addLine(texts, new JLabel(version), 8);
		}
		if (authors != null) {
			addLine(texts, new JLabel(authors), 8);
		}
		if (copyright != null) {
			JLabel c = new JLabel(copyright);
			Font f = c.getFont();
			if (f != null) {
				// One point smaller than the label's default font.
				c.setFont(f.deriveFont(f.getSize2D() - 1f));
			}
			// No gap after the last line; the empty border supplies the space below.
			addLine(texts, c, 0);
		}
		texts.setBorder(BorderFactory.createEmptyBorder(16, 16, 8, 16));

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		buttons.add(ok);

		JPanel content = new JPanel(new BorderLayout());
		content.add(texts, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter presses OK, and Escape also closes the dialog.
		getRootPane().setDefaultButton(ok);
		getRootPane().registerKeyboardAction(e -> dispose(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		setResizable(false);
		// pack comes first, because setLocationRelativeTo needs the final size to centre the
		// dialog.
		pack();
		setLocationRelativeTo(owner);
	}

	/** Adds a centred label followed by a gap. */
	private static void addLine(Box box, JLabel label, int gap) {
		// A vertical Box centres a component only when its alignment asks for it.
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		box.add(label);
		if (gap > 0) {
			box.add(Box.createVerticalStrut(gap));
		}
	}
}
