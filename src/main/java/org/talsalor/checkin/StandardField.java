/*
 * Defines the check-in columns as StandardField constants. Each carries a title, alignment, value
 * type, tab flag, tooltip, required flag and default value, and the constants are grouped into
 * arrays for display, search, filtering and import. Building each constant registers it in
 * nameMap. A static block then builds case-insensitive name and title tables, the standard header
 * and a column position map from fields. find, findName and getPosition turn text into fields,
 * parse turns cell text into a value of the field's type, and createTag and parseTags write and
 * read field lists as miniXML tags.
 */
package org.talsalor.checkin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import org.dalvibex.miniXML.Attribute;
import org.dalvibex.miniXML.Tag;
import org.talsalor.data.AbstractField;

public class StandardField extends AbstractField {

	boolean tabbable;
	String tip;
	boolean required;
	Comparable defValue;

	/**
	 * Must be declared above the constants, because their constructors put into it during class
	 * initialization, and a later declaration would leave it null at that point.
	 */
	static Map nameMap = new HashMap();

	/**
	 * Required fields get " (REQUIRED)" added to their tip, so CHALLENGE's tooltip reads "Name of
	 * challenge (REQUIRED)". Every field is then registered under its lower-cased name for
	 * findName.
	 */
	private StandardField(String name,String title,int alignment,Class dataType,
					boolean tabbable,String tip,boolean required, Comparable defValue) {
		super(name,title,alignment,dataType,true);
		this.tabbable = tabbable;
		this.tip = tip;
		this.required = required;
		this.defValue = defValue;
		if (required) this.tip += " (REQUIRED)";
		nameMap.put(name.toLowerCase(),this);
	}

	public Object clone() { return super.clone(); }

	public static final StandardField CHALLENGE = new StandardField("Challenge","Challenge",SwingConstants.CENTER,String.class,true,"Name of challenge",true,"");
	public static final StandardField LEVEL = new StandardField ("Level","Level",SwingConstants.CENTER,String.class,true,"Level Name (eg, Elementary)",true,"");
	public static final StandardField TCDAY = new StandardField ("TC-Day","TC Day",SwingConstants.CENTER,CDayCode.class,true,"Day (Sun-Sat) when team challenge is scheduled",false,"");
	public static final StandardField TCTIME = new StandardField ("TCTime","TC Time",SwingConstants.RIGHT,CTimeCode.class,false,"Time that team challenge is scheduled",false, new CTimeCode());
	public static final StandardField ICDAY = new StandardField ("IC-Day","IC Day",SwingConstants.CENTER,CDayCode.class,true,"Day (Sun-Sat) when instant challenge is scheduled",false,"");
	public static final StandardField ICTIME = new StandardField ("ICTime","IC Time",SwingConstants.RIGHT,CTimeCode.class,false,"Time that instant challenge is scheduled",false,new CTimeCode());
	public static final StandardField PASSPORT = new StandardField("TeamNum","Team Number",SwingConstants.RIGHT,CPassport.class,false,"Team's membership number",true,"");
	public static final StandardField TEAM_NAME = new StandardField("TeamName","Team Name",SwingConstants.LEFT,String.class,false,"Team's nickname, if known",false,"");
	public static final StandardField MEMBER_NAME = new StandardField("MembershipName","Membership Name",SwingConstants.LEFT,String.class,false,"Name of school competing",false,"");
	public static final StandardField TOWN = new StandardField("Town","Town",SwingConstants.LEFT,String.class,false,"Location of school",false,"");
	public static final StandardField MANAGER = new StandardField("Manager","Team Manager",SwingConstants.LEFT,String.class,false,"Team manager's name",false,"");
	public static final StandardField COMPETITIVE = new StandardField("Competitive","Competitive",SwingConstants.LEFT,String.class,false,"Withdraw, Non-Competitive, etc.",false,"");
	public static final StandardField IC_TICKLER = new StandardField("ICNotes","IC Notes",SwingConstants.LEFT,String.class,false,"Notes (why current status is set, etc.)",false,"");
	public static final StandardField IC_STATUS = new StandardField("ICStatus","IC STATUS",SwingConstants.RIGHT,CheckInStatus.class,false,"",false,new CheckInStatus());
	public static final StandardField TC_TICKLER = new StandardField("TCNotes","TC Notes",SwingConstants.LEFT,String.class,false,"Notes (why current status is set, etc.)",false,"");
	public static final StandardField TC_STATUS = new StandardField("TCStatus","TC STATUS",SwingConstants.RIGHT,CheckInStatus.class,false,"",false,new CheckInStatus());
	public static final StandardField UNKNOWN = new StandardField("Unknown","UNKNOWN",SwingConstants.LEFT,String.class,false,"",false,"");
	public static final StandardField INDEX = new StandardField("No.","Index",SwingConstants.RIGHT,String.class,false,"",false,"0");
	public static final StandardField GENERIC_DAY = new StandardField("GenericDay","Day",SwingConstants.CENTER,CDayCode.class,true,"Day of the week (Sun-Sat)",false,"");

	/**
	 * Standard column order. An entry's index here is its header position and its getPosition
	 * result, e.g. TCTIME at 3. UNKNOWN, INDEX and GENERIC_DAY are not included.
	 */
	public static StandardField[] fields = new StandardField[] {
		CHALLENGE, LEVEL,  //0-1
		TCDAY, TCTIME, //2-3
		ICDAY, ICTIME,	//4-5
		PASSPORT, TEAM_NAME, MEMBER_NAME, TOWN,	//6-9
		MANAGER, COMPETITIVE, TC_TICKLER, IC_TICKLER,   //10-13
		IC_STATUS, TC_STATUS,		//14-15
	};
	public static StandardField[] searchableFields = new StandardField[] {
		PASSPORT, TEAM_NAME, MEMBER_NAME, TOWN,  MANAGER
	};
	/**
	 * Fields that find resolves but that get no header slot or position.
	 */
	private static StandardField[] additionalFields = new StandardField[] {
		INDEX,
	};
	public static StandardField[] displayableFields = new StandardField[] {
		CHALLENGE, LEVEL, TCDAY, TCTIME, ICDAY, ICTIME, PASSPORT, TEAM_NAME,
		MEMBER_NAME, TOWN, MANAGER, COMPETITIVE, TC_TICKLER, IC_TICKLER	
	};
	public static StandardField[] filterableFields = new StandardField[] {CHALLENGE,LEVEL,GENERIC_DAY};

	/**
	 * Returns a new set on each call, kept in array order, so callers can change it without
	 * altering filterableFields.
	 */
	public static LinkedHashSet getFilterableFields() {
		return new LinkedHashSet(Arrays.asList(filterableFields));
	}

	public static String[] arrayToString(StandardField[] fields) {
		Iterator iter = Arrays.asList(fields).iterator();
		ArrayList list = new ArrayList();
		while (iter.hasNext()) list.add(iter.next().toString());
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Names that find cannot resolve are printed and skipped, so the result can be shorter than
	 * the input.
	 */
	public static StandardField[] namesToArray(String[] names) {
		Iterator iter = Arrays.asList(names).iterator();
		ArrayList list = new ArrayList();
		while (iter.hasNext()) {
			String name = iter.next().toString();
			StandardField field = find(name);
			if (field != null) list.add(field);
			else System.out.println("Unknown field: " + name);
		}
		return (StandardField[]) list.toArray(new StandardField[list.size()]);
	}

	/**
	 * Joins names with ", ", e.g. [CHALLENGE, LEVEL] gives "Challenge, Level"; an empty array
	 * gives an empty string.
	 */
	public static String reportFields(StandardField[] fields) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<fields.length; i++) {
			buf.append(fields[i].getName());
			if (i < fields.length-1) buf.append(", ");
		}
		return buf.toString();
	}

	public static StandardField[] getSearchableFields() { return searchableFields; }

	/**
	 * Leaves out the two CheckInStatus columns, IC_STATUS and TC_STATUS, so 14 of the 16 fields
	 * remain.
	 */
	public static StandardField[] getImportFields() {
		ArrayList list = new ArrayList();
		for (int i=0; i<fields.length; i++)
			if (!fields[i].isStatus()) list.add(fields[i]);
		return (StandardField[]) list.toArray(new StandardField[list.size()]);
	}
	/**
	 * Only CHALLENGE, LEVEL and PASSPORT are built as required.
	 */
	public static StandardField[] getRequiredFields() {
		ArrayList list = new ArrayList();
		for (int i=0; i<fields.length; i++)
			if (fields[i].required) list.add(fields[i]);
		return (StandardField[]) list.toArray(new StandardField[list.size()]);
	}

	private static HashMap nameHash = new HashMap(), titleHash = new HashMap();
	/**
	 * Sized from fields, so it must stay below that array's declaration.
	 */
	private static String[] header = new String[fields.length];
	/**
	 * Tries the lower-cased input as a name, then as a title, so "Team Number" and "teamnum" both
	 * give PASSPORT. Spaces count here, unlike in findName, and a miss gives null.
	 */
	public static StandardField find(String name) {
		String lcName = name.toLowerCase();
		StandardField field = (StandardField) nameHash.get(lcName);
		if (field == null) field = (StandardField) titleHash.get(lcName);
		return field;
	}
	/**
	 * Equality goes by name alone, ignoring case, so title, type and flags play no part.
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof StandardField)) return false;
		StandardField field = (StandardField) o;
		return (field.name.equalsIgnoreCase(name));
	}

	private static HashMap posMap = new HashMap();
	
	static {
		// Indexes each standard field by lower-cased name and title, and records its header name
		// and column number.
		for (int i=0; i<fields.length; i++) {
			String name = fields[i].name.toLowerCase();
			String title = fields[i].getTitle().toLowerCase();
			nameHash.put(name,fields[i]);
			titleHash.put(title,fields[i]);
			header[i] = fields[i].name;
			posMap.put(name,new Integer(i));
		}
		// INDEX becomes findable by name or title but gets no header slot or position.
		for (int i=0; i<additionalFields.length; i++) {
			String name = additionalFields[i].name.toLowerCase();
			String title = additionalFields[i].getTitle().toLowerCase();
			nameHash.put(name,additionalFields[i]);
			titleHash.put(title,additionalFields[i]);
		}
		// Extra spellings for findName; the keys are already lower-case with no spaces, which
		// matches what fixName produces.
		nameMap.put("passport",PASSPORT);
		nameMap.put("membership",PASSPORT);
		nameMap.put("teamnum",PASSPORT);
		nameMap.put("school",MEMBER_NAME);
		nameMap.put("membname",MEMBER_NAME);
		nameMap.put("nickname",TEAM_NAME);
		nameMap.put("teamname",TEAM_NAME);
	}

	/**
	 * Case-insensitive lookup of a field's index in fields, e.g. "tctime" gives 3; titles and
	 * names outside fields give -1.
	 */
	public static int getPosition(String name) {
		Object o = posMap.get(name.toLowerCase());
		if (o == null) return -1;
		return ((Integer) o).intValue();
	}

	public static String[] getHeader() { return header; }
	public static List getHeaderFields() { return Arrays.asList(fields); }

	/**
	 * True when every standard name appears in testHeader, matched exactly and with case; extra
	 * columns and any order are allowed, and an empty header fails.
	 */
	public static boolean isStandardHeader(String[] testHeader) {
		List list = Arrays.asList(testHeader);
		for (int i=0; i<header.length; i++)
			if (list.indexOf(header[i]) < 0) return false;
		return true;
	}
	
	/**
	 * Lower-cases the text and strips all whitespace, e.g. "TC Time" becomes "tctime".
	 */
	public static String fixName(String s) { return s.toLowerCase().replaceAll("\\s",""); }

	/**
	 * Looks up nameMap, which unlike find's tables holds every constructed constant, UNKNOWN and
	 * GENERIC_DAY included, plus the aliases; a miss gives null.
	 */
	public static StandardField findName(String name) { return (StandardField) nameMap.get(fixName(name)); }

	public boolean isTabbable() { return tabbable; }

	public String getTitle() { return title; }

	public Comparable getDefaultValue() { return defValue; }

	public String getTipString() { return tip; }

	/**
	 * Null counts as empty text. CDayCode, CTimeCode and CheckInStatus fields use their type's
	 * parse, and every other type gets the string back unchanged.
	 */
	public Comparable parse(String s) {
		if (s == null) s = "";
		if (dataType.equals(CDayCode.class)) return CDayCode.parse(s);
		if (dataType.equals(CTimeCode.class)) return CTimeCode.parse(s);
		if (dataType.equals(CheckInStatus.class)) return CheckInStatus.parse(s);
		return s;
	}

	public boolean isStatus() { return dataType.equals(CheckInStatus.class); }

	/**
	 * Puts one child tag per field inside a tag named tagName. Each child is named StandardField
	 * and holds the field's name, which parseTags reads back.
	 */
	public static Tag createTag(String tagName,StandardField[] list) throws Exception {
		ArrayList v = new ArrayList();
		for (int i=0; i<list.length; i++)
			v.add(list[i].createTag("StandardField"));
		return new Tag(tagName,(Attribute) null,v);		
	}

	public Tag createTag(String tagName) throws Exception {
		return new Tag(tagName,(Attribute) null,getName());
	}

	public static StandardField parseTag(Tag tag) {
		return find(tag.getDataString());
	}

	/**
	 * Each child's text goes through find, so a name or title is accepted; anything else leaves a
	 * null entry in the result.
	 */
	public static StandardField[] parseTags(Tag tag) {
		ArrayList list = new ArrayList();
		Iterator iter = tag.getTagData();
		while (iter.hasNext())
			list.add(parseTag((Tag) iter.next()));
		return (StandardField[]) list.toArray(new StandardField[list.size()]);
	}

	public static void main(String[] args) {
		System.out.println("Challenge is " + StandardField.CHALLENGE);
	}
	
}
