/*
 * Round-trips awkward values through CSVWriter and CSVReader, then checks the reader's error for
 * an unclosed quote, how it skips and records blank lines, and how it renames header columns.
 */
package org.dalvibex.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The CSV rules that loading and saving teams rest on. */
class CSVTest {
	@Test
	void writtenValuesReadBackExactly() throws Exception {
		// These values need quoting for a comma, embedded quotes or a line break, and the empty
		// value must come back empty rather than missing.
		String[] values = { "plain", "a, comma", "say \"hi\"", "two\nlines", "" };
		StringWriter out = new StringWriter();
		CSVWriter w = new CSVWriter(out);
		w.writeHeader(new String[] { "A", "B", "C", "D", "E" });
		w.putLine(values);
		w.close();

		CSVReader r = new CSVReader(new StringReader(out.toString()));
		assertArrayEquals(new String[] { "A", "B", "C", "D", "E" }, r.readHeader());
		Map<String, String> row = r.readData();
		assertEquals("a, comma", row.get("B"));
		assertEquals("say \"hi\"", row.get("C"));
		assertEquals("two\nlines", row.get("D"));
		assertEquals("", row.get("E"));
		// Past the last row, readData throws EOFException instead of returning null.
		assertThrows(EOFException.class, r::readData);
	}

	@Test
	void unclosedQuoteIsAnErrorNamingItsLine() throws Exception {
		CSVReader r = new CSVReader(new StringReader("A,B\n1,x\n2,\"y\n3,z\n"));
		// readData reads the header by itself when readHeader was not called first.
		assertEquals("1", r.readData().get("A"));
		IOException unclosed = assertThrows(IOException.class, r::readData);
		// A plain IOException, not EOFException, so a caller can tell broken input from the end of
		// the data.
		assertFalse(unclosed instanceof EOFException);
		assertEquals("Quoted field started on line 3 does not end", unclosed.getMessage());
	}

	@Test
	void blankLinesAreSkippedAndCountedByLine() throws Exception {
		CSVReader r = new CSVReader(new StringReader("A,B\n1,\"x\ny\"\n\n2,z\n\n"));
		r.readHeader();
		assertEquals("1", r.readData().get("A"));
		assertEquals("2", r.readData().get("A"));
		assertThrows(EOFException.class, r::readData);
		assertEquals(true, r.hasBlankLines());
		assertArrayEquals(new int[] { 4, 6 }, r.getBlankLines());
	}

	@Test
	void resetHeaderRenamesAndDropsColumns() throws Exception {
		CSVReader r = new CSVReader(new StringReader("Passport,Junk\n7,x\n"));
		r.readHeader();
		// An empty new name drops that column, so the row keeps only the renamed one.
		r.resetHeader(new String[] { "TeamNum", "" });
		Map<String, String> row = r.readData();
		assertEquals("7", row.get("TeamNum"));
		assertEquals(1, row.size());
	}
}
