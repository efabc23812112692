package org.dalvibex.text;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads comma-separated values as RFC 4180 describes them: a field in double quotes may hold
 * commas, line breaks and doubled quotes (standing for one quote). The first record is the
 * header; later records are returned as maps from header name to value. Blank lines are skipped
 * and their line numbers kept.
 */
public class CSVReader {

	private final Reader in;
	private String[] header;
	private final List<Integer> blankLines = new ArrayList<Integer>();
	/** Number of line breaks read so far; the current line is line + 1. */
	private int line = 0;
	/** A character read ahead, or -2 for none. */
	private int peeked = -2;
	private boolean started = false;

	/**
	 * Creates a reader over the given characters.
	 *
	 * @param reader the CSV text
	 */
	public CSVReader(Reader reader) {
		// The reader is wrapped only when it is not already buffered, since read() takes one
		// character at a time.
		this.in = reader instanceof BufferedReader ? reader : new BufferedReader(reader);
	}

	/**
	 * Reads the first record and returns its names, which become the keys of readData's maps.
	 *
	 * @throws EOFException if there is no record at all
	 * @throws IOException if reading fails
	 */
	public String[] readHeader() throws IOException {
		List<String> record = readRecord();
		if (record == null)
			throw new EOFException("No header: the file is empty");
		header = record.toArray(new String[record.size()]);
		// A copy is returned, so the caller cannot change the keys in use.
		return header.clone();
	}

	/**
	 * Replaces the names used as keys for the following records, column by column. An empty name
	 * leaves its column out of the maps.
	 */
	public void resetHeader(String[] newHeader) {
		// The array is copied, so later changes to the caller's array leave the keys alone.
		header = newHeader.clone();
	}

	/**
	 * Reads the next record as a map from header name to value, in column order. Columns missing
	 * at the end of a short record give "", and values beyond the header are dropped.
	 *
	 * @throws EOFException at the end of the input
	 * @throws IOException if reading fails
	 */
	public Map<String, String> readData() throws IOException {
		// readData may be called without readHeader; the first record is then taken as the header.
		if (header == null)
			readHeader();
		List<String> record = readRecord();
		if (record == null)
			throw new EOFException();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < header.length; i++) {
			String key = header[i];
			if (key == null || key.length() == 0)
				continue;
			// When a name repeats, the later column's value wins, kept at the first column's place
			// in the order.
			map.put(key, i < record.size() ? record.get(i) : "");
		}
		return map;
	}

	/** Returns true when blank lines were skipped so far. */
	public boolean hasBlankLines() {
		return !blankLines.isEmpty();
	}

	/** Returns the 1-based line numbers of the blank lines skipped so far. */
	public int[] getBlankLines() {
		int[] lines = new int[blankLines.size()];
		for (int i = 0; i < lines.length; i++)
			lines[i] = blankLines.get(i).intValue();
		return lines;
	}

	/** Closes the underlying reader. */
	public void close() throws IOException {
		in.close();
	}

	private int read() throws IOException {
		if (peeked != -2) {
			int c = peeked;
			peeked = -2;
			return c;
		}
		int c = in.read();
		// Only the very first character may be a byte order mark. It is dropped so the first
		// header name does not start with it.
		if (!started) {
			started = true;
			if (c == '\uFEFF') // byte order mark
				c = in.read();
		}
		return c;
	}

	private int peek() throws IOException {
		if (peeked == -2)
			peeked = read();
		return peeked;
	}

	/** Having read c, consumes a line break starting with it; returns false if c is none. */
	private boolean lineBreak(int c) throws IOException {
		if (c == '\r') {
			// CR LF counts as one line break, and so does a lone CR.
			if (peek() == '\n')
				read();
			line++;
			return true;
		}
		if (c == '\n') {
			line++;
			return true;
		}
		return false;
	}

	/** Reads the next record that is not a blank line, or returns null at the end. */
	private List<String> readRecord() throws IOException {
		while (true) {
			// End of input between records gives null, so input ending in a line break has no
			// empty last record.
			if (peek() == -1)
				return null;
			int startLine = line + 1;
			List<String> fields = new ArrayList<String>();
			StringBuilder field = new StringBuilder();
			boolean quotedAny = false;
			boolean fieldStart = true;
			boolean inQuotes = false;
			while (true) {
				int c = read();
				if (inQuotes) {
					if (c == -1)
						throw new IOException("Quoted field started on line " + startLine
								+ " does not end");
					if (c == '"') {
						if (peek() == '"') {
							read();
							field.append('"');
						} else
							inQuotes = false;
					} else {
						field.append((char) c);
						// A line break inside quotes is kept in the value but still counted, so
						// later line numbers stay right. In a CR LF pair only the LF is counted.
						if (c == '\n' || (c == '\r' && peek() != '\n'))
							line++;
					}
					continue;
				}
				// End of input also ends a record, so a last line without a line break is still
				// read.
				if (c == -1 || lineBreak(c)) {
					fields.add(field.toString());
					break;
				}
				if (c == ',') {
					fields.add(field.toString());
					field.setLength(0);
					fieldStart = true;
					continue;
				}
				// A quote opens a quoted field only at the start of a field; elsewhere it is kept
				// as text. Text after a closing quote joins the same field: "ab"c gives abc.
				if (c == '"' && fieldStart) {
					inQuotes = true;
					quotedAny = true;
				} else
					field.append((char) c);
				fieldStart = false;
			}
			// A line of only spaces or tabs is blank and skipped. A quoted empty field, as
			// CSVWriter writes for a lone blank value, is a record.
			if (fields.size() == 1 && !quotedAny && fields.get(0).trim().length() == 0) {
				blankLines.add(Integer.valueOf(startLine));
				continue;
			}
			return fields;
		}
	}
}
