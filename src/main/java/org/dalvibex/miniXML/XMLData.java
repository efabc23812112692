package org.dalvibex.miniXML;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML file read into, or written from, a tree of Tags.
 */
public class XMLData {

	private final File file;
	private Tag mainTag;

	/**
	 * Creates the data for a file; nothing is read until parseFile().
	 *
	 * @param file the XML file
	 */
	public XMLData(File file) {
		this.file = file;
	}

	/**
	 * Reads the file and makes its root element the main tag. An element holding other elements
	 * keeps them as child tags (text between them is ignored); one without keeps its text.
	 * Attributes keep their order in the file.
	 *
	 * @throws Exception if the file cannot be read or is not well-formed XML
	 */
	public void parseFile() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Makes the parser enforce its limits on entity expansion and similar resource use.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		Builder builder = new Builder();
		// Malformed XML ends the parse with an exception from DefaultHandler's fatalError.
		factory.newSAXParser().parse(file, builder);
		mainTag = builder.root;
	}

	/** Builds Tags from the parser's events. */
	private static class Builder extends DefaultHandler {
		/** An element being read: its name, attributes, children and text. */
		private static class Open {
			String name;
			List<Attribute> attributes = new ArrayList<Attribute>();
			List<Tag> children = new ArrayList<Tag>();
			StringBuilder text = new StringBuilder();
		}

		private final Deque<Open> stack = new ArrayDeque<Open>();
		Tag root;

		public void startElement(String uri, String local, String qName, Attributes atts) {
			Open o = new Open();
			// The factory is not namespace aware, so qName holds the name as written, prefix
			// included.
			o.name = qName;
			for (int i = 0; i < atts.getLength(); i++)
				o.attributes.add(new Attribute(atts.getQName(i), atts.getValue(i)));
			stack.push(o);
		}

		public void characters(char[] ch, int start, int length) {
			// One run of text may arrive in several calls, so the pieces are appended. Text
			// outside every element is ignored.
			if (!stack.isEmpty())
				stack.peek().text.append(ch, start, length);
		}

		public void endElement(String uri, String local, String qName) {
			Open o = stack.pop();
			Tag tag = new Tag(o.name, o.attributes, o.children,
					o.children.isEmpty() ? o.text.toString() : null);
			// The stack empties only when the root element closes.
			if (stack.isEmpty())
				root = tag;
			else
				stack.peek().children.add(tag);
		}

		/**
		 * DefaultHandler ignores recoverable errors. Rethrowing makes them stop the parse like
		 * fatal ones.
		 */
		public void error(SAXParseException e) throws SAXParseException {
			throw e;
		}
	}

	/** Returns the root tag, or null before parseFile() or setMainTag(). */
	public Tag getMainTag() {
		return mainTag;
	}

	/** Sets the root tag that writeFile() writes. */
	public void setMainTag(Tag tag) {
		this.mainTag = tag;
	}

	/**
	 * Writes the main tag to the file as UTF-8 XML, with an XML declaration.
	 *
	 * @throws IOException if there is no main tag or the file cannot be written
	 */
	public void writeFile() throws IOException {
		if (mainTag == null)
			throw new IOException("No XML data to write to " + file);
		// Lines end with "\n" on every system.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + mainTag + "\n";
		// Creates the file, or truncates an existing one.
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}
}
