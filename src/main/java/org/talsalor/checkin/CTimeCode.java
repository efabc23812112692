/*
 * Holds a time of day as a Date, or no time at all, for display as "h:mm a" and for ordering. The
 * String constructor delegates parsing to ValueParser.parseTimeNormalized with hour bounds 7 and
 * 19, and it falls back to the current time on any failure. parse maps null or empty text to the
 * empty code. An empty code prints as an empty string, equals only another empty code, and sorts
 * before any set time.
 */
package org.talsalor.checkin;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.dalvibex.util.ValueParser;

public class CTimeCode implements Comparable {
	static SimpleDateFormat ofmt = new SimpleDateFormat("h:mm a");
	Date date;
	public final int lowHour = 7;
	public final int highHour = 19;

	// lowHour and highHour are passed to the parser to normalize the time;
	// an unparsable string falls back to the current time
	public CTimeCode(String s) {
		try {
			this.date = ValueParser.parseTimeNormalized(s,lowHour,highHour);
		} catch (Exception e) {
			System.out.println("Invalid time format ("+s+")");
			this.date = new Date();
		}
	}

	public CTimeCode(long time) {
		this.date = new Date(time);
	}

	public CTimeCode() {
		this.date = null;
	}

	public String toString() {
		if (this.date == null)
			return "";
		else
			return ofmt.format(this.date);
	}

	/**
	 * Null or empty text gives a code with no date, rather than the current-time fallback that the
	 * constructor would produce.
	 */
	public static CTimeCode parse(String s) {
		if (s == null || s.length() == 0)
			return new CTimeCode();
		else
			return new CTimeCode(s);
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o instanceof CTimeCode) {
			if (this.date == null)
				return ((CTimeCode)o).date == null;
			return this.date.equals(((CTimeCode)o).date);
		}
		return false;
	}

	public int hashCode() {
		return date == null ? 0 : date.hashCode();
	}

	public int compareTo(Object o) {
		CTimeCode code = (CTimeCode)o;
		// A null argument is treated like an empty code, so a set time compares greater than null
		// and two empty values compare equal before the final line is reached.
		Date date1 = code == null ? null : code.date;
		if (this.date == null && date1 == null)
			return 0;
		if (this.date == null && date1 != null)
			return -1;
		if (this.date != null && date1 == null)
			return 1;
		return this.date.compareTo(code.date);
	}

	private static SimpleDateFormat[] ufmt_a = {
		new SimpleDateFormat("hh:mm:ss a"),
		new SimpleDateFormat("hh:mm a"),
		new SimpleDateFormat("h a"),
		new SimpleDateFormat("hhmm a"),
		new SimpleDateFormat("hmm a"),
		new SimpleDateFormat("hh:mm:ssa"),
		new SimpleDateFormat("hh:mma"),
		new SimpleDateFormat("hha"),
		new SimpleDateFormat("hhmma"),
		new SimpleDateFormat("hmma"),
		new SimpleDateFormat("ha") };

	private static SimpleDateFormat[] ufmt_b = {
		new SimpleDateFormat("HH:mm:ss"),
		new SimpleDateFormat("HH:mm"),
		new SimpleDateFormat("HH"),
		new SimpleDateFormat("HHmm"),
		new SimpleDateFormat("Hmm") };

	static {
		for (int i=0; i<ufmt_a.length; i++)
			ufmt_a[i].setLenient(false);
		for (int i=0; i<ufmt_b.length; i++)
			ufmt_b[i].setLenient(false);
	}
}
