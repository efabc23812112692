/*
 * Builds the summary screen: a bold yellow "SUMMARY" title above a scrolling horizontal row that
 * holds one SummaryView for each check-in view with status fields. update() tells each of those
 * views to recount its teams from the database.
 */
package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.dalvibex.swing.BoxPanel;

public class SummaryPanel
  extends JPanel
{
  SummaryView[] panels;
  Database dbase;

  /**
   * The view list is taken when the panel is created, so views added afterwards get no summary.
   */
  CheckInView[] views = CheckInView.getAllViews();
    
  public SummaryPanel(Database dbase)
  {
    super(new BorderLayout());

    /*
     * Creating the title label of the panel
     */

    JLabel label = new JLabel("SUMMARY", SwingConstants.CENTER);
    label.setFont(label.getFont().deriveFont(Font.BOLD, 24));

    /*
     * Formatting the title
     */

    label.setOpaque(true);
    label.setBackground(getTitleBackground());
    label.setForeground(getTitleForeground());
    label.setBorder(BorderFactory.createEtchedBorder());
    add(label, BorderLayout.NORTH);
    this.dbase = dbase;

    // Create summary panels for each view that has status fields.

    panels = new SummaryView[views.length];
        
    BoxPanel box = BoxPanel.createHorizontalBox();

    int count = 0;
    for(int i = 0; i < views.length; i++)
    {
      if(views[i].hasStatusFields())
      {
        // The 10-pixel strut goes only between panels, never before the first one.
        if(count > 0)
          box.add(Box.createHorizontalStrut(10));
        panels[i] = new SummaryView(views[i], dbase);
        box.add(panels[i]);
        count++;
      }
      else
        panels[i] = null;
    }
		
    JScrollPane sp;
		
    sp = new JScrollPane(box);
    // Both scroll bars stay visible even when the row of summaries fits the window.
    sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    add(sp, BorderLayout.CENTER);
  }

  public void update()
  {
    for(int i = 0; i < panels.length; i++)
      if(panels[i] != null)
        panels[i].updateView();
  }
    
  /**
   * The title colours come from these methods so that a subclass can change them.
   */
  public Color getTitleBackground()
  {
    return Color.yellow;
  }
    
  public Color getTitleForeground()
  {
    return Color.black;
  }

}
