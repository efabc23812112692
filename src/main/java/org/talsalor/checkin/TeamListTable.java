/*
 * Shows the teams of one check-in view as a read-only table with single-row selection, and handles
 * the user's status changes, sorting, column sizing and notes editing on them. The table keeps its
 * own sorted copy of the team Vector, sorts it in place with the inner DatabaseSorter, and passes
 * that same Vector to a TeamListModel. Right-click popups on the header and on the body first
 * record the clicked row and column in shared fields, and the menu actions then read those fields.
 * Each status change stores a static UndoInfo, which undo() later checks and reverts.
 */
package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.dalvibex.swing.ButtonPanel;
import org.dalvibex.swing.PopupListener;
import org.dalvibex.swing.SmartPopupMenu;
import org.dalvibex.swing.Utils;
import org.dalvibex.swing.VersatileAction;

/**
 * Represents the table representing the teams.
 * Handles which team the user has selected and also their interactions with the teams.
 * For CheckIn.java.
 */
public class TeamListTable extends JTable {
	CheckInView view;
	TeamListModel model;
	SmartPopupMenu headerPopup;
	SmartPopupMenu tablePopup;
	CheckInRenderer renderer;
	CIPrefs prefs = CIPrefs.getInstance();
	/**
	 * Sorted copy of the caller's teams; it is the Vector given to the model, and it is resorted
	 * in place before the model is reset.
	 */
	Vector data;
	/**
	 * Static, so one record is shared by every table: a status change in any view replaces the
	 * undo target for all of them, and null means nothing can be undone.
	 */
	private static UndoInfo undoInfo = null;
	/**
	 * Replaced in the constructor by a sorter built from the view's sort fields.
	 */
	DatabaseSorter sorter = new DatabaseSorter();
	/**
	 * These three are set by getPopupInfo each time a popup opens and are read by the menu
	 * actions; popupColumn is a view column index, and popupRow is -1 for header clicks.
	 */
	private Component popupComponent;
	private int popupRow;
	private int popupColumn;

	public TeamListTable(CheckInView view, Vector data) {
		this.view = view;
		// The incoming Vector is copied, so later changes the caller makes to that Vector do not
		// reach the table.
		this.data = new Vector(data);
		sorter = new DatabaseSorter(view.getSortFields());
		if(this.data.size() > 0)
			sorter.sort(this.data);

		this.setModel(model = new TeamListModel(this, this.data, view));
		// Cell selection ability
		setCellSelectionEnabled(false);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		// Only whole rows are selected, one at a time, which getSelectedRow and the status actions
		// rely on.
		ListSelectionModel lm = new DefaultListSelectionModel();
		lm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setSelectionModel(lm);

		// Renderer and Table initialization
		renderer = new CheckInRenderer(model);
		setDefaultRenderer(Object.class, renderer);
		// Subsequent-columns mode holds only during setup; the constructor ends by switching
		// auto-resize off so that columns keep their own widths.
		setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// The popup menus must exist before setupListeners runs, because it wraps them in
		// PopupListeners.
		setupPopupMenu();
		setupListeners();
		// Sizing and Placement of Component
		setPreferredScrollableViewportSize(getPreferredSize());
		clearSelection();
		if(getRowCount() > 0) {
			// Re-adding the view's fields keeps their order but sets all of them ascending: with
			// [A, B, C] already present, adding C, then B, then A each removes that field and
			// those after it and puts it first, giving [C, A, B], then [B, C, A], then [A, B, C].
			sorter.addAll(view.getSortFields(), true);
			sorter.sort(this.data);
			// scrollToTop also selects cell (0,0) through changeSelection; the explicit interval
			// then makes row 0 the selected row.
			scrollToTop(false);
			setRowSelectionInterval(0, 0);
		}

		// Tool tips are disabled for the table and its header
		ToolTipManager.sharedInstance().unregisterComponent(this);
		ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());

		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/**
	 * With refocus, the focus request is deferred to the event queue so that it runs after events
	 * already queued.
	 */
	private void scrollToTop(boolean refocus) {
		scrollRectToVisible(getCellRect(0, 0, true));
		changeSelection(0, 0, false, false);
		if(refocus) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					requestFocus();
					requestDefaultFocus();
				}
			});
		}
	}

	/**
	 * Select the row for the specified Team ID
	 * @param teamId ID of the team to select
	 * @return true if the specified team is in this table
	 */
	public boolean selectTeam(String teamId) {
		// Searches team IDs in sorted order and selects the first match; on no match the selection
		// is cleared.
		int max = data.size();
		for(int i = 0; i < max; i++) {
			String id = ((TeamData)data.get(i)).getTeamId();
			if(id.equals(teamId)) {
				selectRow(i);
				return true;
			}
		}
		clearSelection();
		return false;
	}

	private void selectRow(int row) {
		// A negative row clears the selection instead of selecting one.
		if(row >= 0) {
			scrollRectToVisible(getCellRect(row, 0, true));
			setRowSelectionInterval(row, row);
		} else {
			clearSelection();
		}
	}

	/**
	 * Selects the given TeamData object <strong>if</strong> it's in the table's data.
	 * @param search
	 */
	public void selectTeam(TeamData search) {
		// Matched by indexOf, so TeamData.equals decides; unlike selectTeam(String), a missing
		// team leaves the current selection as it was.
		int row = data.indexOf(search);
		if(row < 0) return;
		scrollRectToVisible(getCellRect(row, 0, true));
		setRowSelectionInterval(row, row);
	}

	/**
	 * Update the table using the given data Vector.
	 * @param data
	 */
	public void resetData(Vector data) {
		// The selection is captured by team ID before the data is replaced, because the same team
		// may land on another row after sorting.
		String currentTeam = getSelectedTeamId();
		int currentRow = getSelectedRow();
		this.data = new Vector(data);
		sorter.sort(this.data);
		model.resetTeamData(this.data);
		if(currentTeam != null) {
			if(!selectTeam(currentTeam)) {
				// If the team is gone, the old row index is kept while it still exists, e.g. row 7
				// stays selected when the new data has 8 or more teams.
				if(currentRow >= 0 && currentRow < data.size())
					selectRow(currentRow);
				else
					clearSelection();
			}
		} else {
			// scrollToTop selects row 0 as a side effect, so the selection is cleared again to
			// keep the table without a selection.
			scrollToTop(false);
			clearSelection();
		}
	}

	public StandardField getStatusField() {
		// Chooses the TC or IC status column for this view; views without status fields throw an
		// Error, so changeStatus must only run on status views.
		if(view.hasStatusFields()) {
			return (view.isTC()) ? StandardField.TC_STATUS : StandardField.IC_STATUS;
		}
		// If we got here then it's bad
		throw new Error("getStatusField() called for view " + view.getName());
	}

	/**
	 * Uses the model to set the columns for the table.
	 * @param columns
	 */
	public void setVisibleColumns(Vector columns) {
		model.setVisibleColumns(columns);
	}

	public int getColumnIndex(String name) {
		return -1;
	}

	public CheckInStatus getStatus(int row) {
		return null;
	}

	public void removeColumn(int column) {
		// The argument is a view index and is converted, because headers can be dragged into a new
		// order.
		model.removeColumn(convertColumnIndexToModel(column));
	}

	/**
	 * Gives the model a chance to look at the column it's responsible for
	 * so it can size it appropriately.
	 * @param column
	 * @param doResize if true, resize the column to fit the table.
	 * @return the suggested width of the column
	 */
	public int sizeColumn(int column, boolean doResize) {
		// Width is the largest of 20 pixels, the header text and the cell contents as measured by
		// the renderer; status columns use the renderer's status width, the INDEX column uses the
		// width of "99999", and other columns scan every row.
		int max = 20;
		int min = 20;
		// The view index is used for the column model and getValueAt, and is converted only for
		// the model's field checks.
		TableColumn tcol = getColumnModel().getColumn(column);
		TableColumnModel columns = getColumnModel();
		int margin = columns.getColumnMargin();
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		String s;
		max = Math.max(max, renderer.computeWidth(getColumnName(column)));
		int m_col = convertColumnIndexToModel(column);
		if(model.isStatusColumn(m_col)) {
			max = Math.max(max, renderer.statusWidth());
		} else if(model.getField(m_col).equals(StandardField.INDEX)) {
			max = Math.max(max, renderer.computeWidth("99999"));
		} else {
			for(int row = 0; row < model.getRowCount(); row++) {
				s = String.valueOf(getValueAt(row, column));
				max = Math.max(max, renderer.computeWidth(s));
			}
		}
		// Because max starts at 20 and only grows, the minimum width is always 20 pixels; the
		// maximum is four fifths of the screen, e.g. 1536 on a screen 1920 pixels wide.
		tcol.setMinWidth(Math.min(min, max));
		tcol.setMaxWidth(screenWidth * 4 / 5);
		tcol.setPreferredWidth(max);
		tcol.setWidth(max);
		// Fitting needs a mode that moves the later columns, so that mode is set only for the
		// sizeColumnsToFit call and the previous mode is then restored.
		if(doResize){
			int resizeMode = getAutoResizeMode();
			setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			sizeColumnsToFit(column);
			setAutoResizeMode(resizeMode);
		}
		// The column margin is added so callers can sum these values into a total table width.
		return max + margin;
	}

	/**
	 * sizeColumn[] for every column in the model
	 */
	public void sizeColumns() {
		int width = 0;
		// Sizes each index from 0 up to the model's column count without fitting, adding the
		// returned widths into width.
		for(int col = 0; col < model.getColumnCount(); col++) {
			width += sizeColumn(col, false);
		}
		Dimension size = this.getPreferredSize();
		size.width = width;
	}

	protected TeamData getTeamData(int row) {
		return model.getTeamData(row);
	}

	/**
	 * Retrieve the ID of the team in the currently selected row
	 * @return null if no row selected
	 */
	private String getSelectedTeamId() {
		TeamData data = getSelectedTeamData();
		if(data == null) return null;
		return data.getTeamId();
	}

	/**
	 * Retrieve the TeamData corresponding to the currently selected row
	 * @return null if no row selected
	 */
	protected TeamData getSelectedTeamData() {
		int row = getSelectedRow();
		if(row < 0) return null;
		return model.getTeamData(row);
	}

	public static UndoInfo getUndoInfo() {
		return undoInfo;
	}
	
	/**
	 * Reverts the last status change, if it is still the current status.
	 */
	public void undo() {
		// Does nothing when no change is recorded.
		if(undoInfo == null) return;
		
		// The revert only runs if the team's current status still equals the one recorded at
		// change time, so a status changed again in the meantime is not popped.
		CheckInStatus status = model.getStatus(undoInfo.getTeamAffected());
		if(!status.equals(undoInfo.getNewStatus())){
			Utils.showErrorMessage("Unable to undo:  New status not same as what's in database");
			return;
		}
		// popStatus removes the latest entry; the record is then cleared and undo is disabled, so
		// a second undo does nothing until the next status change.
		status.popStatus();
		undoInfo = null;
		CheckIn.getInstance().enableUndo(false);
		CheckIn.getInstance().setDataModified(true);
		model.fireTableDataChanged();
	}

	/**
	 * Action for one fixed Status: it acts only when the event source is a TeamListTable, and it
	 * changes the status of that table's selected row.
	 */
	protected class StatusListener implements ActionListener {
		Status status;

		public StatusListener(Status status) {
			this.status = status;
		}

		public void actionPerformed(ActionEvent e) {
			if(!(e.getSource() instanceof TeamListTable)) return;
			TeamListTable table = (TeamListTable)e.getSource();
			table.changeStatus(status);
		}
	}

	public void changeStatus(Status newStatus) {
		// With no selection the row is -1, and the overload returns at once.
		int row = getSelectedRow();
		int col = getSelectedColumn();
		changeStatus(newStatus, row, col);
	}

	/**
	 * Changes the status of the team in the given row, asking for confirmation
	 * if the team is not yet scheduled to have performed.
	 * @param newStatus
	 * @param row
	 * @param col
	 */
	public void changeStatus(Status newStatus, int row, int col) {
		if(row == -1) return;

		TeamData td = getTeamData(row);
		CheckInStatus cistatus = (CheckInStatus)td.get(getStatusField());
		StatusHistory history = cistatus.getCurrentStatus();
		// A status equal to the current one is ignored, so no duplicate history entry or undo
		// record is made.
		if(history.getStatus().equals(newStatus)) return;
		Boolean continueUpdate = true;

		// The time check can be disabled in the preferences

		if(!prefs.getBooleanProperty("DisableTimeCheck")) {
			// The current time is formatted as 12-hour text, e.g. "02:30 PM", and made into a
			// CTimeCode to compare with the team's scheduled TC or IC time; a later scheduled time
			// asks the user to confirm.
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
			CTimeCode timeNow = new CTimeCode(sdf.format(System.currentTimeMillis()));
			CTimeCode teamTime = (CTimeCode) (view.isTC() ? td.get(StandardField.TCTIME) : td.get(StandardField.ICTIME));
			if(teamTime.compareTo(timeNow) > 0){
				if(!Utils.showConfirmDialog("The team you are about to change does not seem to have performed yet.\n\n" +
						"Time Now is " + timeNow.toString() + "\n The team's " +  (view.isTC() ? "Team Challange" : "Instant Challenge")+ " performace is scheduled for " +
						teamTime.toString() + "\nDo you want to continue?\n")){
					continueUpdate = false;
				}
			} 
		}

		// The status is added first, so the UndoInfo holds the CheckInStatus that already contains
		// the new entry; the row is then repainted, and CheckIn is told of the modified team and
		// enables undo.
		if(continueUpdate){
			cistatus.addStatus(newStatus);
			undoInfo = new UndoInfo(this, model.getTeamData(row), cistatus);
			model.fireTableRowsUpdated(row, row);
			CheckIn checkin = CheckIn.getInstance();
			checkin.modifyData(td);
			checkin.enableUndo(true);
			changeSelection(row, col, false, false);
		}
		// Focus returns to the table whether or not the change went ahead.
		Utils.requestFocus(this);
	}

	/**
	 * No data allowed to be changed within the table
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Handle special mouse actions within the table and its header.
	 * Also, handle keyboard access of popup menu for STATUS field updating
	 */
	protected void setupListeners() {
		addMouseListener(new MouseAdapter() {
			// Handles left clicks only: the selection moves to the cell under the pointer and the
			// event is consumed, while other buttons are left to the PopupListener.
			public void mouseClicked(MouseEvent e) {
				// ensure this ONLY processes left-button events
				// and ONLY in this type of table!
				if(!SwingUtilities.isLeftMouseButton(e)) return;
				Point point = e.getPoint();
				int row = rowAtPoint(point);
				int col = columnAtPoint(point);
				changeSelection(row, col, false, false);
				e.consume();
			}
		});

		// The same PopupListener instance also serves as the F10 key action below, giving keyboard
		// access to the table popup.
		PopupListener listener = new PopupListener(tablePopup);
		addMouseListener(listener);
		getTableHeader().setResizingAllowed(true);
		getTableHeader().setReorderingAllowed(true);
		getTableHeader().addMouseListener(new PopupListener(headerPopup));

		KeyStroke f10 = KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0);
		// Any existing F10 binding on the table is removed first; the new one fires while the
		// table or a component inside it has focus.
		unregisterKeyboardAction(f10);
		registerKeyboardAction(listener, f10, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Collects data used in popup menus - internal use only.
	 * @param c owner (eg: JTable or JTableHeader)
	 * @param x x-coord
	 * @param y y-coord
	 */
	public void getPopupInfo(Component c, int x, int y) {
		// Table clicks give both a row and a column, header clicks give only a column with the row
		// set to -1, and any other component sets both to -1; rowAtPoint and columnAtPoint also
		// return -1 outside any cell.
		popupComponent = c;
		if(popupComponent instanceof JTable) {
			JTable table = (JTable)popupComponent;
			Point p = new Point(x, y);
			popupColumn = table.columnAtPoint(p);
			popupRow = table.rowAtPoint(p);
		} else if(popupComponent instanceof JTableHeader) {
			JTableHeader header = (JTableHeader)popupComponent;
			Point p = new Point(x, y);
			popupColumn = header.columnAtPoint(p);
			popupRow = -1;
		} else {
			popupColumn = -1;
			popupRow = -1;
		}
	}

	/**
	 * These actions read popupColumn, which was set when the menu opened, so they act on the
	 * column under the pointer rather than the selected one.
	 */
	VersatileAction sortAscAction = new VersatileAction("Sort Ascending", null, null) {
		public void doAction(ActionEvent e) {
			sortColumn(popupColumn, true);
		}
	};
	VersatileAction sortDescAction = new VersatileAction("Sort Descending", null, null) {
		public void doAction(ActionEvent e) {
			sortColumn(popupColumn, false);
		}
	};
	VersatileAction removeColumnAction = new VersatileAction("Remove Column", null, null) {
		public void doAction(ActionEvent e) {
			removeColumn(popupColumn);
		}
	};
	VersatileAction addColumnAction = new VersatileAction("Add Column...", null, null) {
		public void doAction(ActionEvent e) {
			SelectFieldsDialog dialog = SelectFieldsDialog.getInstance();
			dialog.showDialog(view);
		}
	};
	VersatileAction bestFitAction = new VersatileAction("Best Fit", null, null) {
		public void doAction(ActionEvent e) {
			sizeColumn(popupColumn, false);
		}
	};
	VersatileAction modifyTeamAction = new VersatileAction("Modify Team", null, null) {
		public void doAction(ActionEvent e) {
			CheckIn.getInstance().editModifyTeam();
		}
	};
	VersatileAction addTeamAction = new VersatileAction("Add New Team", null, null) {
		public void doAction(ActionEvent e) {
			CheckIn.getInstance().editAddTeam();
		}
	};
	VersatileAction deleteTeamAction = new VersatileAction("Delete Team", null, null) {
		public void doAction(ActionEvent e) {
			CheckIn.getInstance().editDeleteTeam();
		}
	};
	VersatileAction jumpTeamICAction = new VersatileAction("Jump to Team in IC", null, null) {
		public void doAction(ActionEvent e) {
			// The ID is read before the view switches, because the switch can change which table
			// getCurrentTable returns; selectTeam then selects the team there or clears that
			// table's selection.
			String id = getSelectedTeamId();
			CheckIn.getInstance().viewIC();
			CheckIn.getInstance().getCurrentTable().selectTeam(id);
		}
	};
	VersatileAction jumpTeamTCAction = new VersatileAction("Jump to Team in TC", null, null) {
		public void doAction(ActionEvent e) {
			String id = getSelectedTeamId();
			CheckIn.getInstance().viewTC();
			CheckIn.getInstance().getCurrentTable().selectTeam(id);
		}
	};
	
	/**
	 * Builds the popup menu that the TeamTable uses.
	 */
	private void setupPopupMenu() {
		// When a table cell was hit, both show overrides select and repaint that row and request
		// focus before the menu appears; for header clicks popupRow is -1, so the selection is
		// left alone.
		headerPopup = new SmartPopupMenu() {
			public void show(Component c, int x, int y) {
				getPopupInfo(c, x, y);
				if(popupColumn != -1 && popupRow != -1) {
					changeSelection(popupRow, popupColumn, false, false);
					model.fireTableRowsUpdated(popupRow, popupRow);
					requestFocus();
				}
				super.show(c, x, y);
			}
		};
		tablePopup = new SmartPopupMenu() {
			public void show(Component c, int x, int y) {
				getPopupInfo(c, x, y);
				if(popupColumn != -1 && popupRow != -1) {
					changeSelection(popupRow, popupColumn, false, false);
					model.fireTableRowsUpdated(popupRow, popupRow);
					requestFocus();
				}
				super.show(c, x, y);
			}
		};

		headerPopup.add(sortAscAction);
		headerPopup.add(sortDescAction);
		headerPopup.addSeparator();
		headerPopup.add(removeColumnAction);
		headerPopup.add(addColumnAction);
		headerPopup.addSeparator();
		headerPopup.add(bestFitAction);

		// Adds one coloured item for each Status from Status.iterator, in that order; each item
		// captures its own final status and applies it to the row and column under the pointer.
		Iterator iter = Status.iterator();
		while (iter.hasNext()) {
			final Status status = (Status)iter.next();
			String name = status.getName();
			VersatileAction action = new VersatileAction("Status: " + name, null, null) {
				public void doAction(ActionEvent e) {
					changeStatus(status, popupRow, popupColumn);
				}
			};
			JMenuItem item = action.createJMenuItem();
			item.setBackground(status.getBackground());
			item.setForeground(status.getForeground());
			tablePopup.add(item);
		}
		tablePopup.addSeparator();
		tablePopup.add(jumpTeamTCAction);
		tablePopup.add(jumpTeamICAction);
		tablePopup.addSeparator();
		tablePopup.add(addTeamAction);
		tablePopup.add(modifyTeamAction);
		tablePopup.add(deleteTeamAction);
	}

	/**
	 * Retrieve the TeamData records.
	 * @return array of TeamData objects arranged in the same order as row index
	 * on table (minus the header, of course).
	 */
	public TeamData[] getDataRecords() {
		// The array is in the table's current sort order, the same Vector that was passed to the
		// model.
		return (TeamData[])data.toArray(new TeamData[data.size()]);
	}

	/**
	 * Sort the table by a particular column.
	 * @param column index to sort on
	 * @param ascending true = sort ascending
	 */
	public void sortColumn(int column, boolean ascending) {
		// The column arrives as a view index and is converted; status columns are not sortable and
		// are ignored.
		column = this.convertColumnIndexToModel(column);
		if(model.isStatusColumn(column)) {
			return;
		}
		// The selected team is remembered before sorting and selected again afterwards, wherever
		// it lands.
		TeamData team = getSelectedTeamData();
		StandardField field = model.getField(column);
		sorter.addSortField(field, ascending);
		sorter.sort(data);
		resetModel(team);
	}

	private void resetModel(TeamData team) {
		model.resetTeamData(data);
		if(team == null)
			clearSelection();
		else
			selectTeam(team);
	}

	/**
	 * Multi-key comparator over TeamData: sortFields holds cloned StandardFields, the most
	 * significant first, and each one carries its own direction.
	 */
	class DatabaseSorter implements Comparator {
		private ArrayList sortFields = new ArrayList();

		public DatabaseSorter() {
		}

		public DatabaseSorter(List list) {
			this();
			addAll(list, true);
		}

		public void addSortField(StandardField field, boolean ascending) {
			// remove the existing field and everything after it from the list
			int existing = sortFields.indexOf(field);
			if(existing >= 0) {
				ListIterator iter = sortFields.listIterator(existing);
				while (iter.hasNext()) {
					iter.next();
					iter.remove();
				}
			}
			StandardField newField = (StandardField)field.clone();
			newField.setAscending(ascending);
			sortFields.add(0, newField);
		}

		public void addAll(List list, boolean ascending) {
			// Fields are added in reverse so that the list's first entry ends up first, all in the
			// given direction.
			ArrayList newList = new ArrayList(list);
			Collections.reverse(newList);
			Iterator iter = newList.iterator();
			while (iter.hasNext()) {
				addSortField((StandardField)iter.next(), ascending);
			}
		}

		public void clearSort() {
			sortFields.clear();
		}

		public int compare(Object o1, Object o2) {
			TeamData td1 = (TeamData)o1;
			TeamData td2 = (TeamData)o2;

			// Compares key by key and stops at the first difference; a null sorts before any value
			// when ascending and after it when descending, two nulls tie, and with no keys every
			// pair ties.
			int comp = 0;
			Comparable c1 = null;
			Comparable c2 = null;
			Iterator iter = sortFields.iterator();
			while (iter.hasNext()) {
				StandardField field = (StandardField)iter.next();
				c1 = td1.get(field);
				c2 = td2.get(field);
				if(c1 == null && c2 == null) {
					comp = 0;
				} else if(c1 == null && c2 != null) {
					comp = field.isAscending() ? -1 : 1;
				} else if(c1 != null && c2 == null) {
					comp = field.isAscending() ? 1 : -1;
				} else if(field.isAscending()) {
					comp = c1.compareTo(c2);
				} else {
					comp = c2.compareTo(c1);
				}
				if(comp != 0) break;
			}
			return comp;
		}

		public boolean equals(Object o) {
			return compare(this, o) == 0;
		}

		private void reportSort() {
			System.out.print("Sort: ");
			Iterator iter = sortFields.iterator();
			while (iter.hasNext()) {
				StandardField field = (StandardField)iter.next();
				System.out.print(field.toString() + (field.isAscending() ? "(a)" : "(d)") + " ");
			}
			System.out.println();
		}

		public void sort(List data) {
			// With no sort fields the list is left as it is; Collections.sort is stable, so ties
			// keep their previous order.
			if(sortFields.size() > 0) {
				Collections.sort(data, this);
			}
		}
	}

	/**
	 * Fires the model's data changed event.
	 */
	public void fireTableDataChanged() {
		model.fireTableDataChanged();
	}
	
	protected JDialog notesDialog = null;
	protected String origNotes = "";
	protected JLabel notesLabel = new JLabel(" ", JLabel.CENTER);
	protected JTextArea notesArea = new JTextArea(5, 40);
	
	/**
	 * Creates the notes dialog for the view, once.
	 */
	private void setupNotesDialog() {
		// Built only on first use; the dialog is modal, so showNotes blocks until it is hidden,
		// and closing the window hides it just as Cancel does, leaving the notes unchanged.
		if(notesDialog != null)
			return;
		notesDialog = new JDialog((JFrame) null);
		notesDialog.setVisible(false);
		notesDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		notesDialog.setModal(true);
		notesDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				notesDialog.setVisible(false);
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(notesLabel, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(notesArea);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel.add(sp, BorderLayout.CENTER);
		JButton ok = new JButton("Save");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notesOK();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notesDialog.setVisible(false);
			}
		});
		ButtonPanel bp = new ButtonPanel(new JButton[]{ok, cancel}, ButtonPanel.RIGHT);
		bp.setBorder(BorderFactory.createLoweredBevelBorder());
		panel.add(bp, BorderLayout.SOUTH);
		notesDialog.setContentPane(panel);
	}

	public void showNotes() {
		setupNotesDialog();
		TeamData td = getTeamData(getSelectedRow());
		String school = td.getString(StandardField.MEMBER_NAME);
		// The label reads "Notes for " followed by the passport value, then " / " and the member
		// name when that name is not empty, then a colon; the text being edited is the view's
		// tickler field.
		StringBuffer title = new StringBuffer("Notes for ");
		title.append(td.getString(StandardField.PASSPORT));
		if(school.length() > 0) {
			title.append(" / ");
			title.append(school);
		}
		title.append(':');
		notesLabel.setText(title.toString());
		notesArea.setText(td.getString(view.getTickler()));
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		// The dialog is packed and centred on every showing, because the label changes with the
		// team.
		notesDialog.pack();
		Utils.centerWindow(notesDialog);
		notesDialog.setVisible(true);
	}

	public void notesOK() {
		CheckIn main = CheckIn.getInstance();
		int row = getSelectedRow();
		TeamData td = getTeamData(row);
		// The edited text is stored for the selected row; saving disables undo, marks the data
		// modified, and repaints only that row.
		td.setString(view.getTickler(), notesArea.getText()); // set no matter what
		main.enableUndo(false);
		main.setDataModified(true);
		model.fireTableRowsUpdated(row, row);
		notesDialog.setVisible(false);
	}

}
