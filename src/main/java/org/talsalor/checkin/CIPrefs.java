/*
 * Holds the check-in preferences as a single VersatileProperties instance, with defaults from
 * DEFAULT_FILE and user values from PROPERTY_FILE. Saved view layouts are kept in a separate XML
 * file in the same property directory. getInstance creates the object on first use. reload and
 * store extend the base behaviour to read and write the views through CheckInView. Errors while
 * storing or handling views are shown in a dialog instead of being thrown.
 */
package org.talsalor.checkin;

import java.io.File;

import org.dalvibex.miniXML.Tag;
import org.dalvibex.miniXML.XMLData;
import org.dalvibex.swing.Catcher;
import org.dalvibex.util.InvalidPropertiesException;
import org.dalvibex.util.VersatileProperties;

/**
 * Class CIPrefs holds the check-in program preferences
 * and loads/stores the saved view settings.
 */

public class CIPrefs extends VersatileProperties {
    /**
     * Created on the first getInstance call and reused after that.
     */
    static CIPrefs instance = null;
    /**
     * Kept after reading so that storeViewProps writes back to the same file. It stays null while
     * no views file has been read, and then storeViewProps creates it.
     */
    static XMLData viewData = null;

    /**
     * Keys for the values held in the properties files.
     */
    public static final String PROP_CHALLENGES = "Challenges";
    public static final String PROP_COLORIZE_CHALLENGE_COLS
            = "ColorizeChallengeColumns";
    public static final String PROP_COLORIZE_CHALLENGE_TABS
            = "ColorizeChallengeTabs";
    public static final String PROP_COLORIZE_OTHER_TABS
            = "ColorizeOtherTabs";
    public static final String PROP_LAST_CSVFILE = "CurrentCheckInFile";
    public static final String PROP_LOOK_AND_FEEL = "LookAndFeel";
    public static final String PROP_STATUS_LIST = "Status";
    public static final String PROP_USE_OUTLOOK_BAR = "UseOutlookBar";
    public static final String PROP_DAY_NAMES = "ShowDayNamesInStatus";
    public static final String PROP_DAY_NAMES_WAIT = "ShowDayNamesWait";
    public static final String PROP_AUTO_SAVE_INTERVAL = "AutoSaveInterval";
    public static final String PROP_ENABLE_TC_TAB = "EnableTCTab";
    public static final String PROP_ENABLE_IC_TAB = "EnableICTab";
    public static final String PROP_DISABLE_TIME_CHECK = "DisableTimeCheck";

    private CIPrefs() throws InvalidPropertiesException {
        super(DEFAULT_FILE, PROPERTY_FILE);
    }

    /**
     * If the properties cannot be loaded, showDialogAndExit is given the user properties file
     * name.
     */
    public static CIPrefs getInstance() {
        try {
            if (instance == null) {
                instance = new CIPrefs();
            }
        } catch (InvalidPropertiesException e) {
            e.showDialogAndExit(PROPERTY_FILE);
        }
        return instance;
    }

    /**
     * Forces the preferences to load at startup, not on first use.
     */
    public static void initialize() {
        getInstance();
    }

    public static final String DEFAULT_FILE = "DICheckIn.default";
    public final static String PROPERTY_FILE = "DICheckIn.props";
    public final static String VIEW_PROPERTY_FILE = "DICheckInViews.xml";

    static String HEADER = "DI CheckIn Program Preferences File";

    public void reload() throws InvalidPropertiesException {
        super.reload();
        // Errors in the views file are shown in a dialog here and do not reach the caller of
        // reload.
        readViewProps();
    }

    /**
     * Properties are written before views; if writing the properties throws, the views are not
     * written.
     */
    public void store() {
        try {
            super.store(HEADER);
            storeViewProps();
        } catch (Exception e) {
            Catcher.getInstance().showDialog(e);
        }
    }

    /**
     * A missing views file leaves the views as they are.
     */
    public void readViewProps() {
        File f = new File(getPropertyDirectory(), VIEW_PROPERTY_FILE);
        if (!f.exists()) {
            return;
        }
        try {
            viewData = new XMLData(f);
            viewData.parseFile();
            Tag tag = viewData.getMainTag();
            CheckInView.parseViewTag(tag);
        } catch (Exception e) {
            Catcher.getInstance().showDialog(e);
            // Deleting a file that failed to parse means the next readViewProps finds no file and
            // returns early.
            f.delete();  // junk
        }
    }

    public void storeViewProps() {
        try {
            if (viewData == null) {
                File f = new File(getPropertyDirectory(), VIEW_PROPERTY_FILE);
                viewData = new XMLData(f);
            }
            // Replaces the XML content with the views current at this moment each time it is
            // stored.
            viewData.setMainTag(CheckInView.createViewTag());
            viewData.writeFile();
        } catch (Exception e) {
            Catcher.getInstance().showDialog(e);
        }
    }
}
