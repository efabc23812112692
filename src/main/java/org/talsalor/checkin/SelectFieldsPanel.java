/*
 * Lets the user pick which fields a CheckInView shows, and in what order, using two lists side by
 * side. The left list holds fields the view offers but does not show. The right list holds the
 * shown fields in display order. Arrow buttons move selected entries between the lists and shift
 * them up or down in the right list. doRevert loads both lists from the view, enableButtons keeps
 * the arrows in step with list contents, and doOK writes the right list back and rebuilds the view
 * through TeamListModel.
 */
package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.dalvibex.swing.ArrowPanel;
import org.dalvibex.swing.BoxPanel;
import org.dalvibex.swing.FlexGridLayout;
import org.dalvibex.swing.LRArrowPanel;

public class SelectFieldsPanel extends JPanel {
	CheckInView view;
	JList availableFields = new JList(), visibleFields = new JList();
	JButton defaultButton = new JButton("Revert");
	JButton cancelButton = new JButton("Cancel");
	JButton okButton = new JButton("OK");
	JLabel title = new JLabel(" ", SwingConstants.CENTER);
	/**
	 * Set to true by doOK and never cleared in this class, so it records whether this panel has
	 * applied a change.
	 */
	boolean updated = false;
	ArrowPanel upDownPanel;
	LRArrowPanel leftRightPanel;
	
	public SelectFieldsPanel(CheckInView view) {
		super(new BorderLayout());
		this.view = view;
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18));
		title.setText("Selecting fields for " + view.getTitle() + " View");
		title.setBorder(BorderFactory.createLoweredBevelBorder());
		add(title, "North");
		// Columns go left to right: available list, left/right arrows, a 5-pixel strut, visible
		// list, then up/down arrows.
		JPanel fieldPanel = new JPanel(new FlexGridLayout(1, 0, 5, 5));
		JLabel label = new JLabel("Available Fields:");
		ListSelectionModel lm =  new DefaultListSelectionModel();
		JScrollPane sp = new JScrollPane(availableFields);
		// Both lists share one fixed cell width, measured from every standard field, so they line
		// up and keep their size as entries move.
		int longest = getLongestFieldWidth();
		lm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		availableFields.setSelectionModel(lm);
		availableFields.setVisibleRowCount(6);
		availableFields.setFixedCellWidth(longest);
		label.setAlignmentX(LEFT_ALIGNMENT);
		BoxPanel column = BoxPanel.createPagedBox();
		column.add(label);
		column.add(sp);
		fieldPanel.add(column);
		leftRightPanel = new LRArrowPanel() {
			public void doCommandRight() {
				transfer(availableFields,visibleFields);
			}
			public void doCommandLeft() {
				transfer(visibleFields,availableFields);
			}
		};
		// the right arrow moves fields right, the left arrow moves them back left
		leftRightPanel.setToolTipText(ArrowPanel.RIGHT,"Add fields");
		leftRightPanel.setToolTipText(ArrowPanel.LEFT,"Remove fields");
		column = BoxPanel.createPagedBox();
		column.add(Box.createVerticalGlue());
		column.add(leftRightPanel);
		column.add(Box.createVerticalGlue());
		fieldPanel.add(column);
		fieldPanel.add(Box.createHorizontalStrut(5));
		lm =  new DefaultListSelectionModel();
		lm.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sp = new JScrollPane(visibleFields);
		visibleFields.setSelectionModel(lm);
		visibleFields.setVisibleRowCount(6);
		visibleFields.setFixedCellWidth(longest);
		label = new JLabel("Show these fields in order:");
		label.setAlignmentX(LEFT_ALIGNMENT);
		column = BoxPanel.createPagedBox();
		column.add(label);
		column.add(sp);
		fieldPanel.add(column);
		column = BoxPanel.createPagedBox();
		upDownPanel = new ArrowPanel(false, false, true, true) {
			public void doCommandUp() { moveFields(-1); }
			public void doCommandDown() { moveFields(1); }
		};
		column.add(Box.createVerticalGlue());
		column.add(upDownPanel);
		column.add(Box.createVerticalGlue());
		fieldPanel.add(column);
		fieldPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		add(fieldPanel,"Center");
		// Must come last: it calls enableButtons, which uses leftRightPanel and upDownPanel, so
		// running it before they exist would throw a NullPointerException.
		doRevert();
	}
	
	/**
	 * Called after doRevert and each transfer; moveFields skips it because reordering never
	 * changes how many entries either list holds.
	 */
	protected void enableButtons() {
		Vector avail = getListData(availableFields);
		Vector visible = getListData(visibleFields);
		// Each of the right and left arrows is enabled only while its source list has entries.
		leftRightPanel.setEnabled(ArrowPanel.RIGHT,avail.size() > 0);
		leftRightPanel.setEnabled(ArrowPanel.LEFT,visible.size() > 0);
		// The up and down arrows are the two shown by the ArrowPanel constructor.
		upDownPanel.setEnabled(ArrowPanel.UP,visible.size() > 0);
		upDownPanel.setEnabled(ArrowPanel.DOWN,visible.size() > 0);
	}

	protected void transfer(JList fromList,JList toList) {
		// Selected values come in row order; each is removed from a fresh copy of the source and
		// all are appended to the end of the target, so with available [A,B,C] and A, C selected,
		// the target gains A then C and the source keeps [B].
		Object[] data = fromList.getSelectedValues();
		Vector fromVec = getListData(fromList), toVec = getListData(toList);
		for (int i = 0; i < data.length; i++)
			fromVec.remove(data[i]);
		toVec.addAll(Arrays.asList(data));
		fromList.setListData(fromVec);
		// Selections are cleared because the rows they pointed at have shifted.
		fromList.clearSelection();
		toList.setListData(toVec);
		toList.clearSelection();
		enableButtons();
	}
    
	/**
	 * Shifts each selected row one step; direction is -1 for up and 1 for down. Rows are handled
	 * from the edge they move toward, so a block of adjacent rows moves as one. A row already at
	 * an edge stays put, and so does a row whose place is held by a selected row that stayed.
	 */
	protected void moveFields(int direction) {
		int[] index = visibleFields.getSelectedIndices();
		int newIndex, i;
		Vector vList = getListData(visibleFields);
		for (int k = 0; k < index.length; k++) {
			// Down moves walk the selection from its last entry, up moves from its first, so the
			// row nearest the target edge moves before the rows behind it.
			i = direction > 0 ? index.length - 1 - k : k;
			newIndex = index[i] + direction;
			// index[i + direction] is the row handled in the previous pass. Moving up with rows
			// [1,2] selected, row 1 goes to 0, then row 2 goes to 1. With [0,1] selected, row 0 is
			// blocked by the edge and row 1 by index[0] still being 0.
			if (newIndex >= 0 && newIndex < vList.size() && (k == 0 || newIndex != index[i + direction])) {
				Object obj = vList.get(index[i]);
				vList.remove(index[i]);
				vList.add(newIndex, obj);
				// Keeps index in step so the same entries stay selected once the list is replaced.
				index[i] += direction;
			}
		}
		visibleFields.setListData(vList);
		visibleFields.setSelectedIndices(index);
	}
	
	public void doRevert() {
		// Available fields minus the shown ones; removal uses the elements' equals, which for
		// StandardField matches names ignoring case.
		Vector v = new Vector(Arrays.asList(view.getAvailableFields()));
		StandardField[] vFields = view.getVisibleFields();
		for (int i = 0; i < vFields.length; i++)
			v.remove(vFields[i]);
		availableFields.setListData(v);
		availableFields.clearSelection();
		visibleFields.setListData(vFields);
		visibleFields.clearSelection();
		enableButtons();
	}
	
	protected void doOK() {
		// Read in on-screen order, so the user's ordering becomes the view's field order; the view
		// is updated before it is restructured.
		view.setVisibleFields(getListData(visibleFields));
		TeamListModel.restructureView(view);
		updated = true;
	}
	
	/**
	 * Builds a new Vector of the model's elements in row order, so callers can edit it and then
	 * hand it back through setListData.
	 */
	public Vector getListData(JList list) {
		Vector v = new Vector();
		ListModel lm = list.getModel();
		for (int i = 0; i < lm.getSize(); i++)
			v.add(lm.getElementAt(i));
		return v;
	}
	
	/**
	 * Starts from an empty label's width, takes the widest string form in StandardField.fields,
	 * and adds 10 pixels of padding.
	 */
	public static int getLongestFieldWidth() {
		JLabel label = new JLabel("");
		int width = label.getPreferredSize().width;
		for (int i = 0; i < StandardField.fields.length; i++) {
			label.setText(StandardField.fields[i].toString());
			width = Math.max(width,label.getPreferredSize().width);
		}
		return width + 10;
	}
	
}
