/*
 * Builds a Swing panel for one check-in view, with a colored title banner above a scrolling team
 * table. The constructor drops visible fields the database reports as empty, then loads all team
 * data and selects the first row. applyFilter replaces the table rows with the filtered set and
 * records a count message for getStatusMessage, which falls back to the application default until
 * a filter has run.
 */
package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.dalvibex.filter.TableFilter;
import org.dalvibex.text.StringUtils;

public class ViewPanel extends JPanel {
	private CheckInView view;
	private TeamListTable table = null;
	private String statusMessage = "";
	
	public ViewPanel(CheckInView view, Database database) {
		super(new BorderLayout());
		this.view = view;
		
		// Update visible columns so not to include empty fields
		StandardField[] fields = view.getVisibleFields();
		// Fields with data are collected in their original order and written back to the view
		// before the table is built from it.
		Vector vector = new Vector();
		for (int i=0; i < fields.length; i++)
			if (! database.isFieldEmpty(fields[i]))
				vector.add(fields[i]);
		view.setVisibleFields(vector);
		
		
		JLabel label = new JLabel(view.getTitle().toUpperCase(), JLabel.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 24));
		label.setOpaque(true);
		label.setBackground(view.getTitleBackground());
		label.setForeground(view.getTitleForeground());
		label.setBorder(BorderFactory.createEtchedBorder());
		add(label, BorderLayout.NORTH);

		table = new TeamListTable(view, database.getTeamData());
		// Guarded because selecting row 0 needs at least one row.
		if (table.getRowCount() > 0)
			table.setRowSelectionInterval(0,0);

		JScrollPane sp = new JScrollPane(table);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		add(sp, BorderLayout.CENTER);

	}
	
	public TeamListTable getTable() {
		return table;
	}
	
	public void updateTable() {
		table.fireTableDataChanged();
	}
	
	public String toString() {
		return "ViewPanel ["+view.getName()+"]";
	}
	
	public CheckInView getView() {
		return view;
	}

	public void applyFilter(TableFilter filter, Database dbase) {
		// This static setting is shared across panels, so it is set from this view just before the
		// database filter runs.
		CIDataFilter.setDayField(view.isTC());
		Vector v = dbase.applyFilter(filter);
		table.resetData(v);
		buildStatusMessage(v.size(), dbase.getTeamCount());
		
		// If filter results in a single team, select it
		if (v.size() == 1)
			table.selectAll();
	}
	
	private final void buildStatusMessage(int displaying, int total) {
		// For example, 10 of 10 teams gives the total form, and 3 of 10 gives the displaying form.
		if (displaying == total)
			statusMessage = "Total: "+StringUtils.plural(total, "team", "teams");
		else
			statusMessage = "Displaying "+StringUtils.plural(displaying, "team", "teams")+" out of "+total;
	}
	
	public String getStatusMessage() {
		// The message is empty until applyFilter first runs.
		if (statusMessage.length() == 0)
			return CheckIn.getInstance().getDefaultStatusMessage();
		return statusMessage;
	}
}
