/*
 * Holds one team's field values in an array ordered like StandardField's header, and reads and
 * writes each field through the header position of its name. A team is built either blank or from
 * a CSV row map, is compared and hashed through its full "name=value" text, and is written back as
 * a CSV row. It can also be matched by a substring or an exact filter. main copies test-in.csv to
 * test-out.csv through this parse-and-write path.
 */
package org.talsalor.checkin;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.dalvibex.text.CSVReader;
import org.dalvibex.text.CSVWriter;

public class TeamData
{
	/**
	 * Slots hold the objects each StandardField's parse returns and may be null; the string
	 * getters and writeTeam turn null into "".
	 */
	private Comparable[] data;
  
  /** A field to hold the temporary stable sort sequence number.
   */
  private int sequence;
  
	/**
	 * Starts every header field empty, each parsed afresh, so that no two new teams share one
	 * CheckInStatus (a status set on one would show on the other).
	 */
	public TeamData()
	{
    Iterator iter = StandardField.getHeaderFields().iterator();
    ArrayList list = new ArrayList();
    
    while(iter.hasNext())
      list.add(((StandardField) iter.next()).parse(""));
    
    data = (Comparable[]) list.toArray(new Comparable[list.size()]);
	}

  public TeamData(Comparable[] data)
  {
    this.data = data;
  }

  public static TeamData parse(Map<String, String> map)
  {
    String[] header = StandardField.getHeader();
    Comparable[] data = new Comparable[header.length];
    
    // Relies on StandardField.fields and getHeader() listing fields in the same order; a header
    // missing from the row makes map.get return null, and that null goes to the field's parse.
    for(int i = 0; i < header.length; i++)
      data[i] = StandardField.fields[i].parse(map.get(header[i]));
    
    return new TeamData(data);
  }
    
  public Comparable get(String name)
  {
    return data[StandardField.getPosition(name)];
  }
  
  public String getTitle()
  {
    return getString(StandardField.CHALLENGE) + " / " + 
           getString(StandardField.LEVEL) + " / " +
           getString(StandardField.MEMBER_NAME);
  }
  
  public String getTeamId()
  {
    return get(StandardField.PASSPORT).toString();
  }
  
  public Comparable get(StandardField field)
  {
    return data[StandardField.getPosition(field.getName())];
  }
  
  public void setString(StandardField field, String value)
  {
    int pos = StandardField.getPosition(field.getName());
    
    // The field's parsed value is stored, not the raw string, so getters see the same type as for
    // rows read from CSV.
    data[pos] = field.parse(value);
  }
  
  public String getString(String name)
  {
    Object obj = get(name);
    
    return obj == null ? "" : obj.toString();
  }
  
  public String getString(StandardField field)
  {
    return getString(field.getName());
  }
  
  public String getFormattedValue(String name, Format format)
  {
    Object obj = get(name);
    
    return obj == null ? "" : format.format(obj);
  }
  
  public void setSortSequence(int seq)
  {
    sequence = seq;
  }
  
  public int getSortSequence()
  {
    return sequence;
  }
  
	public String toString()
	{
    String[] header = StandardField.getHeader();
    StringBuffer buf = new StringBuffer();
    
    for(int i = 0; i < header.length; i++)
    {
      buf.append(header[i]);
      buf.append('=');
      buf.append(String.valueOf(data[i]));
      buf.append("\n");
    }
    
    return buf.toString();
	}
  
  /**
   * Hash and equality both come from toString, so two teams with equal values in every field are
   * equal and hash alike, and changing a field changes the hash.
   */
  public int hashCode()
  {
    return toString().hashCode();
  }

  public boolean equals(Object o)
  {
    if(!o.getClass().equals(getClass()))
      return false;
    TeamData td = (TeamData) o;
    
    return td.toString().equals(toString());
  }

  public void writeTeam(CSVWriter csv)
    throws IOException
  {
    String[] out = new String[data.length];
    
    for(int i = 0; i < out.length; i++)
    {
      out[i] = data[i] == null ? "" : data[i].toString();
    }
    
    csv.putLine(out);
  }
  
  public boolean filterTeam(String field, String value)
  {
    // The search text is lowercased and compared as a substring against the lowercased text of
    // each non-null value, across all fields.
    String v = value.toLowerCase();
    
    // Needs to be improved to only check the relevant fields.
    
    for(int i = 0; i < data.length; i++)
      if(data[i] != null && data[i].toString().toLowerCase().indexOf(v) >= 0)
        return true;
    return false;
  }
  
  public boolean filterExact(String field, String value)
  {
    // Only the stored value is lowercased, so value must already be in lower case to match; a
    // missing value compares as "".
    return getString(field).toLowerCase().equals(value);
  }
  
  public static void main(String[] args)
  {
    try
    {
      CSVReader icsv = new CSVReader(
        new InputStreamReader(new FileInputStream("test-in.csv"), "UTF-8")
      );
      CSVWriter ocsv = new CSVWriter(
        new OutputStreamWriter(new FileOutputStream("test-out.csv"), "UTF-8")
      );
      icsv.readHeader();
      // The output header comes from StandardField rather than from the input file, so columns are
      // written in this program's field order.
      ocsv.writeHeader(StandardField.getHeader());
      
      TeamData td;
      
      try
      {
        while(true)
        {
          td = TeamData.parse(icsv.readData());
          td.writeTeam(ocsv);
        }
      }
      catch (EOFException e)
      {
        // The end of the input ends the loop.
      }
      finally
      {
        // The finally block closes both files whether the loop ends at the end of input or on an
        // I/O error.
        icsv.close();
        ocsv.close();
      }
    }
    catch (IOException io)
    {
      io.printStackTrace();
    }

    // The program exits with status 0 even after printing an IOException.
    System.exit(0);
  }
}
