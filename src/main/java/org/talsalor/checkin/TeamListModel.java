/*
 * Read-only Swing table model that lists teams for one check-in view. It shows the view's visible
 * fields first and then, for views with status fields, eight status-history columns read from the
 * team's TC or IC status record. Each model registers itself in a static list, so restructureView
 * can refresh every model for a view after that view's visible fields change.
 */
package org.talsalor.checkin;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TeamListModel 
  extends AbstractTableModel
{
  TeamListTable table;
  Vector data;
  CheckInView view;
  StandardField[] visibleFields;

  // Number of columns used for status history
  public static final int HISTORY_SIZE = 8;
  public final static String CURR_STATUS_NAME = "Current Stat";
  public final static String PREV_STATUS_NAME = "Previous Stat";

  /**
   * Every constructed model is added here so that restructureView can reach it.
   */
  static Vector list = new Vector();

  public TeamListModel(TeamListTable table, Vector data, CheckInView view)
  {
    this.table = table;
    this.data = data;
    this.view = view;
    this.visibleFields = view.getVisibleFields();
    list.add(this);
  }
  
  public void resetTeamData(Vector data)
  {
    this.data = data;
    fireTableDataChanged();
  }
  
  /**
   * Returns true only when every team's value for the field is null or empty text, and also when
   * there are no teams.
   */
  private boolean isColumnEmpty(StandardField field)
  {
    Iterator iter = data.iterator();
    
    while(iter.hasNext())
    {
      Object obj = ((TeamData) iter.next()).get(field);
      
      if(obj != null && obj.toString().length() > 0)
        return false;
    }
    
    return true;
  }

  public int getColumnCount()
  {
    // A status view with 5 visible fields, for example, has 13 columns: fields at 0–4, the current
    // status at 5, and previous statuses at 6–12.
    if(view.hasStatusFields())
      return visibleFields.length + HISTORY_SIZE;
    else
      return visibleFields.length;
  }
  
  public final StandardField getField(int column)
  {
    // Every history column maps to the view's single status field, with TC checked before IC.
    if(column < visibleFields.length)
      return visibleFields[column];
    else if(view.isTC())
      return StandardField.TC_STATUS;
    else if(view.isIC())
      return StandardField.IC_STATUS;
    else
      throw new Error("getField(" + column + ") called for view " + view.getName());
  }

  public String getColumnName(int column)
  {
    if(column < visibleFields.length)
      return getField(column).getTitle();
    else if(column == visibleFields.length)
      return CURR_STATUS_NAME;
    else
      return PREV_STATUS_NAME;
  }
  
  public int getRowCount()
  {
    return data.size();
  }

  public boolean isStatusColumn(int column)
  {
    return column >= visibleFields.length ;
  }

  public CheckInStatus getStatus(int row)
  {
    if(view.hasStatusFields())
    {
      TeamData td = (TeamData) data.get(row);
      return getStatus(td);
    }
    else
      return null;
  }
  
  public final CheckInStatus getStatus(TeamData td)
  {
      if(view.isTC())
        return (CheckInStatus) td.get(StandardField.TC_STATUS);
      else if(view.isIC())
        return (CheckInStatus) td.get(StandardField.IC_STATUS);
      else
        throw new Error("getStatus(TeamData) called for view " + view.getName());
  }
  
  public TeamData getTeamData(int row)
  {
    return (TeamData) data.get(row);
  }

  public Object getValueAt(int row, int column)
  {
    TeamData td = (TeamData) data.get(row);
    
    if(column < visibleFields.length)
    {
      StandardField field = getField(column);
      
      if(field.equals(StandardField.INDEX))
        return String.valueOf(row + 1);
      else
        return td.get(getField(column));
    }
    else
    {
      // With 5 visible fields, column 7 asks the status record for history entry 2.
      return getStatus(td).getStatus(column - visibleFields.length);
    }
  }
  
  public void removeColumn(int column)
  {
    // The last visible field is never removed, and status columns are refused below because
    // getField maps them to the view's status field.
    if(visibleFields.length == 1)
      return;
    
    StandardField field = getField(column);
    
    if(field.isStatus())
      return;
    
    Vector vector = new Vector(Arrays.asList(visibleFields));
    
    vector.remove(field);
    
    // The view owns the field list, and restructureCurrentView then reloads this model's cached
    // visibleFields array from it.
    view.setVisibleFields(vector);
    
    restructureCurrentView();

  }
  
  public void setVisibleColumns(Vector columns)
  {
    view.setVisibleFields(columns);
    restructureCurrentView();
  }
  
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }
  
  public static void restructureView(CheckInView view)
  {
    Iterator iter = list.iterator();
    
    while(iter.hasNext())
    {
      TeamListModel model = (TeamListModel) iter.next();
      
      // A null view refreshes every registered model; otherwise only models whose view equals the
      // given one are refreshed.
      if(view != null && !model.view.equals(view))
        continue;
      
      model.visibleFields = model.view.getVisibleFields();
      
      // The structure event rebuilds the columns from the new count and names, and the data event
      // then redraws the rows.
      model.fireTableStructureChanged();
      model.fireTableDataChanged();
    }
  }

  public void restructureCurrentView()
  {
    restructureView(view);
  }
}
