/*
 * Renders table cells of a TeamListModel with colours and weight taken from a status. A
 * status-column cell shows and is coloured by its own StatusHistory, while other cells take the
 * row's current status from the model. Either path falls back to StatusHistory.INITIAL. A focused
 * cell gets a full box border, a selected row gets a RowBorder, and other cells get a 2-pixel
 * empty border.
 */
package org.talsalor.checkin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import org.dalvibex.swing.RowBorder;

public class CheckInRenderer extends DefaultTableCellRenderer {
  TeamListModel model;
	Border normalBorder = BorderFactory.createEmptyBorder(2,2,2,2);
  Border selBorder;
	Border cellBorder;

	public CheckInRenderer(TeamListModel model) {
		this.model = model;
		this.selBorder = new RowBorder(Color.black, 2);
		this.cellBorder = BorderFactory.createLineBorder(Color.black,2);
  }

	/**
	 * Measures the text in bold so widths fit bold statuses, then restores the font. The text and
	 * border are left changed until the next render call resets them.
	 */
	public int computeWidth(String value) {
		this.setText(value);
		this.setBorder(normalBorder);
		Font font = this.getFont();
		this.setFont(font.deriveFont(Font.BOLD));
		int width = this.getPreferredSize().width;
		this.setFont(font);
		return width;
	}

	public int statusWidth() {
		// Measures whatever sample text StatusHistory.sizeCell returns.
		return this.computeWidth(StatusHistory.sizeCell());
	}

	public static void renderStatus(JLabel label, Status status, StandardField field) {
			label.setOpaque(true);
			label.setBackground(status.getBackground());
			label.setForeground(status.getForeground());
			label.setHorizontalAlignment(field.getHorizontalAlignment());
			// Derives from the current font so only the weight changes. Plain is set explicitly
			// because the renderer label is reused across cells and may still be bold from an
			// earlier one.
			Font font = label.getFont();
			if (status.isBold())
				label.setFont(font.deriveFont(Font.BOLD));
			else
				label.setFont(font.deriveFont(Font.PLAIN));
	}

  public Component getTableCellRendererComponent(JTable table, Object value,
													boolean isSelected, boolean hasFocus, int row, int column) {
		// String.valueOf turns a null value into "null", so status cells overwrite the text below.
		JLabel cell = (JLabel)super.getTableCellRendererComponent(table, String.valueOf(value), isSelected, hasFocus, row, column);
		StatusHistory drivingStatus = null;
		// Converts the view column to the model column so reordered columns still map to the right
		// field.
		StandardField field = this.model.getField(table.convertColumnIndexToModel(column));
		// Focus takes precedence over selection.
		if (hasFocus)
			this.setBorder(cellBorder);
		else if (isSelected)
			this.setBorder(selBorder);
		else
			this.setBorder(normalBorder);
		if (field.isStatus()) {
			drivingStatus = (StatusHistory)value;
			if (drivingStatus == null)
				this.setText("");
			else
				this.setText(((StatusHistory)value).toCellValue());
		} else {
			CheckInStatus cistatus = this.model.getStatus(row);
			if (cistatus != null)
				drivingStatus = cistatus.getCurrentStatus();
		}
		if (drivingStatus == null)
			drivingStatus = StatusHistory.INITIAL;
		renderStatus(cell,drivingStatus.getStatus(),field);
		return cell;
	}
}
