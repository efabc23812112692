/*
 * Keeps a team's status history as a list with the newest StatusHistory at index 0. Adding pushes
 * at the front, popStatus drops the newest entry, and getCurrentStatus returns the front or
 * StatusHistory.INITIAL when the list is empty. toString joins entries with %% and parse splits on
 * it in the same order, so a string round-trips. equals and compareTo compare those strings.
 */
package org.talsalor.checkin;

import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class CheckInStatus implements Comparable {
	// Most recent status first
	Vector vector;

	public CheckInStatus() {
		// The Stack is used only through Vector methods at index 0, so the newest entry is at the
		// front rather than the stack top.
		vector = new Stack();
	}

	public CheckInStatus(StatusHistory h) {
		this();
		vector.add(h);
	}

	public CheckInStatus(Status s) {
		this();
		vector.add(new StatusHistory(s));
	}

	public CheckInStatus(CheckInStatus c) {
		// The list is new, but its StatusHistory entries are shared with the source.
		vector = (Vector)c.vector.clone();
	}

	public StatusHistory getCurrentStatus() {
		if (vector.size() == 0)
			return StatusHistory.INITIAL;
		return (StatusHistory)vector.get(0);
	}

	/**
	 * Index 0 is the newest entry; an index past the end gives null, while a negative index
	 * throws.
	 */
	public StatusHistory getStatus(int index) {
		if (index >= vector.size())
			return null;
		return (StatusHistory)vector.get(index);
	}

	public void popStatus() {
		if (vector.size() == 0)
			return;
		vector.remove(0);
	}

	public Iterator iterator() {
		return vector.iterator();
	}

	public void addStatus(Status status) {
		vector.add(0,new StatusHistory(status));
	}

	public void addStatusHistory(StatusHistory history) {
		vector.add(0,history);
	}

	public String toDebugString() {
		StringBuffer buf = new StringBuffer();
		for (Iterator iter=vector.iterator(); iter.hasNext(); ) {
			buf.append("  ");
			buf.append(((StatusHistory)iter.next()).toDebugString());
			if (iter.hasNext())
				buf.append("\n");
		}
		return buf.toString();
	}

	private static final String SEPARATOR = "%%";

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (Iterator iter=vector.iterator(); iter.hasNext(); ) {
			buf.append(iter.next().toString());
			if (iter.hasNext())
				buf.append(SEPARATOR);
		}
		return buf.toString();
	}

	public static CheckInStatus parse(String s) {
		CheckInStatus status = new CheckInStatus();
		if (s != null && s.length() != 0) {
			// The separator has no regex meaning, so it splits literally, and trailing empty
			// pieces are dropped. Pieces are appended in text order, which already puts the newest
			// first.
			String[] matches = s.split(SEPARATOR);
			for (int i=0; i<matches.length; i++)
				status.vector.add(StatusHistory.parse(matches[i]));
		}
		return status;
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof CheckInStatus))
			return false;
		return toString().equals(o.toString());
	}

	/**
	 * Ordering follows the serialized text, which begins with the newest entry.
	 */
	public int compareTo(Object o) {
		return toString().compareTo(o.toString());
	}
}
