package org.dalvibex.swing;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows a popup menu on the platform's popup trigger (added as a MouseListener), or from the
 * keyboard (added as an ActionListener, for example for F10): over the selected cell when the
 * source is a JTable, else at the centre of the source component.
 */
public class PopupListener extends MouseAdapter implements ActionListener {
	private final JPopupMenu popup;

	/**
	 * Creates a listener that shows the given menu.
	 */
	public PopupListener(JPopupMenu popup) {
		this.popup = popup;
	}

	/**
	 * Shows the menu if the press is the popup trigger (Linux, macOS).
	 */
	public void mousePressed(MouseEvent e) {
		// Platforms differ on whether the press or the release is the trigger, so both are
		// checked.
		maybeShow(e);
	}

	/**
	 * Shows the menu if the release is the popup trigger (Windows).
	 */
	public void mouseReleased(MouseEvent e) {
		maybeShow(e);
	}

	private void maybeShow(MouseEvent e) {
		// JPopupMenu.show needs the invoker's screen location, which a component that is not
		// showing lacks.
		if (e.isPopupTrigger() && e.getComponent() != null && e.getComponent().isShowing()) {
			popup.show(e.getComponent(), e.getX(), e.getY());
			// The event is consumed so that later listeners can tell it was handled.
			e.consume();
		}
	}

	/**
	 * Shows the menu over the selected cell of a JTable source, otherwise at the centre of the
	 * source component.
	 */
	public void actionPerformed(ActionEvent e) {
		// An action from a source that is not a component, such as a Timer, is ignored.
		if (!(e.getSource() instanceof Component))
			return;
		Component c = (Component) e.getSource();
		if (!c.isShowing())
			return;
		// The default is the centre: a 200 by 100 component gives (100, 50).
		int x = c.getWidth() / 2, y = c.getHeight() / 2;
		if (c instanceof JTable) {
			JTable table = (JTable) c;
			int row = table.getSelectedRow();
			int col = table.getSelectedColumn();
			if (row >= 0) {
				// a row selected without a column (selectTeam) uses the row's first cell
				Rectangle r = table.getCellRect(row, Math.max(col, 0), true);
				// The cell is scrolled into view first, so the menu appears over a visible cell.
				table.scrollRectToVisible(r);
				x = r.x + r.width / 2;
				y = r.y + r.height / 2;
			} else {
				// With no row selected, the menu is centred on the visible part, since a table in
				// a scroll pane can be taller than its viewport.
				Rectangle vis = table.getVisibleRect();
				x = vis.x + vis.width / 2;
				y = vis.y + vis.height / 2;
			}
		}
		popup.show(c, x, y);
	}
}
