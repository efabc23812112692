package org.dalvibex.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A border that sets a button into its top edge, where a TitledBorder puts its title. The button
 * is only painted, not added to the component, so the border passes the component's mouse
 * presses and clicks on the button's spot to the button.
 */
public class ButtonBorder implements Border {
	/** Space between the component's edges and the border. */
	private static final int EDGE = 2;
	/** Distance of the button from the inner border's left edge. */
	private static final int INDENT = 5;
	/** Space between the border and the component's contents. */
	private static final int PAD = 2;

	private final AbstractButton button;
	private final JComponent component;
	private final Border border;

	/**
	 * Creates the border and listens to the component's mouse for clicks on the button.
	 * @param button the button drawn in the top edge
	 * @param component the component this border is set on
	 * @param border the border drawn around the component, or null
	 */
	public ButtonBorder(AbstractButton button, JComponent component, Border border) {
		this.button = button;
		this.component = component;
		this.border = border;
		// The button is in no window, so changes to its state appear only when the component
		// repaints.
		button.addChangeListener(e -> component.repaint());
		MouseAdapter mouse = new MouseAdapter() {
			private boolean pressed = false;

			public void mousePressed(MouseEvent e) {
				// Only a left press on an enabled button's spot starts a press. Other presses are
				// ignored until the next one.
				pressed = inButton(e) && e.getButton() == MouseEvent.BUTTON1;
				if (pressed) {
					ButtonModel m = ButtonBorder.this.button.getModel();
					m.setArmed(true);
					m.setPressed(true);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (!pressed)
					return;
				pressed = false;
				ButtonModel m = ButtonBorder.this.button.getModel();
				// Disarmed first: releasing an armed model would fire the action a second time.
				m.setArmed(false);
				m.setPressed(false);
				// The click fires only if the release is still over the button, as with an
				// ordinary button.
				if (inButton(e))
					ButtonBorder.this.button.doClick(0);
			}
		};
		component.addMouseListener(mouse);
	}

	private boolean inButton(MouseEvent e) {
		// The rectangle for a border painted at 0, 0 is in the component's own coordinates, which
		// is where mouse points arrive.
		return button.isEnabled() && getButtonRect(component, 0, 0).contains(e.getPoint());
	}

	private Insets innerInsets(Component c) {
		return border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(c);
	}

	/**
	 * The rectangle where the button is painted, for a border painted at x, y.
	 */
	protected Rectangle getButtonRect(Component c, int x, int y) {
		Dimension d = button.getPreferredSize();
		Insets in = innerInsets(c);
		// The button's top is level with the border's top. Its left comes after the edge, the
		// inner border's left inset and the indent.
		return new Rectangle(x + EDGE + in.left + INDENT, y, d.width, d.height);
	}

	/** The distance from the top to where the inner border starts: the line crosses the button. */
	private int borderTop(Component c) {
		int h = button.getPreferredSize().height;
		int line = innerInsets(c).top;
		// Centres the inner border's top line on the button. For example, a 20-pixel button and a
		// 2-pixel line give (20 - 2) / 2 = 9. The result is never less than EDGE.
		return Math.max(EDGE, (h - line) / 2);
	}

	/**
	 * Paints the inner border, broken where the button sits, then the button.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Rectangle r = getButtonRect(c, x, y);
		if (border != null) {
			int top = borderTop(c);
			// A copy, so the changed clip does not reach the caller's graphics.
			Graphics g2 = g.create();
			Shape clip = g2.getClip();
			Area area = new Area(clip != null ? clip : new Rectangle(x, y, width, height));
			// The gap is 2 pixels wider than the button on each side, so the line stops short of
			// it.
			area.subtract(new Area(new Rectangle(r.x - 2, r.y, r.width + 4, r.height)));
			g2.setClip(area);
			border.paintBorder(c, g2, x + EDGE, y + top, width - 2 * EDGE, height - top - EDGE);
			g2.dispose();
		}
		// No container lays the button out, so it is given its size and laid out here before it is
		// painted.
		button.setSize(r.width, r.height);
		button.doLayout();
		// Translated to the button's spot, because the button paints from its own 0, 0.
		Graphics bg = g.create(r.x, r.y, r.width, r.height);
		button.paint(bg);
		bg.dispose();
	}

	/**
	 * The inner border's insets with room for the button at the top.
	 */
	public Insets getBorderInsets(Component c) {
		Insets in = innerInsets(c);
		// Room for the whole button, or for the inner border's top inset if that reaches lower.
		int top = Math.max(button.getPreferredSize().height, borderTop(c) + in.top);
		return new Insets(top + PAD, in.left + EDGE + PAD, in.bottom + EDGE + PAD,
				in.right + EDGE + PAD);
	}

	/**
	 * False: the button's spot is not covered by the border.
	 */
	public boolean isBorderOpaque() {
		return false;
	}
}
