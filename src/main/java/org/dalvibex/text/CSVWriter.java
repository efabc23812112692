package org.dalvibex.text;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes comma-separated values as RFC 4180 describes them, quoting a value that holds a comma,
 * a quote or a line break, so that CSVReader reads back exactly what was written. Records end
 * with CR LF.
 */
public class CSVWriter {

	private final Writer out;

	/**
	 * Creates a writer onto the given characters.
	 *
	 * @param writer where the CSV text goes
	 */
	public CSVWriter(Writer writer) {
		// Output is buffered; close() must be called, or the last records are lost.
		this.out = writer instanceof BufferedWriter ? writer : new BufferedWriter(writer);
	}

	/** Writes the header record. */
	public void writeHeader(String[] names) throws IOException {
		putLine(names);
	}

	/** Writes one record; a null value is written as empty. */
	public void putLine(String[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				out.write(',');
			String v = values[i] == null ? "" : values[i];
			// a lone blank value would read back as a blank line, so it is quoted too
			boolean quote = v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\r') >= 0
					|| v.indexOf('\n') >= 0 || (values.length == 1 && v.trim().length() == 0);
			if (quote) {
				out.write('"');
				// Quotes inside the value are doubled: a"b is written as "a""b".
				out.write(v.replace("\"", "\"\""));
				out.write('"');
			} else
				out.write(v);
		}
		// CR LF ends every record, the last one too. An empty array writes an empty line, which
		// CSVReader skips as blank.
		out.write("\r\n");
	}

	/** Flushes and closes the underlying writer. */
	public void close() throws IOException {
		out.close();
	}
}
