/*
 * Matches a team record when the chosen field's text equals the given value, ignoring case. A
 * GENERIC_DAY field is resolved through the shared static day field, which setDayField switches
 * between TCDAY and ICDAY.
 */
package org.talsalor.checkin;

import org.dalvibex.filter.SimpleFilter;

public class CIDataFilter extends SimpleFilter
{              
    StandardField field;
    String value;
    static StandardField dayField = null;
    
    public CIDataFilter( StandardField field, String value )
    {
        this.field = field;
        this.value = value.toLowerCase();
    }
    
    
    //returns true if the object matches the filter
    public boolean matches( Object toCheck )
    {
        TeamData data = (TeamData) toCheck;
        // setDayField must run before a GENERIC_DAY filter is matched, since dayField starts as
        // null.
        StandardField f = (field.equals(StandardField.GENERIC_DAY)) ? dayField : field;
        String test = data.get( f ).toString().toLowerCase();        
        return test.equals( value );
    }
    
    /**
     *
     * @return this object in string form
     */
    public String toString()
    {
        return id() + " { " + field + ":" + value + " }";
    }
    
    public static void setDayField( boolean isTC )
    {
        dayField = (isTC) ? StandardField.TCDAY : StandardField.ICDAY;
    }
}
