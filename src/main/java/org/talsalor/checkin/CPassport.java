/*
 * Wraps a passport string of up to three hyphen-separated numbers and compares passports by a
 * zero-padded normalized form, so the same numbers typed with different leading zeros match. The
 * constructor pads the parts to 5, 9 and 3 digits. equals, hashCode and compareTo all use that
 * form, while toString returns the text as typed.
 */
package org.talsalor.checkin;

import java.text.DecimalFormat;

import org.dalvibex.util.ValueParser;

public class CPassport implements Comparable {
	String passport;
	String normalized;
	/**
	 * Pad widths for the first, middle and last parts, in that order.
	 */
	static DecimalFormat[] dfmt = {
		new DecimalFormat("00000"),
		new DecimalFormat("000000000"),
		new DecimalFormat("000")
	};

	public CPassport(String s) {
		// One part fills the middle number, two fill the first and middle, and three or more fill
		// all three, with extra parts ignored. For example, "38" becomes 00000-000000038-000 and
		// "140-123-1" becomes 00140-000000123-001.
		String parse[] = s.split("-");
		int parts[] = { 0, 0, 0 };
		try {
			if (parse.length == 1)
				parts[1] = ValueParser.parseInteger(parse[0]);
			else if (parse.length == 2) {
				parts[0] = ValueParser.parseInteger(parse[0]);
				parts[1] = ValueParser.parseInteger(parse[1]);
			} else {
				parts[0] = ValueParser.parseInteger(parse[0]);
				parts[1] = ValueParser.parseInteger(parse[1]);
				parts[2] = ValueParser.parseInteger(parse[2]);
			}
			this.passport = s;
			this.normalized = dfmt[0].format(parts[0]) + "-" +
						 dfmt[1].format(parts[1]) + "-" +
						 dfmt[2].format(parts[2]);
		} catch (Exception e) {
			// Text that does not parse is compared as typed, so two such passports are not equal.
			this.passport = s;
			this.normalized = s;
		}
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof CPassport))
			return false;
		CPassport p = (CPassport)o;
		return this.normalized.equals(p.normalized);
	}

	/**
	 * Orders by the padded string, so 00140-... sorts before 00152-..., following the numbers
	 * while each part fits its width.
	 */
	public int compareTo(Object o) {
		CPassport p = (CPassport)o;
		return this.normalized.compareTo(p.normalized);
	}

	public int hashCode() {
		return normalized.hashCode();
	}

	public String toString() {
		return passport;
	}

	public String getNormalized() {
		return normalized;
	}

	public static void main(String[] args) {
		String[] list = {
			"140-123-1",
			"152-01234-5",
			"38",
			"140--1",
			"280-842222223-5"
		};
		for (int i=0; i<list.length; i++) {
			CPassport p = new CPassport(list[i]);
			System.out.println(list[i] + " => " + p.toString() + " => " + p.getNormalized());
		}
		System.exit(0);
	}
}
