/*
 * Builds a preferences panel for three miscellaneous options and moves their values between Swing
 * controls and the CIPrefs singleton. revertValues loads four properties into the checkboxes and
 * spinners, and setValues writes them back. checkControls enables each spinner only while its
 * checkbox is ticked, and revertValues calls it after loading so the enabled state matches the
 * loaded values. An auto-save interval of 0 is stored to mean auto-save is off, so the checkbox
 * state is derived from the interval rather than stored separately.
 */
package org.talsalor.checkin;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.dalvibex.swing.PropertyPanel;

public class CIPropMisc extends PropertyPanel {
	CIPrefs prefs = CIPrefs.getInstance();
	JCheckBox time_check_cb = new JCheckBox("Disable time checks on status changes");
	JCheckBox day_names_cb = new JCheckBox("Show day names in status entries");
	JSpinner hours_sp;
	JCheckBox autosave_cb = new JCheckBox("Auto save every");
	JSpinner autosave_sp;

	public CIPropMisc() {
		super("Miscellaneous Options");
		Box p = Box.createVerticalBox();
		// One listener is shared by all three checkboxes, so any tick or untick re-runs
		// checkControls.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				CIPropMisc.this.checkControls();
			}
		};
		Box b = Box.createHorizontalBox();
		b.add(time_check_cb);
		b.add(Box.createHorizontalGlue());
		p.add(b);
		p.add(Box.createVerticalStrut(10));
		p.add(new JSeparator());
		p.add(Box.createVerticalStrut(10));
		b = Box.createHorizontalBox();
		b.add(day_names_cb);
		b.add(Box.createHorizontalGlue());
		p.add(b);
		p.add(Box.createVerticalStrut(5));
		// The arrows step the day-name wait in whole hours from 1 to 23, starting at 1.
		SpinnerModel hourModel = new SpinnerNumberModel(1,1,23,1);
		hours_sp = new JSpinner(hourModel);
		b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(10));
		b.add(new JLabel("Age of entries before displaying names: "));
		b.add(hours_sp);
		b.add(new JLabel(" hours"));
		b.add(Box.createHorizontalGlue());
		p.add(b);
		p.add(Box.createVerticalStrut(10));
		p.add(new JSeparator());
		p.add(Box.createVerticalStrut(10));
		// Minutes run from 0 to 240 in steps of 5. A ticked box with the spinner at 0 saves 0,
		// which revertValues then reads back as auto-save off.
		SpinnerModel minuteModel = new SpinnerNumberModel(5,0,240,5);
		autosave_sp = new JSpinner(minuteModel);
		b = Box.createHorizontalBox();
		b.add(autosave_cb);
		b.add(autosave_sp);
		b.add(new JLabel(" minutes"));
		b.add(Box.createHorizontalGlue());

		p.add(b);

		JPanel fPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		fPanel.add(p);
		time_check_cb.addActionListener(listener);
		day_names_cb.addActionListener(listener);
		autosave_cb.addActionListener(listener);
		addMainPanel(fPanel);
	}

	public void checkControls() {
		hours_sp.setEnabled(day_names_cb.isSelected());
		autosave_sp.setEnabled(autosave_cb.isSelected());
	}

	public void revertValues() {
		boolean disableTimeChecks = prefs.getBooleanProperty("DisableTimeCheck");
		boolean showDayNames = prefs.getBooleanProperty("ShowDayNamesInStatus");
		int dayNameWait = prefs.getIntegerProperty("ShowDayNamesWait");
		int autoSave = prefs.getIntegerProperty("AutoSaveInterval");
		time_check_cb.setSelected(disableTimeChecks);
		day_names_cb.setSelected(showDayNames);
		hours_sp.setValue(new Integer(dayNameWait));
		// The interval doubles as the on/off flag: a stored 15 ticks the box and shows 15, while a
		// stored 0 clears the box and shows 0.
		autosave_cb.setSelected(autoSave != 0);
		autosave_sp.setValue(new Integer(autoSave));
		checkControls();
	}

	public void checkValues() {
	}
 
	public void setValues() {
		prefs.setProperty("DisableTimeCheck",time_check_cb.isSelected());
		prefs.setProperty("ShowDayNamesInStatus",day_names_cb.isSelected());
		prefs.setProperty("ShowDayNamesWait",((Integer)hours_sp.getValue()).intValue());
		// When the box is unticked, 0 is saved whatever the spinner shows, so the spinner's number
		// is not kept.
		if (autosave_cb.isSelected())
			prefs.setProperty("AutoSaveInterval",((Integer)autosave_sp.getValue()).intValue());
		else
			prefs.setProperty("AutoSaveInterval",0);
	}

	public static void main(String[] args) {
		JDialog d = new JDialog((JFrame)null,"Test CIPropMisc");
		CIPropMisc p = new CIPropMisc();
		d.setModal(true);
		d.setContentPane(p);
		d.pack();
		// Values are loaded after pack, so the dialog is sized first. show blocks because the
		// dialog is modal, and the exit runs once it closes.
		p.revertValues();
		d.show();
		System.exit(0);
	}
}
