/*
 * Records one status together with the moment it was set, kept as epoch milliseconds plus a Date
 * built from them. It turns that into table text, a coloured label, or a "status::millis" string
 * that parse splits back apart. The shared INITIAL entry, status UNKNOWN at time -1, stands for no
 * history: it prints as an empty string, and a null or empty string parses to it.
 */
package org.talsalor.checkin;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

public class StatusHistory
{
  protected Status status;
  protected long timeStamp;
  protected Date date;

  protected static final String SEPARATOR = "::";

  protected static final SimpleDateFormat
    dfmt = new SimpleDateFormat("hh:mm:ss a"),
    day_dfmt = new SimpleDateFormat("E hh:mm:ss a");

  protected static final StatusHistory
    INITIAL = new StatusHistory(Status.UNKNOWN, -1L);

  public StatusHistory(Status s, long time)
  {
    status = s;
    timeStamp = time;
    date = new Date(time);
  }

  public StatusHistory(Status s)
  {
    this(s, System.currentTimeMillis());
  }

  public StatusHistory(StatusHistory s)
  {
    copy(s);
  }

  public void copy(StatusHistory s)
  {
    status = s.status;
    timeStamp = s.timeStamp;
    // Builds a new Date from the millis instead of reusing s.date, so a later setTimeStamp on
    // either entry leaves the other's date alone.
    date = new Date(s.timeStamp);
  }

  public boolean equals(Object o)
  {
    if(!(o instanceof StatusHistory))
      return false;
    StatusHistory s = (StatusHistory) o;
    return s.status.equals(status) && s.timeStamp == timeStamp;
  }

  public Status getStatus()
  {
    return status;
  }

  public void setStatus(Status s)
  {
    status = s;
  }

  public long getTimeStamp()
  {
    return timeStamp;
  }

  public void setTimeStamp(long time)
  {
    timeStamp = time;
    date = new Date(time);
  }

  public static String sizeCell()
  {
    return day_dfmt.format(new Date(System.currentTimeMillis()));
  }
    
  public String toCellValue()
  {
    // INITIAL matches only when the status is UNKNOWN and the time is exactly -1; renderLabel then
    // shows "(None set)" for the empty text.
    if(equals(INITIAL))
      return "";
    // Entries older than 15 hours (1000*3600*15 = 54,000,000 ms) get the weekday prefix, so an
    // entry from an earlier day shows which day it was.
    if(System.currentTimeMillis() - timeStamp > 1000 * 3600 * 15)
      return day_dfmt.format(date);
    else
      return dfmt.format(date);
  }

  public JLabel renderLabel(JLabel label, StandardField field)
  {
    String text = toCellValue();
    if(text.length() == 0)
      text = "(None set)";
    label.setText(text);
    label.setOpaque(true);
    CheckInRenderer.renderStatus(label, getStatus(), field);
    return label;
  }

  public String toString()
  {
    // A time of -1 marks INITIAL, which is written as an empty string; parse maps that empty
    // string back to INITIAL.
    if(timeStamp == -1L)
      return "";
    return status.toString() + SEPARATOR + timeStamp;
  }

  private static SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z");

  public String toDebugString()
  {
    if(timeStamp == -1L)
      return "";
    return status.toString() + SEPARATOR + f.format(date);
  }

  public static StatusHistory parse(String s)
  {
    if(s == null || s.length() == 0)
      return INITIAL;

    String[] matches;
    StatusHistory h;

    matches = s.split(SEPARATOR);
    // Exactly one separator is required, so "X::100" gives a status part and a time part; any
    // other shape throws an Error.
    if(matches.length != 2)
      throw new Error("Invalid status history: " + s);
    // The current time set by this constructor is replaced by the parsed time just below.
    h = new StatusHistory(Status.parse(matches[0]));
    try
    {
      h.setTimeStamp(Long.parseLong(matches[1]));
    }
    catch(Exception e)
    {
      throw new Error(e.toString());
    }

    return h;
  }
}
