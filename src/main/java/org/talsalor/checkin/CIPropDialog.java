/*
 * Builds the preferences dialog with three tabs: Display, Status and Other, each a property panel
 * with its own icon. Saving stores every preference through CIPrefs and then warns that a restart
 * is needed. isUsingTabs reads the stored Outlook Bar preference to choose between tabs and the
 * bar. main opens the dialog on its own for testing.
 */
package org.talsalor.checkin;

import java.awt.Frame;

import org.dalvibex.swing.PropTabItem;
import org.dalvibex.swing.PropertyDialog;
import org.dalvibex.swing.Utils;

public class CIPropDialog extends PropertyDialog {
    public CIPropDialog(Frame frame) {
        super(frame, "Check-In Preferences");
    }

    public void addAllTabs() {
        addTab(new PropTabItem("Display",
                Utils.loadImageIcon("checkin/lk+fl.png"),
                new CIPropDisplay(),
                "Display / Look And Feel Preferences"));
        addTab(new PropTabItem("Status",
                Utils.loadImageIcon("checkin/status.png"),
                new CIPropStatus(),
                "Status Codes"));
        addTab(new PropTabItem("Other",
                Utils.loadImageIcon("checkin/beer.png"),
                new CIPropMisc(),
                "Miscellaneous Preferences"));
    }

    public void writePrefs() {
        // Writes the in-memory preferences to disk before showing the restart warning.
        CIPrefs.getInstance().store();
        Utils.showWarningMessage(this,
                "Restart Required",
                "Right now, you will need to restart\n"
                        + "this program in order for all the\n"
                        + "new preferences to be read and acted upon.\n\n"
                        + "Failure to do so may result in\n"
                        + "unexpected program operation.\n\n"
                        + "Please save your work and restart the program.");
    }

    public boolean isUsingTabs() {
        // Tabs are used exactly when the Outlook Bar preference is off.
        return !CIPrefs.getInstance().getBooleanProperty(CIPrefs.PROP_USE_OUTLOOK_BAR);
    }

    /**
     * Opens the dialog with no owner frame and exits the JVM once show returns.
     */
    public static void main(String[] args) {
        CIPropDialog d = new CIPropDialog(null);
        d.show();
        System.exit(0);
    }
}
