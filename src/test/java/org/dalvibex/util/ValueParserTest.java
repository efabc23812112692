/*
 * Checks parseTimeNormalized on times as users type them, with 7 to 19 as the day window, and
 * checks that text which is not a valid time or integer is refused.
 */
package org.dalvibex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/** Times as a user types them, placed inside the tournament day as CTimeCode asks. */
class ValueParserTest {
	/**
	 * Formats the result as 24-hour HH:mm, so results compare as plain text.
	 */
	static String time(String typed) throws Exception {
		return new SimpleDateFormat("HH:mm").format(ValueParser.parseTimeNormalized(typed, 7, 19));
	}

	@Test
	void typedFormsAndPlacementInsideTheDay() throws Exception {
		assertEquals("09:30", time("9:30"));
		assertEquals("09:30", time("9:30 AM"));
		assertEquals("09:30", time("930"));
		assertEquals("21:00", time("9 pm"));
		assertEquals("14:05", time("14:05"));
		// Hour 3 falls before the window start of 7, so without AM or PM it is read as 15; hour 8
		// falls inside the window and stays as it is.
		assertEquals("15:15", time("3:15"));
		assertEquals("08:00", time("8:00"));
		assertEquals("12:30", time("12:30"));
		assertEquals("00:30", time("12:30 am"));
		// Times compare by time alone: one base day for all.
		assertEquals(ValueParser.parseTimeNormalized("3:15", 7, 19).getTime(),
			ValueParser.parseTimeNormalized("03:15 PM", 7, 19).getTime());
	}

	@Test
	void textThatIsNoTimeOrNumberIsRefused() {
		assertThrows(Exception.class, () -> time("soon"));
		// Minute 75 is out of range, so the time is refused rather than rolled over.
		assertThrows(Exception.class, () -> time("9:75"));
		assertThrows(Exception.class, () -> ValueParser.parseInteger(""));
		assertThrows(Exception.class, () -> ValueParser.parseInteger("12a"));
	}
}
