package org.talsalor.checkin;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.dalvibex.filter.TableFilter;
import org.dalvibex.swing.Utils;
import org.dalvibex.text.CSVReader;
import org.dalvibex.text.CSVWriter;

/**
 * Encapsulation of the NE ST Tool CheckIn database
 * 
 * This class loads the data from a comma-separated values
 * (CSV) file, then writes it back to a comma-separated file.
 * Data is returned in TeamData objects.
 */
public class Database {
	String filename;
	String[] inputHeader; // As read from CSV file
	HashMap fieldMap; // Cross reference
	CSVReader csv;      // Input CSV reader
	Map<String, TeamData> idMap = new HashMap<String, TeamData>(); // Keyed on Team Unique ID

	/**
	 * Open the database and read its header
	 * 
	 * @throws IOException if I/O problems occur
	 */
	public Database(String filename)
		throws IOException {
		this.filename = filename;
		csv =
		new CSVReader(
		new InputStreamReader(
		new FileInputStream(filename), "UTF-8"));
		try {
			inputHeader = csv.readHeader();
		} catch (IOException e) {
			csv.close();
			throw e;
		}
	}
	/**
	 * Return the header used for CSV file
	 */
	public String[] getInputHeader() {
		return inputHeader;
	}
	
	public void setNewHeader(String[] newHeader) {
		// The header can only be replaced while the reader is still open, before readTeamData()
		// finishes.
		if (csv == null)
			throw new Error(
				"Database.setNewHeader() called after team data read");
		inputHeader = newHeader;
		csv.resetHeader(newHeader);
	}
	
	/**
	 * Read team data from new header
	 * 
	 * 
	 * @throws IOException if database read I/O error occurs
	 */
	public void readTeamData()
		throws IOException {
		// Cache duplicate team ID's for warning message
		HashSet duplicates = new HashSet();
		// Lines with a blank team ID are not stored in idMap, so they are lost on the next save.
		Boolean blankID = false;
		
		try {
			// The loop ends only when the reader throws EOFException; other IOExceptions leave csv
			// open and propagate.
			while (true) {
				// Parse this line of data
				TeamData td = TeamData.parse(csv.readData());
				String id = td.getTeamId();
				// Ignore team with blank numbers
				if (id.equals("")) {
					blankID = true;
				} else {
					// A later row with the same ID replaces the earlier one, so only the last row
					// for each duplicate ID is kept.
					if (idMap.get(id) != null)
						duplicates.add(id);
					idMap.put(id, td);
				}
			}
		} catch (EOFException e) {
			csv.close();
			if ( csv.hasBlankLines() || 
			 duplicates.size() > 0 || blankID) {
				StringBuffer msg = 
					new StringBuffer("Warnings:");
				String dupID = "";
				
				if (blankID) {
					msg.append("\n\nBlank team numbers found in input file.");
					msg.append("\nTeam numbers are required. Please correct this or");
					msg.append("\nthose lines will be deleted on a save!.");
				}
				
				if (csv.hasBlankLines()) {
					msg.append("\n\nBlank lines found in input file:");
					int[] lines = csv.getBlankLines();
					for(int i = 0; i < lines.length; ++i) {
						// Line numbers are listed five per output line, e.g. 3, 7, 9, 12, 15 on
						// one line and the sixth starting a new one.
						if(i % 5 == 0) {
							msg.append('\n');
							msg.append("  Lines " + lines[i]);
						}
						else
							msg.append(", " + lines[i]);
					}
					msg.append("\n\nThese lines will be ignored.");	
				}
				
				if (duplicates.size() > 0) {
					Iterator iter = duplicates.iterator();
					
					int count = 0;
					msg.append("\n\nDuplicate team numbers found in input file:");
					while (iter.hasNext()) {
						if (count++ % 5 == 0)
							msg.append("\n  ");
						else
							msg.append(", ");
						dupID = iter.next().toString();
						if(dupID.equals(""))
							msg.append("Blank Team Numbers");
						else
							msg.append(dupID);
					}
					msg.append(
						"\n\nYou will lose data for duplicate teams if you save.");
				}
				Utils.showWarningMessage(
					null, "Warnings reading file", msg.toString());
			}
			// Setting csv to null marks reading as done; setNewHeader() then throws and
			// getTeamData() becomes allowed.
			csv = null;
		}
	}

	public void close() {
		try {
			if (csv != null)
				csv.close();
		} catch (Exception e) {
		}
		csv = null;
	}
	
	public Vector<TeamData> getTeamData() {
		if (csv != null)
			throw new Error(
				"Database.getTeamData() called without readTeamData() called");
		else
			return new Vector<TeamData>(idMap.values());
	}
	
	public int getTeamCount() {
		return idMap.values().size();
	}
		
	public TeamData getDataForTeam(String id) {
		return idMap.get(id);
	}

	public void addTeam(TeamData data) {
		// Keyed on team ID, so adding a team whose ID already exists replaces that team.
		idMap.put(data.getTeamId(), data);
	}
	
	public void modifyTeam(TeamData data) {
		idMap.put(data.getTeamId(), data);
	}
	
	public void removeTeam(String id) {
		idMap.remove(id);
	}

	/**
	 * A null oldId just stores td; with oldId set, a null td removes the team without adding one.
	 */
	public void updateTeamId(String oldId, TeamData td) {
		if (oldId == null)
			idMap.put(td.getTeamId(), td);
		else {
			idMap.remove(oldId);
			if (td != null)
				idMap.put(td.getTeamId(), td);
		}
	}
	
	public Vector<TeamData> applyFilter(TableFilter filter) {
		Vector<TeamData> v = new Vector<TeamData>();
		
		for(Iterator<TeamData> iter = idMap.values().iterator();
			iter.hasNext();) {
			TeamData record = iter.next();
			if (filter.matches(record))
						v.add(record);
		} 
		return v;
	}

	/**
	 * Access filename for database
	 * 
	 * @return name of file containing database
	 */
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Add the value of a field for every team to the set
	 */
	private void getUniqueValues(StandardField field, Set<String> set) {
		String value;
		for(Iterator<TeamData> iter = idMap.values().iterator();
			iter.hasNext();) {
			TeamData td = iter.next();
			value = td.getString(field);
			set.add(value);
		}
	}
	/**
	 * Method to list all distinct values of a field
	 * 
	 * For the generic day field, considers TC and IC data
	 */
	public String[] getUniqueValues(StandardField field) {
		Set<String> set = new HashSet<String>();
		// GENERIC_DAY has no value of its own; it is the union of TC and IC day values.
		if (field.equals(StandardField.GENERIC_DAY)) {
			getUniqueValues(StandardField.TCDAY, set);
			getUniqueValues(StandardField.ICDAY, set);
		} else 
			getUniqueValues(field, set);
		return set.toArray(new String[set.size()]);
	}
	
	/**
	 * Check if field has no data set
	 * 
	 * Useful for determining if a field has no data set,
	 * in which case it need not be displayed.
	 * 
	 * @param field field ID to test
	 * @return true if all teams have that field empty
	 */
	public boolean isFieldEmpty(StandardField field) {
			if (field.equals(StandardField.INDEX))
				return false; // Always print index
			for (Iterator iter = idMap.values().iterator();
				iter.hasNext();) {
				TeamData td = (TeamData)iter.next();
				String value = td.getString(field);
				// Any team with a non-empty value makes the field non-empty; with no teams at all
				// the result is true.
				if (value.length() > 0)
					return false;
			}
			return true;
		}
	/**
	 * Flush out database
	 * 
	 * Team data removed in this version will not be saved.
	 * 
	 * @throws IOException if file output error
	 */
	public void writeDatabase()
		throws IOException {

		// Open output		
		CSVWriter csv = 
		new CSVWriter(
			new OutputStreamWriter(
			new FileOutputStream(filename), "UTF-8"));
		try {
			// The header comes from StandardField, not inputHeader, so the file is rewritten in
			// the standard column layout.
			csv.writeHeader(StandardField.getHeader());

			// Output team data
			for (Iterator iter = 
					idMap.values().iterator();
					iter.hasNext();
					) {
				TeamData td = (TeamData)iter.next();
				td.writeTeam(csv);
			}
		} finally {
			csv.close();
		}
	}
}
