package org.dalvibex.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes and reads simple values (booleans, integers, times of day) as text.
 */
public final class ValueParser {

	/** hh:mm[:ss], hhmm, hmm or h, with an optional AM/PM marker after it. */
	private static final Pattern TIME = Pattern.compile(
			"(\\d{1,2})(?::(\\d{2})(?::(\\d{2}))?|(\\d{2}))?\\s*(\\D.*)?");

	private ValueParser() {
	}

	/** Returns "true" or "false". */
	public static String format(boolean b) {
		return String.valueOf(b);
	}

	/**
	 * Reads a boolean: "true", "yes", "on", "y", "t" and "1" (any case) are true, anything else
	 * is false.
	 */
	public static boolean parseBoolean(String s) {
		if (s == null)
			return false;
		String t = s.trim().toLowerCase();
		return t.equals("true") || t.equals("yes") || t.equals("on") || t.equals("y")
				|| t.equals("t") || t.equals("1");
	}

	/**
	 * Reads a whole number, ignoring surrounding spaces.
	 *
	 * @throws NumberFormatException if the text is empty or not a number
	 */
	public static int parseInteger(String s) throws NumberFormatException {
		if (s == null)
			throw new NumberFormatException("No number given");
		return Integer.parseInt(s.trim());
	}

	/**
	 * Reads a time of day as a user types it: "9:30", "09:30:15", "930", "9", "14:05", each
	 * optionally followed by AM or PM ("9:30 AM", "9:30am", "9 pm", "9:30 p.m."). The result is
	 * that time on one fixed day (1 January 1970, local time), so results compare by time alone.
	 * A time without AM/PM whose hour is 1 to 12 is put in the morning or the afternoon,
	 * whichever falls between lowHour and highHour; with 7 and 19, "3:15" is 15:15, "8:00" is
	 * 8:00 and "12:30" is 12:30.
	 *
	 * @param s the text
	 * @param lowHour first hour (0-23) of the usual day
	 * @param highHour last hour (0-23) of the usual day
	 * @throws ParseException if the text is no time of day
	 */
	public static Date parseTimeNormalized(String s, int lowHour, int highHour)
			throws ParseException {
		if (s == null)
			throw new ParseException("No time given", 0);
		Matcher m = TIME.matcher(s.trim());
		if (!m.matches())
			throw new ParseException("Invalid time: " + s, 0);
		int hour, minute = 0, second = 0;
		// Backtracking splits run-on digits so the minutes take the last two: "930" is 9 and 30,
		// "1230" is 12 and 30, "123" is 1 and 23.
		if (m.group(4) != null) {
			// hhmm or hmm: the last two digits are the minutes
			hour = Integer.parseInt(m.group(1));
			minute = Integer.parseInt(m.group(4));
		} else {
			hour = Integer.parseInt(m.group(1));
			if (m.group(2) != null)
				minute = Integer.parseInt(m.group(2));
			if (m.group(3) != null)
				second = Integer.parseInt(m.group(3));
		}
		// Hours are checked below, where their valid range depends on the marker.
		if (minute > 59 || second > 59)
			throw new ParseException("Invalid time: " + s, 0);

		String marker = m.group(5);
		if (marker != null) {
			Boolean pm = parseMarker(marker);
			// With a marker, only hours 1 to 12 are valid.
			if (pm == null || hour < 1 || hour > 12)
				throw new ParseException("Invalid time: " + s, 0);
			// 12 AM is 0 and 12 PM is 12, because 12 % 12 is 0 before 12 is added for PM.
			hour = hour % 12 + (pm.booleanValue() ? 12 : 0);
		} else {
			if (hour > 23)
				throw new ParseException("Invalid time: " + s, 0);
			// Hours 0 and 13 to 23 can mean only one time and are kept as typed.
			if (hour >= 1 && hour <= 12) {
				// try the morning reading first, then the afternoon one; keep the hour as typed
				// when neither lies inside the usual day
				int am = hour % 12;
				// The whole time is tested, not just the hour. With 8 and 19, "7:30" fits neither
				// 7:30 nor 19:30 and stays 7:30.
				int time = am * 3600 + minute * 60 + second;
				if (inRange(time, lowHour, highHour))
					hour = am;
				else if (inRange(time + 12 * 3600, lowHour, highHour))
					hour = am + 12;
			}
		}

		Calendar cal = Calendar.getInstance();
		// clear() drops the current date and time, milliseconds included, so equal times give
		// equal Dates.
		cal.clear();
		// The time is in the default time zone.
		cal.set(1970, Calendar.JANUARY, 1, hour, minute, second);
		return cal.getTime();
	}

	/** True when the time (seconds after midnight) lies between the two hours, both included. */
	private static boolean inRange(int time, int lowHour, int highHour) {
		// highHour itself counts only on the hour: with 19, 19:00 is inside and 19:01 is not.
		return time >= lowHour * 3600 && time <= highHour * 3600;
	}

	/** Returns TRUE for PM, FALSE for AM, null for text that is neither. */
	private static Boolean parseMarker(String marker) {
		// Dots and spaces are removed, so "p.m.", "P M" and "pm" all match.
		String t = marker.trim().toLowerCase().replace(".", "").replace(" ", "");
		if (t.equals("a") || t.equals("am"))
			return Boolean.FALSE;
		if (t.equals("p") || t.equals("pm"))
			return Boolean.TRUE;
		// the local names, as written by SimpleDateFormat's "a"
		String[] ampm = DateFormatSymbols.getInstance().getAmPmStrings();
		// The local names are compared against the text as typed, with dots and spaces kept.
		if (marker.trim().equalsIgnoreCase(ampm[0]))
			return Boolean.FALSE;
		if (marker.trim().equalsIgnoreCase(ampm[1]))
			return Boolean.TRUE;
		return null;
	}
}
