package org.talsalor.data;

/**
 * Describes one column of a data table: its internal name, the title shown to the user, the
 * horizontal alignment of its cells, the type of its values, and the direction it sorts in.
 * Subclasses add their own details; clones let a sorter keep its own sort direction.
 */
public abstract class AbstractField implements Cloneable {

	/** Internal name, as used in files. */
	protected String name;
	/** Title shown to the user. */
	protected String title;
	/** Horizontal alignment of the cells, one of the SwingConstants values. */
	protected int alignment;
	/** Class of the values held in this column. */
	protected Class<?> dataType;
	/** True when the column sorts in ascending order. */
	protected boolean ascending;

	/**
	 * Creates a field.
	 *
	 * @param name internal name
	 * @param title title shown to the user
	 * @param alignment horizontal alignment (SwingConstants.LEFT, CENTER, RIGHT, ...)
	 * @param dataType class of the values
	 * @param ascending initial sort direction
	 */
	protected AbstractField(String name, String title, int alignment, Class<?> dataType,
			boolean ascending) {
		// The constructor takes every value as given and checks none of them, so a null name or
		// title is kept.
		this.name = name;
		this.title = title;
		this.alignment = alignment;
		this.dataType = dataType;
		this.ascending = ascending;
	}

	/** Returns the internal name. */
	public String getName() {
		return name;
	}

	/** Returns the title shown to the user. */
	public String getTitle() {
		return title;
	}

	/** Returns the horizontal alignment for the column's cells. */
	public int getHorizontalAlignment() {
		return alignment;
	}

	/** Returns true when this field sorts in ascending order. */
	public boolean isAscending() {
		return ascending;
	}

	/** Sets the sort direction of this field. */
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/** Returns a shallow copy of this field. */
	public Object clone() {
		try {
			// The copy shares name, title and dataType with this field. ascending is a primitive,
			// so setAscending on a clone leaves the original's direction as it was.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This class is Cloneable, so Object.clone cannot throw here. The error only keeps the
			// checked exception out of the signature.
			throw new InternalError(e);
		}
	}

	/**
	 * Hashes on the lowercased name, so that subclasses comparing fields by name (ignoring case)
	 * keep equal fields in the same hash bucket.
	 */
	public int hashCode() {
		// A null name hashes to 0, so fields without a name share one bucket.
		return name == null ? 0 : name.toLowerCase().hashCode();
	}

	/** Returns the title, as shown in lists and choosers. */
	public String toString() {
		return getTitle();
	}
}
