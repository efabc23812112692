/*
 * Keeps a registry of check-in statuses. Each has a numeric code, colours, a bold flag and a
 * keystroke made from a character plus the menu modifier. A shared table, kept current by setName,
 * maps names to statuses, and equality, hashing and ordering all go by code. At class load the
 * list is read from the Status preference with UNKNOWN placed in slot 0; resetStatusList renumbers
 * a new list and writes it back without slot 0.
 */
package org.talsalor.checkin;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.KeyStroke;

import org.dalvibex.swing.KeyUtils;
import org.dalvibex.swing.Utils;
import org.dalvibex.text.StringUtils;
import org.dalvibex.util.ColorParser;
import org.dalvibex.util.Stringable;
import org.dalvibex.util.ValueParser;

public class Status implements Comparable,Stringable {
	/**
	 * map and acceleratorModifier must be declared above UNKNOWN, whose constructor uses both.
	 */
	static HashMap map = new HashMap();
	static int acceleratorModifier = Utils.getMenuMask();
	private static Status[] statusList = null;

	public String name;
	public int code;
	public Color background, foreground;
	public boolean bold;
	public KeyStroke key;
	public char keyChar;

	static KeyStroke testKey = KeyStroke.getKeyStroke(KeyEvent.VK_A,acceleratorModifier);


	public static final Status UNKNOWN = new Status("UNKNOWN",0,Color.white,Color.black,false,'w');
	/**
	 * Runs after UNKNOWN is built and resets maxCode to UNKNOWN's code, 0; statuses read later
	 * raise it.
	 */
	public static int maxCode = UNKNOWN.code;

	private Status(String name,int code,Color back,Color fore,boolean bold,char keyChar) {
		this.code = code;
		this.background = back;
		this.foreground = fore;
		this.bold = bold;
		setKeyChar(keyChar);
		setName(name);
		maxCode = Math.max(maxCode,code);
	}

	/**
	 * A new status takes the next code, e.g. 4 when the highest so far is 3.
	 */
	public Status(String name,Color back,Color fore,boolean bold,char keyChar) {
		this.code = maxCode + 1;
		this.background = back;
		this.foreground = fore;
		this.bold = bold;
		setKeyChar(keyChar);
		setName(name);
		maxCode = Math.max(maxCode,code);
	}
	
	public static void resetStatusList(Status[] list) {
		// Codes are reassigned by array position from 0, so list order becomes sort order and
		// maxCode ends at length minus one.
		maxCode = -1;
		for (int i=0; i<list.length; i++) list[i].code = ++maxCode;
		statusList = list;
		writeStatusList();
	}

	private static void writeStatusList() {
		CIPrefs prefs = CIPrefs.getInstance();
		// Slot 0 is left out because readStatusList puts UNKNOWN there itself.
		Status[] tList = new Status[statusList.length-1];
		for (int i=0; i<tList.length; i++)
			tList[i] = statusList[i+1];
		prefs.setProperty("Status", StringUtils.join(tList,"\n"));
		prefs.store();
	}
	
	private static void readStatusList() {
		CIPrefs prefs = CIPrefs.getInstance();
		String s = prefs.getProperty("Status");
		if (s == null) {
			statusList = new Status[1];
			statusList[0] = Status.UNKNOWN;
			return;
		}
		String[] sList = s.split("\n");
		statusList = new Status[sList.length+1];
		statusList[0] = Status.UNKNOWN;
		// A malformed entry becomes an Error, which during static initialization stops the class
		// from loading.
		try {
			for (int i=0; i<sList.length; i++)
				statusList[i+1] = parseString(sList[i]);
		} catch (Exception e) { throw new Error(e.toString()); }
	}
	static {
		readStatusList();
	}

	/**
	 * Exact, case-sensitive name match; unknown names give UNKNOWN rather than null.
	 */
	public static Status parse(String name) {
		Status stat = (Status) map.get(name);
		return stat == null ? UNKNOWN : stat;
	}

	public int getCode() { return code; }

	public String getName() { return name; }

	public void setName(String s) {
		// Drops the old key first so the status is found only under its current name; a later
		// status with the same name takes over the entry.
		if (name != null) map.remove(name);
		name = s;
		map.put(name,this);
	}

	public Color getForeground() { return foreground; }

	public void setForeground(Color c) { foreground = c; }

	public Color getBackground() { return background; }

	public void setBackground(Color c) { background = c; }

	public boolean isBold() { return bold; }

	public void setBold(boolean bool) { bold = bool; }


	public KeyStroke getKeyStroke() { return key; }

	public char getKeyChar() { return keyChar; }

	public void setKeyChar(char c) {
		keyChar = c;
		key = KeyUtils.getKeyStroke(new Character(c),acceleratorModifier);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Status)) return false;
		Status s = (Status) o;
		return s.code == code;
	}

	public int hashCode() { return code; }

	public String toString() { return name; }

	public int compareTo(Object o) {
		// A non-Status argument makes this status sort first; otherwise lower codes sort first.
		if (!(o instanceof Status)) return -1;
		int code = ((Status) o).code;
		return this.code - code;
	}

	public static Status[] getAllStatuses() { return statusList; }

	public static Iterator iterator() { return Arrays.asList(statusList).iterator(); }
	
	public String createString() {
		return name + "::" + code + "::" + ColorParser.format(background) + "::" + ColorParser.format(foreground) + "::" +
				ValueParser.format(bold) + "::" + keyChar;
	}
	
	/**
	 * Parts are name, code, background, foreground, bold and key character, in createString's
	 * order; the stored code is kept, and only the first character of the last part is used.
	 */
	public static Status parseString(String s) throws Exception {
		String[] parts = s.split("::");
		if (parts.length != 6) throw new Exception("Invalid status field count: " + parts.length);
		return new Status(parts[0],ValueParser.parseInteger(parts[1]),ColorParser.parse(parts[2]),
		ColorParser.parse(parts[3]),ValueParser.parseBoolean(parts[4]),parts[5].charAt(0));
	}
}
