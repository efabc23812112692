package org.dalvibex.miniXML;

/**
 * A name and value pair written inside an XML start tag.
 */
public class Attribute {

	private final String name;
	private final String value;

	/**
	 * Creates an attribute.
	 *
	 * @param name the attribute name
	 * @param value the attribute value, as plain (unescaped) text
	 */
	public Attribute(String name, String value) {
		// A name is required; the value may be null.
		if (name == null || name.length() == 0)
			throw new IllegalArgumentException("Attribute without a name");
		this.name = name;
		this.value = value;
	}

	/** Returns the attribute name. */
	public String getName() {
		return name;
	}

	/** Returns the attribute value. */
	public String getValue() {
		return value;
	}

	/** Returns the attribute as XML: name="value", escaped. */
	public String toString() {
		// A null value is written as an empty string here, though Tag.write leaves attributes with
		// a null value out entirely.
		return name + "=\"" + Tag.escape(value == null ? "" : value, true) + "\"";
	}
}
