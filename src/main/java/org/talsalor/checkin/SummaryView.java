/*
 * Shows, for one check-in view, a grid counting teams per challenge and level in each status. The
 * constructor sorts the distinct challenges and levels, then adds a header row, one row for each
 * challenge/level pair that has at least one team, and a totals row. Each row holds challenge,
 * level, total, then one cell per status. updateView recounts through calculateView, which fills a
 * map keyed "challenge%%level%%status", and writes the counts into the saved row labels. Which
 * pairs get a row is fixed when the view is built.
 */
package org.talsalor.checkin;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.dalvibex.swing.GridPanel;
import org.dalvibex.text.StringUtils;

public class SummaryView
  extends GridPanel
{
  CheckInView view;
  Database dbase;
  JLabel[] hLabels;
  JLabel[] tLabels;
  String[] challenges;
  String[] levels;
  Status[] status;
  HashSet clHash;
  ArrayList clLabels = new ArrayList();
  HashMap map;
	
  public SummaryView(CheckInView view, Database dbase)
  {
    this.view = view;

    this.dbase = dbase;
    setOpaque(true);

    setBackground(view.getTitleBackground());
    setForeground(view.getTitleForeground());
    challenges = dbase.getUniqueValues(StandardField.CHALLENGE);
    levels = dbase.getUniqueValues(StandardField.LEVEL);
    status = Status.getAllStatuses();
    // clHash holds the "challenge%%level" keys of pairs that have teams; it is sized for the full
    // cross product of challenges and levels.
    clHash = new HashSet(challenges.length * levels.length);
    mapChallengeLevels();

    // Sorting with this comparator puts "alpha" before "Beta", while plain String order would put
    // "Beta" first because capitals sort first.
    Comparator ignoreCase = new Comparator()
    {
      public boolean equals(Object o1, Object o2)
      {
        return o1.toString().equalsIgnoreCase(o2.toString());
      }
      
      public int compare(Object o1, Object o2)
      {
        String s1 = o1.toString().toLowerCase();
        String s2 = o2.toString().toLowerCase();
        
        return s1.compareTo(s2);
      }
    };
    
    Arrays.sort(challenges, ignoreCase);
    Arrays.sort(levels, ignoreCase);
    // Statuses use their own natural ordering, and the column order set here is the one every row
    // and every counting loop follows.
    Arrays.sort(status);

    hLabels = getLabels("Challenge", "Level", false);
    addLine(hLabels);

    addSeparator();

    // Columns 0 and 1 keep the "Challenge" and "Level" headings; from column 2 on, the header
    // cells are made bold and renamed "Total" and the title-cased status names.
    for(int i = 2; i < status.length+3; i++)
      hLabels[i].setFont(hLabels[i].getFont().deriveFont(Font.BOLD));
    hLabels[2].setText("Total");

    for(int i = 0; i < status.length; i++)
      hLabels[i+3].setText(
        StringUtils.toTitleCase(status[i].getName()));

    JLabel[] labels;

    // Rows are added in challenge-then-level order, and their labels are saved in clLabels in the
    // same order. updateView walks the same nested loops and calls iter.next() once per pair with
    // teams, so both loops must apply the same anyTeams test.
    for(int i = 0; i < challenges.length; i++)
    {
      for(int j = 0; j < levels.length; j++)
      {
        if(anyTeams(challenges[i], levels[j]))
        {
          labels = getLabels(challenges[i], levels[j]);
          addLine(labels);
          clLabels.add(labels);
        }
      }
      // A separator follows every challenge, even one whose levels all had no teams.
      addSeparator();
    }

    tLabels = getLabels("Totals", " ");
    addLine(tLabels);

    for(int i = 2; i < status.length+3; i++)
      hLabels[i].setFont(hLabels[i].getFont().deriveFont(Font.BOLD));

    TitledBorder title = BorderFactory.createTitledBorder(view.getTitle());
    title.setTitleColor(view.getTitleForeground());
    setBorder(title);
  }
    
  private JLabel getLabel(String s, int align)
  {
    JLabel label = new JLabel(s, align);
    label.setOpaque(true);
    label.setBackground(view.getTitleBackground());
    label.setForeground(view.getTitleForeground());

    return label;
  }
    
  private JLabel[] getLabels(String challenge, String level)
  {
    return getLabels(challenge, level, true);
  }

  private JLabel[] getLabels(String challenge, String level, boolean color)
  {
    // With four statuses, for example, each row has 7 cells: challenge, level, total and four
    // counts, with the count cells starting out blank.
    JLabel[] labs = new JLabel[3 + status.length];
    JLabel label;
		
    label = getLabel(challenge, SwingConstants.LEFT);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    labs[0] = label;
    label = getLabel(level, SwingConstants.LEFT);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    labs[1] = label;
    labs[2] = getLabel("total", SwingConstants.RIGHT);
		
    for(int i = 0; i < status.length; i++)
    {
      label = getLabel(" ", SwingConstants.RIGHT);
      // The header row passes false, so its status cells keep the view's colours rather than each
      // status's own colours.
      if(color)
      {
        label.setBackground(status[i].getBackground());
        label.setForeground(status[i].getForeground());
      }
      labs[3+i] = label;
    }
		
    return labs;
  }
	
  private void addGap()
  {
    for(int i = 0; i < status.length + 3; i++)
      add(new JLabel(" "));
  }

  protected static final String clKey(String challenge, String level)
  {
    // clKey("A", "1") gives "A%%1"; calculateView adds a third "%%" part for the status.
    return challenge + "%%" + level;
  }

  protected void mapChallengeLevels()
  {
    Iterator iter = dbase.getTeamData().iterator();
    TeamData td;
    String key;
    while(iter.hasNext())
    {
      td = (TeamData) iter.next();
      key = clKey(td.getString(StandardField.CHALLENGE),
                  td.getString(StandardField.LEVEL));
      if(!clHash.contains(key))
        clHash.add(key);
    }
  }

  protected final boolean anyTeams(String challenge, String level)
  {
    return clHash.contains(clKey(challenge, level));
  }

  public void calculateView()
  {
    Iterator iter = dbase.getTeamData().iterator();
    TeamData td;
    CheckInStatus cistat;
    String key, challenge, level;
    int ival;

    // A fresh map on each call keeps counts from an earlier update from adding up.
    map = new HashMap();

    // Every challenge × level × status key starts at 0, so a pair with no team in some status
    // still reads as a count of zero.
    for(int i = 0; i < challenges.length; i++)
    {
      for(int j = 0; j < levels.length; j++)
      {
        for(int s = 0; s < status.length; s++)
        {
          key = challenges[i] + "%%" + levels[j] + "%%" + status[s];
          map.put(key, new Integer(0));
        }
      }
    }

    while(iter.hasNext())
    {
      td = (TeamData) iter.next();
      challenge = td.getString(StandardField.CHALLENGE);
      level = td.getString(StandardField.LEVEL);
      // The count uses the team's current entry in this view's status record.
      cistat = view.getStatus(td);
      
      key = clKey(challenge, level) + "%%" +
        cistat.getCurrentStatus().getStatus().getName();

      // A challenge or level added since this view was built has no key yet; it starts at 0.
      ival = map.containsKey(key) ? ((Integer) map.get(key)).intValue() : 0;
      ival++;
      map.put(key, new Integer(ival));
    }
  }



  public void updateView()
  {
    calculateView();
    	
    Iterator iter = clLabels.iterator();
    JLabel[] labels;
    int[] totals = new int[status.length];

    for(int i = 0; i < challenges.length; i++)
    {
      for(int j = 0; j < levels.length; j++)
      {
        if(anyTeams(challenges[i], levels[j]))
        {
          int total = 0, count;
          labels = (JLabel[]) iter.next();
          for(int s = 0; s < status.length; s++)
          {
            String key = clKey(challenges[i], levels[j]) + "%%" +
              status[s].getName();
            count = ((Integer) map.get(key)).intValue();
            totals[s] += count;
            // Each count is added both to its row total and to that status's column total; counts
            // 2, 0 and 3, for example, give a row total of 5.
            total += count;
            labels[s + 3].setText(String.valueOf(count));
          }
          labels[2].setText(String.valueOf(total));
        }
      }
    }

    // The grand total is the sum of the per-status column totals, so it equals the sum of all row
    // totals.
    int total = 0;
    for(int s = 0; s < status.length; s++)
    {
      tLabels[s+3].setText(String.valueOf(totals[s]));
      total += totals[s];
    }

    tLabels[2].setText(String.valueOf(total));
  }
}
