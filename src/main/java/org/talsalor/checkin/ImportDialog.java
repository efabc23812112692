/*
 * Modal dialog, shared through a lazily created single instance, that lets the user match each
 * known import field to a column of a CSV file's header row. The constructor builds one titled
 * panel with a combo box per import field and records them in cBoxMap (field to box) and panelMap
 * (box to panel). showDialog fills every box with the file's column names, preselects guessed
 * matches and blocks until OK or Cancel hides the window. doOK rejects empty required fields and
 * columns claimed twice, and getHeader then turns the choices into the renamed header stored back
 * on the Database.
 */
package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.dalvibex.swing.Utils;
import org.dalvibex.swing.WrappedLabel;
import org.dalvibex.text.StringUtils;

public class ImportDialog extends JDialog {

  static ImportDialog instance;
  public static final String NOT_PRESENT = "-- Not Present --";
  HashMap cBoxMap;
  HashMap panelMap;

  JButton ok = new JButton("OK");
  JButton cancel = new JButton("Cancel");
  JLabel label = new JLabel("", SwingConstants.LEFT);
  HashMap nameMap;
  JLabel filename = new JLabel(" ", SwingConstants.CENTER);

  private ImportDialog() {
    super((JFrame) null);
    setVisible(false);
    // Being modal, setVisible(true) in showDialog blocks until doOK or doCancel hides the dialog,
    // so okHit can be read right after it.
    setModal(true);
    setTitle("Map CSV Columns");
    // Closing the window must go through the windowClosing handler below, so that a close always
    // counts as a cancel with okHit false.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    cBoxMap = new HashMap();
    panelMap = new HashMap();
    JPanel mainPanel = new JPanel(new GridLayout(0, 2, 5, 5));

    StandardField fields[] = StandardField.getImportFields();
    for (int i = 0; i < fields.length; i++) {
      mainPanel.add(createFieldPanel(fields[i]));
    }

    JScrollPane sp = new JScrollPane(mainPanel);

    JPanel p = new JPanel(new MigLayout("nogrid, fillx", "", ""));

    WrappedLabel l = wrappedLabel(
        "The labels in the pull-down box borders are information the program"
        + " knows about.  The contents of the pull-down boxes are column names"
        + " in the table.  Please make them match.\n\nThe tinted items are"
        + " currently unset.", mainPanel);

    ok.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            doOK();
          }
        });

    cancel.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            doCancel();
          }
        });

    p.add(filename, "span, align center, gp 100, wrap");
    p.add(new JSeparator(), "gaptop 3px, gapbottom 3px, wrap");
    p.add(l, "shpy 0, gapbottom 10px, align center, gapleft 20px, "
        + "gapright 20px, wrap");
    p.add(sp, "shpy 100, wrap");
    p.add(new JSeparator(), "gaptop 3px, gapbottom 3px, wrap");
    p.add(cancel, "shpy 0, split 2, tag cancel, sg bp");
    p.add(ok, "shpy 0, tag ok, sg bp");

    setContentPane(p);
    // The grid may not grow past its preferred size inside the stretching layout, while the scroll
    // pane around it takes the extra height.
    mainPanel.setMaximumSize(mainPanel.preferredSize());
    getRootPane().setDefaultButton(ok);
    pack();

    addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        doCancel();
      }
    });

    Utils.fixWindow(this);
    Utils.centerWindow(this);
  }

  public void setFilename(String fname) {
    if (fname != null && fname.length() > 0) {
      filename.setText("File:  " + fname);
    } else {
      filename.setText("");
    }
    filename.revalidate();
    getContentPane().invalidate();
    getContentPane().validate();
  }

  private WrappedLabel wrappedLabel(String text, Component widthComp) {
    WrappedLabel label = new WrappedLabel(text);
    // The label wraps at the field grid's preferred width, so the text stays no wider than the
    // grid.
    label.setMaximumWidth(widthComp.getPreferredSize().width);
    return label;
  }

  /**
   * Background tint for field panels whose box still shows NOT_PRESENT.
   */
  public static Color unsetColor = new Color(
      0xff, 0xb6, 0xc1);

  /**
   * Holds the titled outer panel and the inner panel around the combo box so both can be tinted
   * together.
   */
  class FieldPanel {
    public JPanel p = new JPanel(new BorderLayout());
    public JPanel fp = new JPanel(new FlowLayout(FlowLayout.CENTER));

    public FieldPanel() {
    }

    public void setColor(boolean isSet) {
      // Set panels take the look-and-feel's standard control colour, unset ones the tint.
      Color c = isSet ? UIManager.getColor("control") : unsetColor;
      p.setBackground(c);
      fp.setBackground(c);
    }
  }

  private void resetFieldPanel(JComboBox box) {
    FieldPanel fp = (FieldPanel) panelMap.get(box);
    // A box with no panel recorded in panelMap is left alone.
    if (fp == null) {
      return;
    }
    // Index 0 is always NOT_PRESENT, so only a real column choice counts as set.
    fp.setColor(box.getSelectedIndex() > 0);
  }

  private JPanel createFieldPanel(StandardField field) {
    FieldPanel fp = new FieldPanel();
    JComboBox box = new JComboBox();
    JLabel label = new JLabel(field.getTipString());
    box.setEditable(false);

    // Each change of choice, including ones made from code in showDialog, refreshes the panel
    // tint.
    box.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetFieldPanel(box);
      }
    });

    fp.fp.add(box);
    fp.p.add(fp.fp, BorderLayout.CENTER);
    fp.p.add(label, BorderLayout.SOUTH);

    fp.p.setBorder(BorderFactory.createTitledBorder(field.getTitle()));

    cBoxMap.put(field, box);
    panelMap.put(box, fp);
    return fp.p;
  }

  public static ImportDialog getInstance() {
    if (instance == null) {
      instance = new ImportDialog();
    }
    return instance;
  }

  public boolean okHit = false;

  /**
   * Brings up the dialog and allows people to map fields in the dbase to be
   * imported.  If the columns in the file are all the correct names, then do
   * not present the dialog at all.
   */
  public boolean showDialog(Database dbase) {
    String inputHeader[] = dbase.getInputHeader();

    // When the header already uses the standard names, no dialog is shown and the header is left
    // unchanged.
    if (StandardField.isStandardHeader(inputHeader)) {
      return true;
    }

    // Slot 0 holds NOT_PRESENT, so column i of the file sits at box index i + 1.
    String headerList[] = new String[inputHeader.length + 1];
    ArrayList list = new ArrayList();

    headerList[0] = NOT_PRESENT;
    for (int i = 0; i < inputHeader.length; i++) {
      headerList[i + 1] = inputHeader[i];
      // list keeps the same order as inputHeader, so the index of a field in it is the index of
      // the column that matched it.
      list.add(StandardField.findName(inputHeader[i]));
    }
    Iterator iter = cBoxMap.keySet().iterator();

    while (iter.hasNext()) {
      StandardField field = (StandardField) iter.next();
      JComboBox cbox = (JComboBox) cBoxMap.get(field);
      int index = list.indexOf(field);

      cbox.removeAllItems();
      for (int i = 0; i < headerList.length; i++) {
        cbox.addItem(headerList[i]);
      }

      // For example, with header Name, Age and Age matching a field at list index 1, that field's
      // box selects index 2; a field that matched no column gets NOT_PRESENT.
      cbox.setSelectedIndex((index >= 0) ? index + 1 : 0);
      resetFieldPanel(cbox);
    }

    setVisible(true);
    if (okHit) {
      dbase.setNewHeader(getHeader(inputHeader));
    }

    return okHit;
  }

  public void doOK() {
    // Do some minor validation here.  Every non-optional field needs to map
    // to something.

    StandardField req[] = StandardField.getRequiredFields();
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < req.length; i++) {
      JComboBox cbox = (JComboBox) cBoxMap.get(req[i]);
      int index = cbox.getSelectedIndex();
      // Index 0 means the required field is still NOT_PRESENT, so its name is added to the warning
      // list.
      if (index == 0) {
        buf.append("          ");
        buf.append(req[i].getName());
        buf.append("\n");
      }
    }

    if (buf.length() > 0) {
      Utils.showWarningMessage(this,
          "One or more required fields do not\n"
          + "match a mapping from the input file.\n\n"
          + "You will either need to press \"Cancel\"\n"
          + "and correct the column names in the input\n"
          + "file, or you will need to provide a\n"
          + "mapping for the following required fields:\n\n"
          + buf.toString());
      // Leaving without hiding keeps the modal dialog open so the user can fix the mapping.
      nameMap = null;
      okHit = false;
      return;
    }

    // The map is used to look up multiple fields that get mapped to
    // the same column.  This is not allowed and will have to be fixed.
    HashMap map = new HashMap();
    Iterator iter = cBoxMap.keySet().iterator();

    while (iter.hasNext()) {
      StandardField field = (StandardField) iter.next();
      JComboBox cbox = (JComboBox) cBoxMap.get(field);
      int index = cbox.getSelectedIndex();
      // Fields are grouped by the column index they chose, and their names are joined with "%%";
      // fields A and B that both pick index 3 give "A%%B".
      if (index > 0) {
        Integer ival = new Integer(index);
        String s = (String) map.get(new Integer(index));
        if (s == null) {
          map.put(ival, field.getName());
        } else {
          map.put(ival, s += ("%%" + field.getName()));
        }
      }
    }

    // buf is empty here because a non-empty buf has already returned above, so only duplicate
    // groups get listed.
    if (map.size() > 0) {
      iter = map.keySet().iterator();
      while (iter.hasNext()) {
        String s = (String) map.get(iter.next());
        // Only a value that holds "%%" has two or more fields on one column.
        if (s.indexOf("%%") >= 0) {
          buf.append(StringUtils.join(s.split("%%")));
          buf.append("\n");
        }
      }
    }

    if (buf.length() > 0) {
      Utils.showWarningMessage(this,
          "One or more column names have been set\n"
          + "to map to the same field value.\n\n"
          + "The duplicated fields are listed below:\n\n"
          + buf.toString());
      nameMap = null;
      okHit = false;
      return;
    }

    okHit = true;
    setVisible(false);
  }

  protected String[] getHeader(String oldHeader[]) {
    String newHeader[] = new String[oldHeader.length];

    HashMap nameMap = new HashMap();
    Iterator iter = cBoxMap.keySet().iterator();

    // First map each selected column name to its field
    while (iter.hasNext()) {
      StandardField field = (StandardField) iter.next();
      JComboBox cbox = (JComboBox) cBoxMap.get(field);
      int index = cbox.getSelectedIndex();

      if (index > 0) {
        // If several fields select the same column, the last one wins.
        nameMap.put(cbox.getSelectedItem(), field);
      }
    }

    // Now we create a list of standard names
    for (int i = 0; i < oldHeader.length; i++) {
      // A column chosen by no box can still keep a standard name if StandardField.find recognises
      // it and it is a status field; every other column becomes an empty string. For example, a
      // column picked for field X is renamed to X's name, and an unrecognised column gives "".
      StandardField field = (StandardField) nameMap.get(oldHeader[i]);
      if (field == null) {
        field = StandardField.find(oldHeader[i]);
        if (field != null) {
          if (!field.isStatus()) {
            field = null;
          }
        }
      }
      newHeader[i] = (field == null) ? "" : field.getName();
    }

    return newHeader;
  }

  public void doCancel() {
    // The blocked showDialog call returns false and leaves the Database header as it was.
    okHit = false;
    setVisible(false);
  }

  public static void main(String[] args) {
    if (args.length == 0) {
      System.out.println("Usage:  ImportDialog file.csv");
      System.exit(0);
    }

    try {
      Database dbase = new Database(args[0]);
      System.out.println(StringUtils.join(dbase.getInputHeader(), ","));
      ImportDialog dialog = ImportDialog.getInstance();
      if (dialog.showDialog(dbase)) {
        System.out.println(StringUtils.join(dbase.getInputHeader(), ","));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.exit(0);
  }
}
