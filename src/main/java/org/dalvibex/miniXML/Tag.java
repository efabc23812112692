package org.dalvibex.miniXML;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An XML element: a name, attributes, and either child tags or text.
 */
public class Tag {

	private final String tag;
	private final List<Attribute> attributes = new ArrayList<Attribute>();
	private final List<Tag> children = new ArrayList<Tag>();
	private final String data;

	/**
	 * Creates a tag holding text.
	 *
	 * @param tag the tag name
	 * @param attribute its one attribute, or null for none
	 * @param data the text inside the tag
	 */
	public Tag(String tag, Attribute attribute, String data) {
		// A null attribute means no attributes at all, not a list holding null.
		this(tag, attribute == null ? null : Collections.singletonList(attribute), null, data);
	}

	/**
	 * Creates a tag holding child tags.
	 *
	 * @param tag the tag name
	 * @param attribute its one attribute, or null for none
	 * @param children the child Tags (null elements are left out)
	 */
	public Tag(String tag, Attribute attribute, List<?> children) {
		this(tag, attribute == null ? null : Collections.singletonList(attribute), children, null);
	}

	/**
	 * Creates a tag holding child tags.
	 *
	 * @param tag the tag name
	 * @param attributes its Attributes, or null for none
	 * @param children the child Tags (null elements are left out)
	 */
	public Tag(String tag, Attribute[] attributes, List<?> children) {
		this(tag, attributes == null ? null : Arrays.asList(attributes), children, null);
	}

	/**
	 * Creates a tag holding child tags.
	 *
	 * @param tag the tag name
	 * @param attributes its Attributes, or null for none
	 * @param children the child Tags (null elements are left out)
	 */
	public Tag(String tag, List<?> attributes, List<?> children) {
		this(tag, attributes, children, null);
	}

	/** Creates a tag with any of attributes, children and text (used by the parser). */
	Tag(String tag, List<?> attributes, List<?> children, String data) {
		// Elements of attributes and children must be Attributes and Tags, or the casts throw
		// ClassCastException. Null elements are skipped.
		if (tag == null || tag.length() == 0)
			throw new IllegalArgumentException("Tag without a name");
		this.tag = tag;
		if (attributes != null)
			for (Object a : attributes)
				if (a != null)
					this.attributes.add((Attribute) a);
		if (children != null)
			for (Object c : children)
				if (c != null)
					this.children.add((Tag) c);
		// data is never null, so write and getDataString need no null check.
		this.data = data == null ? "" : data;
	}

	/** Returns the tag name. */
	public String getTag() {
		return tag;
	}

	/** Returns the value of the named attribute, or null when there is none. */
	public String getAttribute(String name) {
		for (Attribute a : attributes)
			if (a.getName().equals(name))
				return a.getValue();
		return null;
	}

	/**
	 * Returns the value of the named attribute.
	 *
	 * @throws Exception naming the attribute and tag when it is missing
	 */
	public String getMandatoryAttribute(String name) throws Exception {
		String value = getAttribute(name);
		if (value == null)
			throw new Exception("Tag <" + tag + "> lacks the attribute " + name);
		return value;
	}

	/**
	 * Returns the first child tag with the given name.
	 *
	 * @throws Exception naming the child and tag when there is none
	 */
	public Tag getMandatorySubTag(String name) throws Exception {
		for (Tag t : children)
			if (t.getTag().equals(name))
				return t;
		throw new Exception("Tag <" + tag + "> lacks the tag <" + name + ">");
	}

	/** Returns an iterator over the child tags. */
	public Iterator<Tag> getTagData() {
		// The iterator's remove throws, so callers cannot change the children through it.
		return Collections.unmodifiableList(children).iterator();
	}

	/** Returns the text inside the tag ("" when none). */
	public String getDataString() {
		return data;
	}

	/** Returns the tag as escaped XML text, child tags indented by tabs. */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		write(buf, 0);
		return buf.toString();
	}

	/**
	 * Children go on their own lines, each one tab deeper. Text stays on the tag's line with no
	 * white space added, so it reads back unchanged.
	 */
	private void write(StringBuilder buf, int depth) {
		for (int i = 0; i < depth; i++)
			buf.append('\t');
		buf.append('<').append(tag);
		for (Attribute a : attributes)
			if (a.getValue() != null)
				buf.append(' ').append(a);
		// Children take precedence: a tag with both children and text writes only the children.
		if (!children.isEmpty()) {
			buf.append(">\n");
			for (Tag t : children) {
				t.write(buf, depth + 1);
				buf.append('\n');
			}
			for (int i = 0; i < depth; i++)
				buf.append('\t');
			buf.append("</").append(tag).append('>');
		} else if (data.length() > 0) {
			buf.append('>').append(escape(data, false)).append("</").append(tag).append('>');
		} else
			buf.append("/>");
	}

	/** Escapes text for XML; in attributes also quotes and white space other than blanks. */
	static String escape(String s, boolean attribute) {
		StringBuilder buf = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			// Carriage returns are always escaped, since XML parsers turn a bare one into a
			// newline.
			case '\r': buf.append("&#13;"); break;
			// Quotes need escaping only in attributes, which are written in double quotes.
			case '"': buf.append(attribute ? "&quot;" : "\""); break;
			// Parsers turn newlines and tabs inside attributes into blanks, so there they are
			// written as character references to survive a round trip. In text they are kept as
			// they are.
			case '\n': buf.append(attribute ? "&#10;" : "\n"); break;
			case '\t': buf.append(attribute ? "&#9;" : "\t"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
