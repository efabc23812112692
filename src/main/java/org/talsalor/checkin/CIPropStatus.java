/*
 * Edits the program's list of status codes as a grid of MAX_STATUS_COUNT rows. Each row is a
 * StatusPanel holding a checkbox, a number, a name field, an accelerator field, a font combo, and
 * a colour sample with two buttons that open a shared JColorChooser. revertValues hides every row,
 * fills one row per existing Status in order, offers the next row as an unticked slot, and locks
 * row 0. Ticking a checkbox makes its row editable, and checkForAdd offers the row after the last
 * ticked one. setValues builds a Status from each enabled row in row order and replaces the whole
 * list through Status.resetStatusList.
 */
package org.talsalor.checkin;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import org.dalvibex.swing.GridPanel;
import org.dalvibex.swing.PropertyPanel;
import org.dalvibex.swing.WrappedLabel;

public class CIPropStatus extends PropertyPanel {
	public static final int MAX_STATUS_COUNT = 10;
	public static final int MAX_STATUS_SIZE = 10;

	/**
	 * Pairs a Font style constant with the text shown in the font combo; equals compares the style
	 * constant while hashCode hashes the text.
	 */
	class FontType {
		int type;
		String desc;

		public FontType(int type,String desc) {
			this.type = type;
			this.desc = desc;
		}

		public String toString() {
			return desc;
		}

		public int hashCode() {
			return desc.hashCode();
		}

		public boolean equals(Object o) {
			return ((FontType)o).type == type;
		}
	}

	/**
	 * The order matters: setStatus and createStatus treat combo index 1 as bold and index 0 as
	 * plain.
	 */
	protected FontType[] fList = {
		new FontType(Font.PLAIN,"Normal"),
		new FontType(Font.BOLD,"Bold")
	};

	class StatusPanel {
		JCheckBox enabled;
		JLabel code;
		JLabel color;
		JButton bg;
		JButton fg;
		JTextField display;
		JTextField accelerator;
		JComboBox font;
		boolean visible;
		/**
		 * Holds the row's eight components so setVisible and setModifiable can act on the whole
		 * row at once.
		 */
		ArrayList list = new ArrayList();

		public StatusPanel(int code) {
			this.visible = false;
			list.add(this.enabled = new JCheckBox(""));
			list.add(this.code = new JLabel(String.valueOf(code),JLabel.RIGHT));
			list.add(this.color = new JLabel("  TEST  "));
			list.add(this.display = new JTextField(MAX_STATUS_SIZE));
			list.add(this.accelerator = new JTextField(1));
			list.add(this.font = new JComboBox(fList));
			list.add(this.bg = new JButton("Bg"));
			list.add(this.fg = new JButton("Fg"));
			bg.addActionListener(new ColorListener(this.color,false));
			fg.addActionListener(new ColorListener(this.color,true));
			this.color.setOpaque(true);
			// Ticking unlocks the row's fields, and unticking disables them while leaving them
			// shown. In both cases the checkbox itself stays shown and clickable, and checkForAdd
			// then offers the next free row.
			this.enabled.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					StatusPanel.this.setModifiable(StatusPanel.this.enabled.isSelected());
					StatusPanel.this.setEnabled(StatusPanel.this.enabled.isSelected());
					checkForAdd();
				}
			});
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
			for (Iterator iter=list.iterator(); iter.hasNext(); ) {
				((Component)iter.next()).setVisible(visible);
			}
		}

		/**
		 * Shows every component of the row and enables or disables all of them, checkbox included.
		 * Row 0 is locked this way in revertValues, so its checkbox cannot be unticked.
		 */
		public void setModifiable(boolean modifiable) {
			for (Iterator iter=list.iterator(); iter.hasNext(); ) {
				Component c = (Component)iter.next();
				c.setVisible(true);
				c.setEnabled(modifiable);
			}
		}

		/**
		 * A row counts as visible if it was shown explicitly or if its checkbox is ticked.
		 */
		public boolean isVisible() {
			if (this.visible)
				return true;
			return this.enabled.isSelected();
		}

		/**
		 * Sets the tick and keeps the checkbox shown and clickable without touching the other
		 * fields. On a hidden row this reveals only the checkbox, which is how an empty slot is
		 * offered.
		 */
		public void setEnabled(boolean v) {
			this.enabled.setVisible(true);
			this.enabled.setSelected(v);
			this.enabled.setEnabled(true);
		}

		/**
		 * A row counts as enabled while its checkbox is shown and ticked; setValues saves only
		 * such rows.
		 */
		public boolean isEnabled() {
			return this.enabled.isVisible() && this.enabled.isSelected();
		}

		public void setForeground(Color c) {
			this.color.setForeground(c);
		}

		public Color getForeground() {
			return this.color.getForeground();
		}

		public void setBackground(Color c) {
			this.color.setBackground(c);
		}

		public Color getBackground() {
			return this.color.getBackground();
		}

		public void setStatus(Status s) {
			this.setVisible(true);
			this.enabled.setSelected(true);
			this.display.setText(s.getName());
			this.setBackground(s.getBackground());
			this.setForeground(s.getForeground());
			if (s.isBold())
				this.font.setSelectedIndex(1);
			else
				this.font.setSelectedIndex(0);
			// The key char is shown as a one-character string, so a space key appears as a single
			// blank that createStatus reads back as a space.
			this.accelerator.setText(String.valueOf(s.getKeyChar()));
		}

		public Status createStatus() {
			String ac = this.accelerator.getText();
			char acc;
			// An empty accelerator field becomes a space, and longer text keeps only its first
			// character.
			if (ac.length() == 0)
				acc = ' ';
			else
				acc = this.accelerator.getText().charAt(0);
			return new Status(this.display.getText(),this.getBackground(),this.getForeground(),
				this.font.getSelectedIndex() == 1,acc);
		}

		protected MaskFormatter createFormatter(String s) {
			MaskFormatter formatter = null;
			try {
				formatter = new MaskFormatter(s);
			} catch (ParseException exc) {
				System.err.println("formatter is bad: " + exc.getMessage());
				System.exit(-1);
			}
			return formatter;
		}
	}

	protected StatusPanel[] sPanel;
	/**
	 * Being static, one chooser is shared by every ColorListener of every CIPropStatus instance.
	 */
	protected static JColorChooser chooser = new JColorChooser();

	public CIPropStatus() {
		super("Status Codes");
		GridPanel p = new GridPanel();
		this.sPanel = new StatusPanel[MAX_STATUS_COUNT];
		p.addLine(new JLabel[] { new JLabel("Enable",JLabel.CENTER), new JLabel("Nbr",JLabel.CENTER),
			new JLabel("Status Code",JLabel.CENTER), new JLabel("Accel",JLabel.CENTER),
			new JLabel("Font",JLabel.CENTER), new JLabel("Color",JLabel.CENTER) } );
		p.addSeparator();
		// Row i is labelled i, so the Nbr column runs from 0 to MAX_STATUS_COUNT-1.
		for (int i=0; i<MAX_STATUS_COUNT; i++) {
			this.sPanel[i] = new StatusPanel(i);
			p.addLine(new Component[] { sPanel[i].enabled, sPanel[i].code, sPanel[i].display, sPanel[i].accelerator,
				sPanel[i].font, sPanel[i].color, sPanel[i].bg, sPanel[i].fg } );
		}
		p.addSeparator();
		WrappedLabel wl = new WrappedLabel("\n"+
			"Note:  Disabling a status code when you have entries that refer to that code could cause " +
			"the program to lose track of existing status entries.\n\n" +
			"If you already have status entries in the program, then it would be safest to simply " +
			"ignore any status codes you don't want to use.\n\n" +
			"BE CAREFUL!");
		// Caps the note at the preferred width of the grid built so far, so the text wraps instead
		// of widening the panel.
		wl.setMaximumWidth(p.getPreferredSize().width);
		p.addLine(new Component[] { wl });
		JPanel fPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		fPanel.add(p);
		this.addMainPanel(fPanel);
	}

	/**
	 * Offers the row after the highest ticked row as an unticked slot. For example, with rows 0 to
	 * 3 ticked, last is 3 and row 4 shows its checkbox. With none ticked, last stays -1 and row 0
	 * is offered. When the final row is ticked, no slot is added.
	 */
	public void checkForAdd() {
		int last = -1;
		for (int i=0; i<sPanel.length; i++) {
			if (sPanel[i].enabled.isSelected())
				last = i;
		}
		if (last < sPanel.length-1)
			sPanel[last+1].setEnabled(false);
	}

	public void revertValues() {
		int i;
		// Every row is hidden first, so rows from a longer earlier list do not stay on screen.
		for (i=0; i<this.sPanel.length; i++)
			this.sPanel[i].setVisible(false);
		Status[] statusList = Status.getAllStatuses();
		// Row i receives status i, so getAllStatuses must return no more than MAX_STATUS_COUNT
		// entries or the index runs past sPanel.
		for (i=0; i<statusList.length; i++)
			this.sPanel[i].setStatus(statusList[i]);
		// With 4 statuses, row 4 becomes the empty slot; with a full list, none is offered.
		if (statusList.length < this.sPanel.length)
			this.sPanel[statusList.length].setEnabled(false);
		// The first status can't be changed
		this.sPanel[0].setModifiable(false);
	}

	public void checkValues() {
	}

	public void setValues() {
		ArrayList al = new ArrayList();
		// Unticked rows are dropped and later rows shift down, so ticked rows 0, 1 and 3 are saved
		// as statuses 0, 1 and 2.
		for (int i=0; i<sPanel.length; i++) {
			if (sPanel[i].isEnabled())
				al.add(this.sPanel[i].createStatus());
		}
		Status.resetStatusList((Status[])al.toArray(new Status[al.size()]));
	}

	public static void main(String[] args) {
		JDialog d = new JDialog((JFrame)null,"Test CIPropStatus");
		CIPropStatus p = new CIPropStatus();
		d.setModal(true);
		d.setContentPane(p);
		d.pack();
		p.revertValues();
		d.show();
		System.exit(0);
	}

	/**
	 * Opens the shared chooser seeded with the sample label's current foreground or background and
	 * writes the pick back to that same label, which is where createStatus later reads the colours
	 * from.
	 */
	class ColorListener implements ActionListener {
		JLabel disp;
		boolean fg;
		String title;

		public ColorListener(JLabel disp,boolean fg) {
			this.disp = disp;
			this.fg = fg;
			title = (fg ? "Select Foreground Color" : "Select Background Color");
		}

		public void actionPerformed(ActionEvent ev) {
			Color c = (fg ? disp.getForeground() : disp.getBackground());
			c = chooser.showDialog(CIPropStatus.this,title,c);
			// A cancelled dialog returns null
			if (c == null)
				return;
			if (fg)
				disp.setForeground(c);
			else
				disp.setBackground(c);
		}
	}
}
