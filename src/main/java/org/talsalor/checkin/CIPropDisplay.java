/*
 * A preferences panel for display settings: one radio button per usable look-and-feel, a choice
 * between Outlook Bar and tabs, three colour checkboxes and two challenge-tab checkboxes. The
 * constructor keeps only look-and-feels that load, report themselves supported and have a
 * description not already seen. Each is keyed by that description, which is also its radio
 * button's text. Choosing a look-and-feel or the bar/tab option takes effect at once.
 * revertValues, checkValues and setValues move values between the widgets and CIPrefs.
 */
package org.talsalor.checkin;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.dalvibex.swing.GridPanel;
import org.dalvibex.swing.PropertyDialog;
import org.dalvibex.swing.PropertyPanel;
import org.dalvibex.util.OSXSupport;
import org.dalvibex.util.UserInputWarning;

/**
 * class CIPropDisplay<br>
 * Handle the user display properties as:<br>
 * <ul>
 * <li>Look and Feel</li>
 * <li>Set use of Outlook Bar or tabs</li>
 * <li>Tab and column colors</li>
 * <li>Enabled challenge tabs</li>
 * </ul>
 */

public class CIPropDisplay extends PropertyPanel {
    public static final String GTK_THEME
            = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
    /**
     * Look-and-feels in discovery order. lfs is built from this list, and lookFeel_rb[i] always
     * belongs to lfs[i], which showLookAndFeel relies on.
     */
    ArrayList lfList = new ArrayList();
    /**
     * Maps a description to its LookAndFeel; also used to drop later entries with a description
     * already seen.
     */
    HashMap map = new HashMap();
    LookAndFeel[] lfs = null;
    /**
     * Set to the cross-platform look-and-feel's description when that class is found, and empty
     * otherwise.
     */
    String xPlatform = "";
    /**
     * Only added to the panel on macOS.
     */
    JCheckBox osxMenuBar = new JCheckBox("Use System Menu Bar");
    JRadioButton[] lookFeel_rb = null;
    JRadioButton obar_rb = new JRadioButton("Use \"Outlook Bar\" for preferences");
    JRadioButton tabs_rb = new JRadioButton("Use tabs for preferences");
    JCheckBox
            colorChallengeTabs_cb = new JCheckBox("Colorize challenge tabs"),
            colorOtherTabs_cb = new JCheckBox("Colorize other tabs"),
            colorChallengeColumns_cb = new JCheckBox("Colorize challenge columns");
    JCheckBox
            enableTCTab_cb = new JCheckBox("Enable team challenge tab"),
            enableICTab_cb = new JCheckBox("Enable instant challenge tab");

    public CIPropDisplay() {
        super("Display Preferences");

        // Find out what L&F's were installed.
        ArrayList list = new ArrayList(Arrays.asList(UIManager.getInstalledLookAndFeels()));
        // GTK is added by hand; the loop below drops it if its class cannot be loaded, it is not
        // supported on this platform or it is already installed.
        list.add(new UIManager.LookAndFeelInfo("GTK", GTK_THEME));

        Iterator iter = list.iterator();
        String xp = UIManager.getCrossPlatformLookAndFeelClassName();
        LookAndFeel lf;
        UIManager.LookAndFeelInfo info;
        Class c;
        while (iter.hasNext()) {
            // Any exception while loading or creating a look-and-feel skips that entry silently.
            try {
                info = (UIManager.LookAndFeelInfo) iter.next();
                c = Class.forName(info.getClassName());
                if (c == null) {
                    continue;
                }
                lf = (LookAndFeel) c.newInstance();
                // The first entry with a given description wins. For example, when GTK is already
                // installed, the entry added by hand is dropped here.
                if (!lf.isSupportedLookAndFeel() || map.containsKey(lf.getDescription())) {
                    continue;
                }
                if (info.getClassName().equals(xp)) {
                    xPlatform = lf.getDescription();
                }
                lfList.add(lf);
                map.put(lf.getDescription(), lf);
            } catch (Exception e) {
            }
        }
        lfs = (LookAndFeel[]) lfList.toArray(new LookAndFeel[lfList.size()]);

        ActionListener lookFeelListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JRadioButton rb = (JRadioButton) e.getSource();
                // The button text is the look-and-feel description, which is the map key.
                updateLookAndFeel((LookAndFeel) map.get(rb.getText()));
            }
        };

        GridPanel oPanel = new GridPanel();
        ButtonGroup group = new ButtonGroup();

        // Parallel to lfs, so index i of both refers to the same look-and-feel.
        lookFeel_rb = new JRadioButton[lfs.length];
        for (int i = 0; i < lfs.length; i++) {
            lookFeel_rb[i] = new JRadioButton(lfs[i].getDescription());
            lookFeel_rb[i].addActionListener(lookFeelListener);
            oPanel.addLine(lookFeel_rb[i]);
            group.add(lookFeel_rb[i]);
        }

        if (OSXSupport.isMacOSX()) {
            oPanel.addLine(osxMenuBar);
        }

        oPanel.addSeparator();

        // Add Outlook Bar radio buttons
        ActionListener obarListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateOutlookBar();
            }
        };

        obar_rb.addActionListener(obarListener);
        tabs_rb.addActionListener(obarListener);

        // A separate group, so the bar/tab choice does not clear the look-and-feel selection.
        group = new ButtonGroup();
        oPanel.addLine(obar_rb);
        oPanel.addLine(tabs_rb);
        group.add(obar_rb);
        group.add(tabs_rb);

        oPanel.addSeparator();

        // Add color prefs checkboxes
        oPanel.addLine(colorChallengeTabs_cb);
        oPanel.addLine(colorOtherTabs_cb);
        oPanel.addLine(colorChallengeColumns_cb);

        oPanel.addSeparator();
        oPanel.addLine(enableTCTab_cb);
        oPanel.addLine(enableICTab_cb);

        JPanel fPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        fPanel.add(oPanel);
        addMainPanel(fPanel);
    }

    /**
     * Switches the first enclosing PropertyDialog found by walking up the parents; outside such a
     * dialog nothing happens.
     */
    protected void updateOutlookBar() {
        for (Component c = this; c != null; c = c.getParent())
            if (c instanceof PropertyDialog) {
                ((PropertyDialog) c).setUsingTabs(tabs_rb.isSelected());
                return;
            }
    }

    /**
     * A failed setLookAndFeel is ignored. showLookAndFeel then reselects the button for whatever
     * look-and-feel is actually active, so a failed switch shows as the old selection. Each
     * ancestor up to the window is then refreshed.
     */
    protected void updateLookAndFeel(LookAndFeel lf) {
        try {
            UIManager.setLookAndFeel(lf);
        } catch (Exception e) {
        }
        showLookAndFeel();
        for (Component c = this; c != null; c = c.getParent())
            updateLookAndFeel(c);
    }

    protected void updateLookAndFeel(Component c) {
        // Refreshes the UI delegates of c and its whole subtree before it is relaid out and
        // repainted.
        SwingUtilities.updateComponentTreeUI(c);
        c.invalidate();
        c.validate();
        c.repaint();
    }

    /**
     * Matches by description; if the running look-and-feel is not in the list, no button is
     * selected.
     */
    private void showLookAndFeel() {
        String lookFeel = UIManager.getLookAndFeel().getDescription();
        for (int i = 0; i < lookFeel_rb.length; i++) {
            lookFeel_rb[i].setSelected(lfs[i].getDescription().equals(lookFeel));
        }
    }

    /**
     * The look-and-feel buttons show the running look-and-feel, not the saved PROP_LOOK_AND_FEEL
     * value.
     */
    public void revertValues() {
        CIPrefs prefs = CIPrefs.getInstance();
        showLookAndFeel();

        boolean outlookBar = prefs.getBooleanProperty(CIPrefs.PROP_USE_OUTLOOK_BAR);

        obar_rb.setSelected(outlookBar);
        tabs_rb.setSelected(!outlookBar);
        colorChallengeTabs_cb.setSelected(prefs.getBooleanProperty(CIPrefs.PROP_COLORIZE_CHALLENGE_TABS));
        colorOtherTabs_cb.setSelected(prefs.getBooleanProperty(CIPrefs.PROP_COLORIZE_OTHER_TABS));
        colorChallengeColumns_cb.setSelected(prefs.getBooleanProperty(CIPrefs.PROP_COLORIZE_CHALLENGE_COLS));
        enableTCTab_cb.setSelected(prefs.getBooleanProperty(CIPrefs.PROP_ENABLE_TC_TAB));
        enableICTab_cb.setSelected(prefs.getBooleanProperty(CIPrefs.PROP_ENABLE_IC_TAB));
    }

    public void checkValues()
            throws Exception {
        // Throws a UserInputWarning when both challenge tab checkboxes are unchecked.
        if (!enableTCTab_cb.isSelected() && !enableICTab_cb.isSelected())
            throw new UserInputWarning("You may not disable both team challenge and instant challenge tabs");
    }

    /**
     * Sets values in memory only; they are written to disk by CIPrefs.store. The look-and-feel is
     * saved by getName, while the buttons match by getDescription. resetViews applies the new
     * settings at once.
     */
    public void setValues() {
        CIPrefs prefs = CIPrefs.getInstance();
        prefs.setProperty(CIPrefs.PROP_COLORIZE_CHALLENGE_COLS, colorChallengeColumns_cb.isSelected());
        prefs.setProperty(CIPrefs.PROP_COLORIZE_CHALLENGE_TABS, colorChallengeTabs_cb.isSelected());
        prefs.setProperty(CIPrefs.PROP_COLORIZE_OTHER_TABS, colorOtherTabs_cb.isSelected());
        prefs.setProperty(CIPrefs.PROP_LOOK_AND_FEEL, UIManager.getLookAndFeel().getName());
        prefs.setProperty(CIPrefs.PROP_USE_OUTLOOK_BAR, obar_rb.isSelected());
        prefs.setProperty(CIPrefs.PROP_ENABLE_TC_TAB, enableTCTab_cb.isSelected());
        prefs.setProperty(CIPrefs.PROP_ENABLE_IC_TAB, enableICTab_cb.isSelected());

        CheckIn.getInstance().resetViews();
    }

    /**
     * Shows the panel alone in a modal dialog, loading current values after pack, and exits the
     * JVM when the dialog closes.
     */
    public static void main(String[] args) {
        JDialog d = new JDialog((JFrame) null, "Test CIPropDisplay");
        final CIPropDisplay p = new CIPropDisplay();
        d.setModal(true);
        d.setContentPane(p);
        d.pack();
        p.revertValues();
        d.show();
        System.exit(0);
    }
}
