package org.talsalor.checkin;

import org.dalvibex.filter.FalseFilter;
import org.dalvibex.filter.SimpleFilter;
import org.dalvibex.filter.TableFilter;
import org.dalvibex.filter.TrueFilter;
import org.dalvibex.swing.SearchBox;

/**
 * Filter that matches a team when the search string is found
 * (case-insensitively) in any of the selected fields.
 */

public class SearchFilter extends SimpleFilter
{
    String string;
    StandardField[] fields;
    
    public SearchFilter( String string, 
                         StandardField[] fields )
    {
        // The text is lowercased once here. matches lowercases each field value, so the comparison
        // ignores case.
        this.string = string.toLowerCase();
        this.fields = fields;
    }

    public SearchFilter( SearchBox sbox )
    {
        this( sbox.getSearchText(),
              StandardField.namesToArray(sbox.getSelectedModifiers()));
    }

    //***********************************************************
    // simplify
    //
    // Since we don't have any children filters, we can return
    // SearchFilter as our own state.  This filter can go away
    // only if it knows that all objects will match or that no
    // objects will match.  For this class, we make those checks.
    //***********************************************************

    public TableFilter simplify()
    {
        // An empty string is a substring of every value, so everything would match.
        if( string.length() == 0 )
            return TrueFilter.getInstance();
        // With no fields to look in, nothing can match.
        if( fields.length == 0 )
            return FalseFilter.getInstance();
        return this;
    }

    //***********************************************************
    // matches
    //
    // See if the TeamData object matches the parameters this
    // filter was constructed with.  Check each field you were
    // asked to check, and see if the string was found within
    // that field.
    //***********************************************************

    public boolean matches( Object toCheck )
    {
        TeamData data = (TeamData) toCheck;
        
        for( int i=0 ; i<fields.length ; i++ )
        {
            // Each selected field must be non-null in every TeamData that is checked, or toString
            // throws.
            String test = data.get(fields[i]).toString().toLowerCase();
            if( test.indexOf(string) >= 0 )
                return true;
        }

        return false;
    }

    public String toString()
    {
        return id() + " { search=" + string + " fields={ "
            + StandardField.reportFields(fields) + " }";
    }

    //***********************************************************
    // createComplexSearchFilter
    //
    // There are two possible entry points, one with a SearchBox
    // argument, and the other with the raw arguments.
    //
    // A leading "{" or "}" is stripped from the search text
    // and the filter is built by invoking the constructor for
    // this class.
    //***********************************************************

    public static TableFilter createComplexSearchFilter( SearchBox sbox )
    {
        return createComplexSearchFilter( sbox.getSearchText(),
            StandardField.namesToArray(sbox.getSelectedModifiers()) );
    }

    public static TableFilter createComplexSearchFilter(
        String text, StandardField[] fields )
    {
        // A text made only of a brace would be empty after stripping, so it is treated as no
        // search.
        if( text.length()==0 || text.equals("}") || text.equals("{") )
            return TrueFilter.getInstance();
        
        if( fields.length == 0 )
            return FalseFilter.getInstance();

        // Only one leading brace is removed. Example: "{abc" searches for "abc", and "{{x"
        // searches for "{x".
        if( text.startsWith("{") || text.startsWith("}") )
            text = text.substring( 1 );
        return new SearchFilter( text, fields );
    }


}
