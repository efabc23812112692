package org.talsalor.checkin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.dalvibex.swing.Utils;

// We can use this dialog to create a new team by passing it an empty
// TeamData object, and we can use it to modify an existing team or
// delete a team if we pass it the existing data for that team.
public class ModifyTeam extends JDialog 
{
    //***********************************************************
    // Instance of ModifyTeam
    //***********************************************************

    private static ModifyTeam instance = null;

    //***********************************************************
    // Panels and buttons
    //***********************************************************

    private StandardField[] importFields;

    private JPanel mainPanel;	// BorderLayout
    private JPanel fieldPanel;
    private JTextField fields;

    private HashMap map;

    private boolean okHit;
    private TeamData data;      // Passed in and merely modified
    private JButton okButton;
    private JButton cancelButton;
    private String originalTeamId = "";
    private JButton challengeButton;
    private JButton levelButton;

    private static String[] daysOfWeek = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private static String[] validLevels = { "RS", "EL", "ML", "SL", "UL" };

    //***********************************************************
    // Private constructor
    //***********************************************************

    private ModifyTeam()
    {
        // A null owner makes Swing supply a hidden shared frame, so this dialog has no parent
        // window.
        super( (JFrame)null );
        setVisible( false );
        // Closing through the window frame must run doCancel so okHit is cleared; the default hide
        // would skip that step.
        setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        // Modal is required: setVisible(true) in doDialog blocks until doOK or doCancel hides the
        // dialog, and only then is okHit read.
        setModal( true );
        addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                doCancel();
            }
        });


        // The main panel will have a zone at the bottom for
        // buttons and a large area for the other fields.
        // We use a Border layout for this panel since it has
        // good defaults for such layouts.

        mainPanel = new JPanel( new BorderLayout() );

        // The ok and cancel buttons

        okButton = new JButton( "OK" );
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e ) {
                doOK();
            }
        });

        cancelButton =  new JButton( "Cancel" );
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e ) {
                doCancel();
            }
        });


        // MigLayout "tag ok" and "tag cancel" let the layout order the two buttons as the platform
        // expects. "sg button" gives them the same width.
        JPanel btnPanel = new JPanel( new MigLayout( "fillx", "" , "" ) );
        btnPanel.add( okButton, "sg button, span, split, tag ok" );
        btnPanel.add( cancelButton, "sg button, growx 0, tag cancel, wrap" );
        btnPanel.setBorder( BorderFactory.createRaisedBevelBorder() );
        mainPanel.add( btnPanel, BorderLayout.SOUTH );

        // Create the field panel
        // We are using MigLayout to handle the layout of all
        // the components.

        fieldPanel = createFieldPanel();
        // The field panel sits in a scroll pane so the dialog stays usable when the packed size is
        // larger than the screen.
        JScrollPane sp = new JScrollPane( fieldPanel );
        mainPanel.add( sp, BorderLayout.CENTER );

        // Set the default button for the panel

        getRootPane().setDefaultButton( okButton );

        // Put mainPanel into the content pane of the frame

        setContentPane( mainPanel );
    }

    //***********************************************************
    // setUnique( JComboBox cbox, String[] values )
    //
    // Sets the values for the combo box to be the values in
    // the the specified string array.
    //***********************************************************

    public void setUnique( JComboBox cbox, String[] values )
    {
        cbox.removeAllItems();
        for( int i=0 ; i<values.length ; i++ )
            cbox.addItem( values[i] );
    }

    //***********************************************************
    // setUnique( JComboBox cbox, StandardField field )
    //
    // Inserts all of the unique values for a particular field
    // into the combo box.  Can be used to build up a list
    // of teams, challenges, etc.
    //***********************************************************

    public void setUnique( JComboBox cbox, StandardField field )
    {
        // This reads the dbase field set by doDialog. It must not be called before doDialog has
        // assigned a Database, or it throws NullPointerException.
        String[] values = dbase.getUniqueValues(field);
        // An empty result would leave the combo box with no items. A single blank entry of fixed
        // width is used instead. It keeps the editable box wide enough, and getSelectedItem in
        // doOK still has something to return.
        if( values.length == 0 )
        {
            values = new String[] { "                    " };
        }
        Arrays.sort( values );
        setUnique( cbox, values );
        // Being editable lets the user type a value that is not in the database yet, such as a new
        // challenge name.
        cbox.setEditable( true );
    }

    //***********************************************************
    // setUniqueConcat( JComboBox cbox, StandardField field,
    //                  String[] valids )
    //
    // Sets the values for the combo box to be the values in
    // the the specified string array in addition to the unique
    // values found in the database.  The unique values list
    // is sorted.
    //
    // currently this is used to accumulate the list of module
    // levels we will see.
    //***********************************************************

    public void setUniqueConcat( JComboBox cbox, StandardField field,
        String[] valids )
    {
        String[] values = dbase.getUniqueValues(field);

        // Sized for the worst case of no overlap. Only the first count entries are filled, and the
        // rest stay null.
        String[] combined = new String[ valids.length + values.length ];

        int i,j;
        for( i=0 ; i<valids.length ; i++ )
            combined[i] = valids[i];

        boolean dup = false;
        int count = valids.length;
        for( i=0 ; i<values.length ; i++ )
        {
            dup = false;
            // Only values that repeat an entry of valids are dropped. Duplicates among the
            // database values themselves are kept.
            for( j=0 ; j<valids.length ; j++ )
                if( valids[j].equals(values[i]) )
                    dup = true;
            if( dup == false )
                combined[count++] = values[i];
        }

        // Keep "RS" at the top of the list if it is the first
        // value, and sort the remaining values.

        int got_rs = (combined[0].equals("RS") ? 1 : 0 );
        // Example: valids {RS,EL,ML,SL,UL} plus database values {EL,XX} gives count 6 and got_rs
        // 1. Five entries get sorted, and RS is added in front of them.
        String[] sorted = new String[count-got_rs];

        // Only indexes below count are copied, so the null tail of combined never reaches
        // Arrays.sort.
        int count2 = 0;
        for( i=got_rs ; i<count ; i++ )
            sorted[count2++] = combined[i];
        Arrays.sort( sorted );

        cbox.removeAllItems();
        if( got_rs==1 )
            cbox.addItem( "RS" );
        for( i=0 ; i<count2 ; i++ )
            cbox.addItem( sorted[i] );

        cbox.setEditable( true );
    }

    //***********************************************************
    // getInstance
    //
    // Get a shared instance of the Modify dialog
    //***********************************************************

    public static ModifyTeam getInstance()
    {
        // One dialog is shared by the add, modify and delete paths. Each show method resets the
        // mode flags and the OK label before it calls doDialog.
        if( instance == null )
            instance = new ModifyTeam();
        return instance;
    }

    //***********************************************************
    // Show the dialog to add a team
    //***********************************************************

    public static void showAddDialog( Database dbase )
    {
        ModifyTeam dialog = ModifyTeam.getInstance();
        // Each pass of the loop below fills a new TeamData object, so a team already handed to
        // addTeam keeps its own values.
        TeamData data = new TeamData();

        // With originalTeamId blank, the duplicate check in doOK depends only on the database
        // lookup for adds.
        dialog.originalTeamId = "";
        dialog.isAdd = true;
        dialog.isModify = false;
        dialog.isDelete = false;
        dialog.okButton.setText( "Add" );

        // If there were changes made to the data, the user
        // will select OK.  If that is the case, we add
        // it to the dbase and add it to the ci data set.
        // We continue to do this until the user hits cancel
        // at which point we need to get out.

        while( dialog.doDialog(data,dbase) )
        {
            CheckIn.getInstance().addTeam( data );
            data = new TeamData();
        }

    }

    //***********************************************************
    // Show the dialog to modify a team
    //***********************************************************

    public static void showModifyDialog( TeamData data, Database dbase )
    {
        // The ID is captured before the dialog edits data in place. modifyTeam can then find the
        // team under its old number even if the number was changed.
        String teamId = data.getTeamId();
        ModifyTeam dialog = ModifyTeam.getInstance();

        dialog.originalTeamId = teamId;
        dialog.isAdd = false;
        dialog.isModify = true;
        dialog.isDelete = false;
        dialog.okButton.setText( "Modify Team" );
        if( dialog.doDialog(data,dbase) )
            CheckIn.getInstance().modifyTeam( teamId, data );
    }

    //***********************************************************
    // Show the dialog to delete a team
    //***********************************************************

    public static void showDeleteDialog( TeamData data, Database dbase )
    {
        ModifyTeam dialog = ModifyTeam.getInstance();

        dialog.originalTeamId = data.getTeamId();
        dialog.isAdd = false;
        dialog.isModify = false;
        dialog.isDelete = true;
        dialog.okButton.setText( "Delete Team" );
        // The fields are read-only in delete mode, but doOK still copies them back into data
        // before deleteTeam runs.
        if( dialog.doDialog(data, dbase) )
            CheckIn.getInstance().deleteTeam( data );
    }

    //***********************************************************
    // All the fields we will populate in the dialog box
    //***********************************************************

    private JComboBox challengeComp = new JComboBox();
    private JComboBox levelComp = new JComboBox();

    private JTextField teamNumComp = new JTextField( 10 );
    private JTextField teamNameComp = new JTextField( 30 );
    private JTextField memberNameComp = new JTextField( 30 );
    private JTextField townComp = new JTextField( 40 );
    private JTextField managerComp = new JTextField( 40 );

    private JComboBox tcDayComp = new JComboBox();
    private JTextField tcTimeComp = new JTextField( 6 );
    private JLabel tcStatusComp = new JLabel( "" );
    private JTextArea tcTicklerComp = new JTextArea( 6, 50 );

    private JComboBox icDayComp = new JComboBox();
    private JTextField icTimeComp = new JTextField( 6 );
    private JLabel icStatusComp = new JLabel( "" );
    private JTextArea icTicklerComp = new JTextArea( 6, 50 );

    private static final int ADD = 0;
    private static final int MODIFY = 1;
    private static final int DELETE = 2;

    //***********************************************************
    // Create the panel with all the fields to edit
    //***********************************************************

    private JPanel createFieldPanel()
    {
        // "sg label" puts every right-aligned caption in one size group, so all the input columns
        // line up.
        JPanel fieldPanel = new JPanel( new MigLayout( "","","" ) );

        //***********************************************************
        // Team Data
        //***********************************************************

        fieldPanel.add( new JLabel( "Team Information:", JLabel.LEFT ),
            "span, wrap" );

        fieldPanel.add( new JLabel( "Team Challenge: ", JLabel.RIGHT ),
            "gaptop 5px, align right, sg label" );
        fieldPanel.add( challengeComp, "align left, split, span, wrap" );

        fieldPanel.add( new JLabel( "Level: ", JLabel.RIGHT ),
            "align right, sg label" );
        fieldPanel.add( levelComp, "align left, split, span, wrap" );

        fieldPanel.add( new JLabel( "Membership Name: ", JLabel.RIGHT ),
            "align right, sg label" );
        fieldPanel.add( memberNameComp, "align left, span, wrap" );

        fieldPanel.add( new JLabel( "Team Name: ", JLabel.RIGHT),
            "align right, sg label" );
        fieldPanel.add( teamNameComp, "align left, span, wrap" );

        fieldPanel.add( new JLabel( "Town Name: ", JLabel.RIGHT ),
            "align right, sg label" );
        fieldPanel.add( townComp, "align left, span, wrap" );

        fieldPanel.add( new JLabel( "Manager name(s): ", JLabel.RIGHT ),
            "align right, sg label" );
        fieldPanel.add( managerComp, "align left, span, wrap" );

        fieldPanel.add( new JLabel( "Team Number: ", JLabel.RIGHT ),
            "align right, sg label" );
        // "split" keeps the "Must be entered" hint in the same cell as the team number field. This
        // matches the empty-number check in doOK.
        fieldPanel.add( teamNumComp, "align left, split, span" );
        fieldPanel.add( new JLabel( "Must be entered", JLabel.LEFT),
            "align left, gapleft 5px, wrap" );

        //***********************************************************
        // TC section
        //***********************************************************

        fieldPanel.add( new JLabel( "Team Challenge Information:", JLabel.LEFT ),
            "span, wrap, gaptop 10px");
        fieldPanel.add( new JLabel( "Performance day/time: ", JLabel.RIGHT ),
            "align right, sg label");
        fieldPanel.add( tcDayComp, "align left, split" );
        fieldPanel.add( tcTimeComp, "align left, wrap" );

        // These status labels get no size-group constraint, unlike the other captions.
        fieldPanel.add( new JLabel( "Latest Status: ", JLabel.RIGHT ) );
        fieldPanel.add( tcStatusComp, "align left, wrap" );

        fieldPanel.add( new JLabel( "Notes:", JLabel.RIGHT ),
            "align right, sg label" );
        fieldPanel.add( tcTicklerComp, "align left, span, wrap" );
        tcTicklerComp.setBorder( BorderFactory.createLoweredBevelBorder() );

        //***********************************************************
        // IC section
        //***********************************************************

        fieldPanel.add( new JLabel( "Instant Challenge Information:", JLabel.LEFT ),
            "span, wrap, gaptop 10px");
        fieldPanel.add( new JLabel( "Performance day/time: ", JLabel.RIGHT ),
            "align right, sg label");
        fieldPanel.add( icDayComp, "align left, split" );
        fieldPanel.add( icTimeComp, "align left, wrap" );

        fieldPanel.add( new JLabel( "Latest Status: ", JLabel.RIGHT ) );
        fieldPanel.add( icStatusComp, "align left, wrap" );

        fieldPanel.add( new JLabel( "Notes:", JLabel.RIGHT ),
            "align right, sg label" );
        fieldPanel.add( icTicklerComp, "gapbottom 5px, align left, span, wrap" );
        icTicklerComp.setBorder( BorderFactory.createLoweredBevelBorder() );

        return fieldPanel;
    }

    //**********************************************************
    // Set the status label
    //**********************************************************

    private void setStatus( JLabel label, TeamData data, StandardField field )
    {
        // This assumes the field holds a CheckInStatus whose current status is not null. Otherwise
        // the cast or the call fails.
        CheckInStatus cistatus = (CheckInStatus) data.get(field);
        StatusHistory status = cistatus.getCurrentStatus();
        status.renderLabel( label, field );
    }

    //***********************************************************
    // Variables used by doDialog()
    //***********************************************************

    private boolean isAdd = false;
    private boolean isModify = false;
    private boolean isDelete = false;
    private Database dbase = null;

    //***********************************************************
    // Show the dialog
    //***********************************************************

    private boolean doDialog( TeamData data, Database dbase )
    {
        // The dbase field has to be set before the setUnique calls below, because they read it.
        this.data = data;
        this.dbase = dbase;

        // In delete mode every field is shown read-only, so the user only confirms the deletion.
        // The challenge and level boxes are not disabled here.
        boolean fieldsEditable = !isDelete;

        // The lists are rebuilt each time the dialog opens, so values added since the last open
        // show up.
        setUnique( challengeComp, StandardField.CHALLENGE );
        setUniqueConcat( levelComp, StandardField.LEVEL, validLevels );
        setUnique( tcDayComp, daysOfWeek );
        setUnique( icDayComp, daysOfWeek );

        if( isAdd )
        {
            // Clear the selections in the drop downs if we are adding.

            challengeComp.setSelectedItem( "" );
            levelComp.setSelectedItem( "" );

            // The rest are easy to set...

            teamNumComp.setText( "" );
            teamNameComp.setText( "" );
            memberNameComp.setText( "" );
            townComp.setText( "" );
            managerComp.setText( "" );

            tcDayComp.setSelectedItem( "" );
            tcTimeComp.setText( "" );
            tcStatusComp.setText( "" );
            tcTicklerComp.setText( "" );

            icDayComp.setSelectedItem( "" );
            icTimeComp.setText( "" );
            icStatusComp.setText( "" );
            icTicklerComp.setText( "" );
        }
        else
        {
            challengeComp.setSelectedItem(data.getString(StandardField.CHALLENGE));
            levelComp.setSelectedItem(data.getString(StandardField.LEVEL));

            teamNumComp.setText(data.getString(StandardField.PASSPORT));
            teamNameComp.setText(data.getString(StandardField.TEAM_NAME));
            memberNameComp.setText(data.getString(StandardField.MEMBER_NAME));
            townComp.setText(data.getString(StandardField.TOWN));
            managerComp.setText(data.getString(StandardField.MANAGER));

            tcDayComp.setSelectedItem( data.getString(StandardField.TCDAY));
            tcTimeComp.setText( data.getString(StandardField.TCTIME));

            tcStatusComp.setText(data.getString(StandardField.TCTIME) );
            // The text set on the line above is replaced, because renderLabel fills in the label
            // from the current status.
            setStatus(tcStatusComp,data,StandardField.TC_STATUS );
            tcTicklerComp.setText( data.getString(StandardField.TC_TICKLER));

            icDayComp.setSelectedItem(data.getString(StandardField.ICDAY));
            icTimeComp.setText(data.getString(StandardField.ICTIME));
            setStatus(icStatusComp,data,StandardField.IC_STATUS );
            icTicklerComp.setText(data.getString(StandardField.IC_TICKLER));
        }

        teamNumComp.setEditable( fieldsEditable );
        teamNameComp.setEditable( fieldsEditable );
        memberNameComp.setEditable( fieldsEditable );
        townComp.setEditable( fieldsEditable );
        managerComp.setEditable( fieldsEditable );

        tcDayComp.setEnabled( fieldsEditable );
        tcTimeComp.setEditable( fieldsEditable );
        tcTicklerComp.setEditable( fieldsEditable );

        icDayComp.setEnabled( fieldsEditable );
        icTimeComp.setEditable( fieldsEditable );
        icTicklerComp.setEditable( fieldsEditable );

        if( isAdd )
        {
            // In delete mode the focus goes to Cancel, so pressing Enter on a focused button does
            // not confirm the deletion at once.
            Utils.requestFocus( challengeComp );
            setTitle( "Adding team" );
        }
        else if( isModify )
        {
            Utils.requestFocus( teamNumComp );
            setTitle( "Modifying " + data.getTitle() );
        }
        else
        {
            Utils.requestFocus( cancelButton );
            setTitle( "Deleting " + data.getTitle() );
        }

        // The field values changed while the dialog was hidden. Re-laying out and packing sizes
        // the window to fit them before it is centred.
        fieldPanel.invalidate();
        fieldPanel.repaint();
        pack();
        Utils.fixWindow(this);
        Utils.centerWindow( this );
        // This is reset before the blocking setVisible call. Only doOK sets it to true, and it is
        // read after the dialog is hidden.
        okHit = false;
        setVisible( true );
        return okHit;
    }

    //**********************************************************
    // Cancel was hit
    //**********************************************************

    protected void doCancel()
    {
        okHit = false;
        setVisible( false );
    }

    //***********************************************************
    // Check to see if there is an active entry with the same
    // team number (or passport number) as the current one.
    // If there is, then ask user if he would like to continue.
    //***********************************************************

    private boolean checkDuplicate()
    {
        // A blank number is looked up like any other; the empty-number check only runs after this.
        if( dbase.getDataForTeam(teamNumComp.getText()) == null )
            return true;
        // The user may knowingly keep a duplicate number. A true result lets doOK go on.
        return Utils.showConfirmDialog( this,
            "Duplicate Team Number",
            "There is a team in the database with the same\n"+
            "team number that you entered for this team.\n\n"+
            "Data for such duplicate teams may get lost when\n"+
            "you save.  Are you sure you wish continue?" );
    }

    //***********************************************************
    // The "OK" was hit
    //***********************************************************

    protected void doOK()
    {
        // Make sure there is no duplicate entry

        if( isAdd )
        {
            if( dbase.getDataForTeam(teamNumComp.getText()) != null ) {
                if( checkDuplicate() == false )
                    return;
            }
        }
        else if( isModify )
        {
            // IF they changed the team number, it could
            // possibly conflict with an existing team.

            String teamId = teamNumComp.getText();
            // data still holds the values it had before this edit at this point, because the
            // fields are copied into it further down, so the number typed in the dialog is used.
            if( !teamId.equals(originalTeamId) )
            {
                if( checkDuplicate() == false )
                    return;
            }
        }

        // Make sure the team number has been filled in

        if( teamNumComp.getText().length() == 0 )
        {
            Utils.showWarningMessage( this, "Value not entered",
                "Team Number must be entered" );

            Utils.requestFocus( teamNumComp );
            return;
        }

        // Move everything from the dialog's components into the
        // data object (team) that was passed to the method.

        //*******************************************************
        // Team Data
        //*******************************************************

        String item = challengeComp.getSelectedItem().toString();
        data.setString( StandardField.CHALLENGE, item);

        item = levelComp.getSelectedItem().toString();
        data.setString( StandardField.LEVEL, item);

        data.setString( StandardField.PASSPORT, teamNumComp.getText() );
        data.setString( StandardField.TEAM_NAME, teamNameComp.getText() );
        data.setString( StandardField.MEMBER_NAME, memberNameComp.getText() );
        data.setString( StandardField.TOWN, townComp.getText() );
        data.setString( StandardField.MANAGER, managerComp.getText() );

        //*******************************************************
        // TC Data
        //*******************************************************

        item = tcDayComp.getSelectedItem().toString();
        data.setString( StandardField.TCDAY, item );
        data.setString( StandardField.TCTIME, tcTimeComp.getText() );
        data.setString( StandardField.TC_TICKLER, tcTicklerComp.getText() );

        //*******************************************************
        // IC Data
        //*******************************************************

        item = icDayComp.getSelectedItem().toString();
        data.setString( StandardField.ICDAY, item );
        data.setString( StandardField.ICTIME, icTimeComp.getText() );
        data.setString( StandardField.IC_TICKLER, icTicklerComp.getText() );


        // OK, everything is done.  Remember that results are there.

        okHit = true;
        // Hiding the dialog makes the blocking setVisible(true) in doDialog return, and okHit then
        // reports true.
        setVisible( false );
    }
}
