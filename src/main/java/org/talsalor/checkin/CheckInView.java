package org.talsalor.checkin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dalvibex.miniXML.Attribute;
import org.dalvibex.miniXML.Tag;
import org.dalvibex.swing.Catcher;
import org.dalvibex.util.ColorParser;
import org.dalvibex.util.ValueParser;

/**
 * Class to represent GUI tab styles for the frames in a NESTtool
 * 
 * Instances exist exactly once for the instantiated views and a 
 * sample view to hold properties during system startup.
 */
public class CheckInView {
	private StandardField[] visibleFields;
	private String name, title;
	private boolean standard; // Is this a standard view or user override?
	
	protected StandardField[] availableFields, sortFields;
	protected Color titleBack, titleFore;
	protected boolean statusFields; // Show TC/IC check-in status
	protected boolean tc; // Is challenge type set to TC?
	protected int mnemonic = 0; // Menu accelerator key
	protected boolean mnemonicAvailable; // Has mnemonic been set?
	
	private static HashMap nameMap = new HashMap();
	private static ArrayList list = new ArrayList();
	private static final double CURRENT_VERSION = 2007.1;
	
	/**
	 * Constructor used only to construct defaults
	 * 
	 * All but variables using to parse will be non NULL
	 */
	private CheckInView(String name, String title,
		boolean standard) {
		this.name = name;
		this.title = title;
		this.standard = standard;
		tc = false;
		statusFields = false;
		mnemonicAvailable = false;
		
		// init() is called from the constructor, so subclass overrides run before their own field
		// initializers; they must assign fields rather than rely on initializer values.
		init();
		
		// visibleFields is copied from availableFields only after init() has run, so every view
		// starts showing all of its available fields in the order init() lists them.
		visibleFields = new StandardField[availableFields.length];
		for (int i = 0; i < availableFields.length; ++i)
			visibleFields[i] = availableFields[i];
		// Registration is by name, so a second view built with the same name would replace the
		// first in nameMap while both stay in list.
		nameMap.put(name, this);
		// ALL is registered for lookup by parse() but kept out of list, so getAllViews() and
		// createViewTag() never include it.
		if (!name.equalsIgnoreCase("ALL")) 
			list.add(this);
	}
	
	public void init() {
	}
	
	public String getName() {
		return name;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Indicate if this view displays TC/IC status or only points
	 * 
	 * @return true for TC/IC views, false for ALL view
	 */
	public boolean hasStatusFields() {
		return statusFields;
	}
	
	public boolean isFindEnabled() {
		return false;
	}
	
	/**
	 * Indicate if this view displays TC status
	 * 
	 * @return true for TC view only
	 */
	public boolean isTC() {
		// Both statusFields and tc are required; ALL has statusFields false, so it is neither TC
		// nor IC and getTickler() returns null for it.
		return statusFields && tc;
	}
	/**
	 * Indicate if this view displays IC status
	 * 
	 * @return true for IC view only
	 */
	public boolean isIC() {
		return statusFields && !tc;
	}
	/**
	 * Return menu Opt-key reference character
	 */
	public int getMnemonic() {
		if (mnemonicAvailable)
			return mnemonic;
		// Error, not Exception, because every view built here sets a mnemonic in init(); reaching
		// this means setMnemonic() was never called.
		throw new Error("getMnemonic() called when " +
			"no mnemonic set on CheckInView");
	}
	
	public boolean isMnemonicAvailable() {
		return mnemonicAvailable;
	}
	
	public void setMnemonic(int mnemonic) {
		this.mnemonic = mnemonic;
		mnemonicAvailable = true;
	}
	
	/**
	 * Return tickler field for view, used for updates
	 */
	public StandardField getTickler() {
		if(isTC())
			return StandardField.TC_TICKLER;
		if (isIC())
			return StandardField.IC_TICKLER;
		return null;
	}
	
	public Color getTitleBackground() {
		return titleBack;
	}
	
	public Color getTitleForeground() {
		return titleFore;
	}
	
	/**
	 * Two views are the same if the have the same TC/IC oriantation
	 */
	public boolean equals(Object o) {
		// Only the tc flag is compared, so ALL (tc false) equals IC. hashCode() is not overridden,
		// so hashed collections do not follow this rule.
		if (o != null && o instanceof CheckInView) 
			return((CheckInView)o).tc == tc;
		else
			return false;
	}
	
	/************************************************************************
	 * Accessors
	 ***********************************************************************/

	public StandardField[] getVisibleFields() {
		// The internal array is returned, so callers that change its elements change this view's
		// visible fields.
		return visibleFields;
	}
	
	/** 
	 * Change set of visible columns.
	 */
	public void setVisibleFields(Vector vector) {
		// Set visible fields to this list
		visibleFields = 
			(StandardField[])vector.toArray(
				new StandardField[vector.size()]);
	}

	public List getSortFields() {
		// The list is backed by sortFields; set() writes through to the array and add() or
		// remove() throw UnsupportedOperationException.
		return Arrays.asList(sortFields);
	}

	public void setSort(StandardField[] sortFields) {
		this.sortFields = sortFields;
	}
	
	public StandardField[] getAvailableFields() {
		return availableFields;
	}
	
	/************************************************************************
	 * Design of instances
	 * 
	 * An overridden init() method is used to configure 
	 * design of each instance.  IC and TC support the same fields
	 * with different colors and columns.
	 ***********************************************************************/
	public static final CheckInView TC = new CheckInView("TC", 
		"Team Challenge", true) {
		public void init() {
			// Set up field combos
			availableFields = new StandardField[] {
				StandardField.CHALLENGE,
				StandardField.LEVEL,
				StandardField.TCDAY,
				StandardField.TCTIME,
				StandardField.PASSPORT,
				StandardField.MANAGER,
				StandardField.TEAM_NAME,
				StandardField.MEMBER_NAME,
				StandardField.TOWN,
				StandardField.COMPETITIVE,
				StandardField.TC_TICKLER };
			sortFields = new StandardField[] {
					StandardField.CHALLENGE,
					StandardField.LEVEL,
					StandardField.TCDAY,
					StandardField.TCTIME,
					StandardField.PASSPORT };
			titleBack = Color.cyan;
			titleFore = Color.black;
			statusFields = true;
			tc = true;
			setMnemonic('T');
		}
	};
	
	/**
	 * View to display IC status/points 
	 */
	public static final CheckInView IC = new CheckInView("IC", 
		"Instant Challenge", true) {
		public void init() {
			// Set up field combos
			availableFields = new StandardField[] {
				StandardField.CHALLENGE,
				StandardField.LEVEL,
				StandardField.ICDAY,
				StandardField.ICTIME,
				StandardField.PASSPORT,
				StandardField.MANAGER,
				StandardField.TEAM_NAME,
				StandardField.MEMBER_NAME,
				StandardField.TOWN,
				StandardField.COMPETITIVE,
				StandardField.IC_TICKLER };
			
			sortFields = new StandardField[] {
					
					StandardField.CHALLENGE,
					StandardField.LEVEL,
					StandardField.ICDAY,
					StandardField.ICTIME,
					StandardField.PASSPORT };
			
			titleBack = Color.magenta;
			titleFore = Color.black;
			statusFields = true;
			tc = false;
			setMnemonic('I');
		}
	};
	
	/**
	 * ALL never assigns tc, so it keeps the false set by the constructor and getStatus() reads IC
	 * status for it.
	 */
	public static final CheckInView ALL = new CheckInView("ALL", 
		"All Challenges", true) {
		public void init() {
			// Set up field combos
			availableFields = new StandardField[] {
				StandardField.INDEX,
				StandardField.CHALLENGE,
				StandardField.LEVEL,
				StandardField.PASSPORT,
				StandardField.MANAGER,
				StandardField.TEAM_NAME,
				StandardField.MEMBER_NAME,
				StandardField.TOWN,
				StandardField.COMPETITIVE,
				StandardField.ICDAY,
				StandardField.ICTIME,
				StandardField.TCDAY,				
				StandardField.TCTIME };
			sortFields = new StandardField[] {
					StandardField.CHALLENGE,
					StandardField.LEVEL,					
					StandardField.PASSPORT };
			titleBack = Color.black;
			titleFore = Color.cyan;
			statusFields = false;
			setMnemonic('A');
		}
	};
	
	
	/****************************************************************************
	 * Methods for administering persistent XML storage
	 *****************************************************************************/
	/**
	 * Representation of NESTtool GUI configuration for XML storage
	 * 
	 * Format:
	 * <CheckInView 
	 * 		Name = "Name used to reference previous view,
	 * 		"Version = "2007.1" use other tags if not this version,
	 * 		Title = "GUI tab title",
	 * 		Standard = "true if this is standard field, else user tab",
	 * 		tc = true if the view is TC, else IC,
	 * 		TitleBackground ="hex RGB color code",
	 * 		TitleForeground = "hex RGB color code">
	 * <Visible>
	 * 		StandardField XML representations...
	 * </Visible>
	 * <Sort>
	 * 		StandardField XML representations...
	 * </Sort>
	 * </CheckInView>
	 */
	
	public Tag createTag() {
		ArrayList av = new ArrayList();
		ArrayList v = new ArrayList();
		
		try {
			av.add(new Attribute("Name", name));
			// Written as String.valueOf(CURRENT_VERSION), the same text parse() compares against,
			// so a file written here always passes the version check.
			av.add(new Attribute("Version", String.valueOf(CURRENT_VERSION)));
			av.add(new Attribute("Title", title));
			av.add(new Attribute("Standard", ValueParser.format(standard)));
			av.add(new Attribute("tc", ValueParser.format(tc)));
			av.add(new Attribute("TitleBackground", 
				ColorParser.format(titleBack)));
			av.add(new Attribute("TitleForeground", 
				ColorParser.format(titleFore)));
		
			v.add(StandardField.createTag("Visible", visibleFields));
			v.add(StandardField.createTag("Sort", sortFields));
		
			return new Tag("CheckInView", av, v);
		} catch (Exception e) {
			Catcher.getInstance().showDialog(e);
			return null;
		}
	}

	/**
	 * Parse a <CheckInView> tag, modifying existing CheckInView
	 * 
	 * @param tag <CheckInView> tag
	 * @return Updated CheckInView identified by the tag Name parameter
	 */
	public static CheckInView parse(Tag tag)
		throws Exception {
		// Caller should already have checked tag is <CheckInVIew...
		if (!tag.getTag().equals("CheckInView"))
			throw new Exception(
				"Expected <CheckInView>; got "
					+ tag.getTag());

		String name = tag.getMandatoryAttribute("Name");
		String version = tag.getAttribute("Version");
		// Exact text match: a missing Version attribute (null) or any other version string is
		// rejected with InvalidVersionException.
		if (!String.valueOf(CURRENT_VERSION).equals(version))
			throw new InvalidVersionException(version);
		
		// These are essentially defaults read into sample instances
		// User is not allowed to change names or standard flag so 
		// we don't read them
		CheckInView view = (CheckInView)nameMap.get(name);
		if (view == null)
			throw new Exception("Undefined CheckInView: " + name);

		view.title = tag.getMandatoryAttribute("Title");
		// Standard and tc must be present but their values are ignored, so a file cannot change a
		// view's type or standard flag.
		tag.getMandatoryAttribute("Standard");
		tag.getMandatoryAttribute("tc");
		view.titleBack = 
			ColorParser.parse(
				tag.getMandatoryAttribute("TitleBackground"));
		view.titleFore = 
			ColorParser.parse(
				tag.getMandatoryAttribute("TitleForeground"));

		// Fields are overwritten one at a time, so an exception in a later step leaves the view
		// partly updated.
		view.visibleFields =
			StandardField.parseTags(tag.getMandatorySubTag("Visible"));
		view.sortFields =
				StandardField.parseTags(tag.getMandatorySubTag("Sort"));
		return view;
	}
	/**
	 * Support multiple status fields by checking for IC/TC views
	 * 
	 * @param td Team data
	 * @return CheckInStatus for team data & this view
	 */
	public CheckInStatus getStatus(TeamData td) {
		if (tc)
			return (CheckInStatus)td.get(StandardField.TC_STATUS);
		else
			return (CheckInStatus)td.get(StandardField.IC_STATUS);
	}
	/**
	 * Return array of all view objects except the ALL view
	 */
	public static CheckInView[] getAllViews() { 
			return (CheckInView[])list.toArray(
				new CheckInView[list.size()]);
	}
/**
 * Parse configuration data from XML file
 * 
 * @param viewTag Tag to parse
 * @throws Exception if tag is in error in some way
 */
	public static void parseViewTag(Tag viewTag) throws Exception {
		
		if (!viewTag.getTag().equals("Views"))
			throw new Exception(
				"Main tag must be <Views>;" +
				" found <" + viewTag.getTag() + ">");
		
		// Each child tag is parsed in order; the first bad tag throws and stops the loop, leaving
		// earlier views already changed.
		for(Iterator iter = viewTag.getTagData(); iter.hasNext();) {
			Tag tag  = (Tag)iter.next();
			parse(tag);
		}
	}

public static Tag createViewTag() {
	
	ArrayList v = new ArrayList();
	for (Iterator iter = list.iterator();
		iter.hasNext();) {
		CheckInView view = (CheckInView)iter.next();
		// A view whose createTag() fails adds null to this list.
		v.add(view.createTag());
	}
	try {
		return new Tag("Views", (Attribute[])null, v);
	} catch (Exception e) {
		Catcher.getInstance().showDialog(e);
		return null;
	}
}

public static void main(String[] args) {
		Tag views = createViewTag();
	System.out.println(views.toString());
	System.exit(0);
	}	
}
