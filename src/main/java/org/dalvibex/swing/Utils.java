package org.dalvibex.swing;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Small helpers for dialogs, icons and windows.
 */

public class Utils {
	/**
	 * Show a warning message.
	 */
	public static void showWarningMessage(String message) {
		showWarningMessage(null, message);
	}

	/**
	 * Show a warning message over a component.
	 */
	public static void showWarningMessage(Component parent, String message) {
		showWarningMessage(parent, "Warning", message);
	}

	/**
	 * Show a warning message with a title over a component.
	 */
	public static void showWarningMessage(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Show an error message.
	 */
	public static void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Ask a Yes/No question; returns true for Yes.
	 */
	public static boolean showConfirmDialog(String message) {
		return showConfirmDialog(null, "Please Confirm", message);
	}

	/**
	 * Ask a Yes/No question with a title over a component; returns true for Yes.
	 */
	public static boolean showConfirmDialog(Component parent, String title, String message) {
		// Only YES_OPTION counts as Yes; any other result gives false.
		return Dialog.showConfirmDialog(parent, title, message) == JOptionPane.YES_OPTION;
	}

	/**
	 * Return the platform's modifier for menu shortcuts (Ctrl, or Command on a Mac).
	 */
	public static int getMenuMask() {
		// The toolkit cannot be asked without a display, so headless runs use Ctrl.
		if (GraphicsEnvironment.isHeadless()) {
			return InputEvent.CTRL_DOWN_MASK;
		}
		// The Ex form returns the *_DOWN_MASK bits, the same kind as the headless value.
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
	}

	/**
	 * Load an icon from a classpath resource; null where absent.
	 */
	public static ImageIcon loadImageIcon(String path) {
		// The path is taken from the classpath root, so a leading slash does not belong in it.
		URL url = Utils.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * Keep the window inside the screen.
	 */
	public static void fixWindow(Window window) {
		fixWindow(window, true, true);
	}

	/**
	 * Keep the window inside the screen, shrinking its width and
	 * height to the screen where asked.
	 */
	public static void fixWindow(Window window, boolean fixWidth, boolean fixHeight) {
		// This is the usable area of the screen the window is on: its bounds less the insets taken
		// by task or menu bars.
		Rectangle screen = window.getGraphicsConfiguration().getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());
		screen.x += insets.left;
		screen.y += insets.top;
		screen.width -= insets.left + insets.right;
		screen.height -= insets.top + insets.bottom;

		Rectangle r = window.getBounds();
		// The size is shrunk first, so the position clamp below works with a size that fits.
		if (fixWidth && r.width > screen.width) {
			r.width = screen.width;
		}
		if (fixHeight && r.height > screen.height) {
			r.height = screen.height;
		}
		// The left edge is kept between screen.x and the last place where the right edge still
		// fits. With a screen 1920 wide, an 800-wide window at x 1500 moves to 1120. A window
		// still wider than the screen starts at screen.x.
		r.x = Math.max(screen.x, Math.min(r.x, screen.x + screen.width - r.width));
		r.y = Math.max(screen.y, Math.min(r.y, screen.y + screen.height - r.height));
		window.setBounds(r);
	}

	/**
	 * Center the window over its owner, or on the screen.
	 */
	public static void centerWindow(Window window) {
		// A null owner centres the window on the screen.
		window.setLocationRelativeTo(window.getOwner());
	}

	/**
	 * Request the focus for a component later, on the event thread.
	 */
	public static void requestFocus(final Component comp) {
		// This runs after the events already queued, such as those showing the component.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				comp.requestFocus();
			}
		});
	}
}
