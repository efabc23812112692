/*
 * A fixed set of seven day constants, numbered 0 for Sunday to 6 for Saturday, each with a short
 * and a long name. A static lookup map lets parse resolve a day from either name or its code,
 * ignoring case. Equality, hashing and ordering all use the numeric code.
 */
package org.talsalor.checkin;

import java.util.HashMap;

public class CDayCode implements Comparable
{
    int code;
    String shortName;
    String longName;
    
    private CDayCode(int code, String shortName, String longName)
    {
        this.code = code;
        this.shortName = shortName;
        this.longName = longName;
    }

    public static final CDayCode 
    SUNDAY    = new CDayCode(0, "Sun", "Sunday"),
    MONDAY    = new CDayCode(1, "Mon", "Monday"),
    TUESDAY   = new CDayCode(2, "Tue", "Tuesday"),
    WEDNESDAY = new CDayCode(3, "Wed", "Wednesday"),
    THURSDAY  = new CDayCode(4, "Thu", "Thursday"),
    FRIDAY    = new CDayCode(5, "Fri", "Friday"),
    SATURDAY  = new CDayCode(6, "Sat", "Saturday");

    public static final CDayCode[] list = new CDayCode[] { SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY };
    
    static HashMap myHash  = new HashMap();

    static
    {
        // Each day is stored under three keys, so parse("TUE"), parse("tuesday") and parse("2")
        // all return TUESDAY. An unknown key gives null.
        for(int i = 0; i < list.length; i++)
        {
            myHash.put( list[i].shortName.toLowerCase(), list[i] );
            myHash.put( list[i].longName.toLowerCase(), list[i] );            
            //also allow lookup by the numeric code
            myHash.put( String.valueOf( list[i].code ), list[i] );            
        }
    }

    static CDayCode parse( String shortName )
    {
        // Lower-cases the argument to match the lower-case keys; a null argument throws
        // NullPointerException.
        return (CDayCode) myHash.get( shortName.toLowerCase( ) );        
    }
    
    public int getCode()
    {
        return code;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getLongName()
    {
        return longName;
    }

    public boolean equals( Object o )
    {
        if( o instanceof CDayCode )
            return ((CDayCode) o).code == code;
        else
            return false;                
    }
    
    public int hashCode()
    {
        return code;
    }
    
    public String toString()
    {
        return shortName;
    }
    
    public int compareTo( Object o )
    {
        CDayCode day = (CDayCode) o;
        // Subtracting codes orders the days Sunday first. Codes run from 0 to 6, so the difference
        // cannot overflow.
        return code - day.code;
    }
}
