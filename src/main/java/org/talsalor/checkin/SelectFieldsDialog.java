/*
 * Shared modal dialog that lets the user choose the fields shown by one check-in view, or by every
 * view at once. showDialog builds a SelectFieldsPanel per view (in tabs when there are several),
 * records each in panels, reverts them to the current settings and blocks while the dialog is
 * visible. OK has every panel apply its choices and then stores the view preferences, while Cancel
 * or closing the window only hides it. Callers read isUpdated after showDialog returns to learn
 * which way it ended.
 */
package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.dalvibex.swing.ArrowPanel;
import org.dalvibex.swing.ButtonPanel;
import org.dalvibex.swing.LRArrowPanel;
import org.dalvibex.swing.Utils;

public class SelectFieldsDialog extends JDialog
{
    //***********************************************************
    // Instance of SelectFieldsDialog
    //***********************************************************

    private static SelectFieldsDialog instance = null;

    JList availableFields = new JList();
    JList visibleFields = new JList();

    JButton defaultButton = new JButton( "Revert" );
    JButton cancelButton = new JButton( "Cancel" );
    JButton okButton = new JButton( "OK" );
 
    JLabel title = new JLabel( " ", JLabel.CENTER );

    /**
     * Result flag for the last showing: doOK sets it true, and doCancel (Cancel button or window
     * close) sets it false.
     */
    boolean updated = false;
    ArrowPanel upDownPanel;
    LRArrowPanel leftRightPanel;

    /**
     * Views being edited in the current showing; doRevert and doOK walk this array, so showDialog
     * must set it first.
     */
    CheckInView[] views;
    /**
     * Maps each view to its panel; doRevert and doOK look up an entry for every element of views,
     * so showDialog puts one for each before calling them.
     */
    HashMap panels = new HashMap();

    /**
     * Emptied and refilled on every showDialog call, so one shared dialog can serve different
     * views.
     */
    JPanel fieldPanel = new JPanel( new BorderLayout() );

    //***********************************************************
    // Private constructor
    //***********************************************************

    private SelectFieldsDialog()
    {
        super( (JFrame)null );
        setVisible( false );
        // Being modal, setVisible(true) in showDialog blocks until doOK or doCancel hides the
        // dialog, which is why isUpdated can be read right after it returns.
        setModal( true );
        setTitle( "Show Fields" );

        // Closing the window does nothing by itself; the listener below sends it to doCancel so
        // updated is reset.
        setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );

        JPanel mainPanel = new JPanel( new BorderLayout() );

        mainPanel.add( fieldPanel, BorderLayout.CENTER );

        ButtonPanel btnPanel = new ButtonPanel( ButtonPanel.RIGHT );
        btnPanel.addButton( defaultButton );
        btnPanel.addButton( cancelButton );
        btnPanel.addButton( okButton );
        btnPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
        mainPanel.add( btnPanel, BorderLayout.PAGE_END );

        setContentPane( mainPanel );
        getRootPane().setDefaultButton( okButton );
        // The field area is still empty here; showDialog packs again once the panels are in place.
        pack();

        defaultButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                doRevert();
            }
        });

        cancelButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                doCancel();
            }
        });

        okButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                doOK();
            }
        });

        addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                doCancel();
            }
        });
    }

    //***********************************************************
    // Return a reference to the shared SelectFieldsDialog
    // instance.
    //***********************************************************

    static public SelectFieldsDialog getInstance()
    {
        // Created lazily on first use; later calls return the same dialog.
        if( instance == null )
            instance = new SelectFieldsDialog();
        return instance;
    }

    //***********************************************************
    // showDialog
    //
    // If "view" passed in is null, an edit configuration is
    // intended for all tabs.
    //***********************************************************

    public void showDialog( CheckInView view )
    {
        if( view == null )
            views = CheckInView.getAllViews();
        else
        {
            views = new CheckInView[1];
            views[0] = view;
        }

        fieldPanel.removeAll();
        // Several views get one tab each, titled from the view; a single view's panel fills the
        // area with no tabs.
        if( views.length > 1 )
        {
            // Create a tabbed pane and put a field panel in
            // each tab.

            JTabbedPane tPane = new JTabbedPane( JTabbedPane.TOP );
            for( int i=0 ; i<views.length ; i++ )
            {
                SelectFieldsPanel panel = new SelectFieldsPanel(views[i]);
                panels.put( views[i], panel );
                tPane.add( views[i].getTitle(), panel );
            }

            fieldPanel.add( tPane, BorderLayout.CENTER );
        }
        else
        {
            SelectFieldsPanel panel = new SelectFieldsPanel( view );
            panels.put( view, panel );
            fieldPanel.add( panel, BorderLayout.CENTER );
        }

        // Runs after the panels are registered so each one starts from the current settings; pack
        // then sizes the dialog to them.
        doRevert();
        pack();
        Utils.centerWindow( this );
        setVisible( true );
    }

    //***********************************************************
    // Revert all of the fields back to the way they were when
    // the dialog was posted.
    //***********************************************************

    protected void doRevert()
    {
        for( int i=0 ; i<views.length ; i++ )
        {
            SelectFieldsPanel panel = (SelectFieldsPanel) panels.get( views[i]);
            panel.doRevert();
        }
    }

    //***********************************************************
    // doCancel
    //***********************************************************

    protected void doCancel()
    {
        updated = false;
        setVisible( false );
    }

    //***********************************************************
    // doOK
    //***********************************************************

    protected void doOK()
    {
        // Set before the panels apply their changes, so isUpdated reports true once this method
        // has run.
        updated = true;

        // Update the configurations
        
        for( int i=0 ; i<views.length ; i++ )
        {
            SelectFieldsPanel panel = (SelectFieldsPanel) panels.get(views[i]);
            panel.doOK();
        }

        // Called only after every panel has applied its choices, so the stored properties include
        // all of them.
        CIPrefs.getInstance().storeViewProps();
        setVisible( false );
    }

    //***********************************************************
    // Was the OK button hit?
    //***********************************************************

    public boolean isUpdated()
    {
        return updated;
    }

    //***********************************************************
    // Test code
    //***********************************************************

    public static void main( String[] args )
    {
        SelectFieldsDialog dialog = SelectFieldsDialog.getInstance();
        // With no arguments all views are edited; with any argument only the TC view.
        dialog.showDialog( args.length==0 ? null : CheckInView.TC );
        if( dialog.isUpdated() )
            System.out.println( "OK was hit." );
        else
            System.out.println( "Dialog was cancelled." );
        // Ends the program explicitly, because hiding the dialog on its own may leave the Swing
        // event thread running.
        System.exit(0);
    }
}
