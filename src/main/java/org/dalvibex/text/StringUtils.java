/*
 * Static helpers for building and examining strings: substring replacement, repetition, joining
 * arrays and collections with a separator, count-with-word phrases, title casing, padding, regex
 * containment, prefix comparison and finding characters outside printable ASCII. incrementName
 * derives the next label in a numbered or lettered sequence by trying two regular expressions in
 * turn. Each method is independent and keeps no state, and main only prints sample results to the
 * console.
 */
package org.dalvibex.text;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dalvibex.util.Stringable;

public class StringUtils
{
   
   //returns the string, with occurrences of one string replace with another
   public static String stringReplace( String str, String fromStr, String toStr )
   {
      // Consumes str from the front. Each pass either emits toStr for a match at the start or
      // copies the text before the next match, so matches are found left to right without overlap.
      // For "This is a test" with "is" to "isn't", the passes emit "Th", "isn't", " ", "isn't",
      // then the rest, giving "Thisn't isn't a test".
      StringBuffer buf = new StringBuffer();	
      int fromLength = fromStr.length();

      while( str.length() > 0 )
      {         
         if( str.startsWith( fromStr ) )
         {
            buf.append( toStr );
            str = str.substring( fromLength );            
         }
         else
         {
            //look for fromStr sometime in string
            int pos = str.indexOf( fromStr );
            if( pos < 0)
            {
               //sentence does not contain fromStr; bail.
               buf.append( str );
               // With no further match, the remainder is copied unchanged and the loop ends.
               break;
            }
            else
            {
               buf.append( str.substring( 0, pos ) );
               str = str.substring( pos );
            }
         }         
      }      
      
      return buf.toString();
   }   
   
   
   //returns ch, repeated length times
   static public String stringRepeat( int length, char ch)
   {
      // A negative length makes the array allocation throw NegativeArraySizeException, and zero
      // gives an empty string.
      char[] buf = new char[length];
      Arrays.fill( buf, ch );
      return new String( buf );
   }
   
   //returns the count followed by the singular or plural word
   public static String plural(int num, String singular, String plural)
   {  
      return plural(num, singular, plural, null);
   }
   
   /**
    * When no is given and num is zero, no replaces the digits, and the word is singular only for
    * exactly 1. For example plural(0, "item", "items", "no") gives "no items" and plural(1, ...)
    * gives "1 item". With no set to null, a zero count gives "0 items".
    */
   public static String plural(int num, String singular, String plural, String no)
   {
      StringBuffer buf = new StringBuffer();
      buf.append( (no == null || num != 0) ? String.valueOf(num) : no );
      buf.append(' ');
      if( num == 1 )
         buf.append( singular );
      else
         buf.append( plural );
      
      return buf.toString();	
   }
   
   //returns the title case of a string; example:
   //this_is_a_title =>This Is A Title
   public static String toTitleCase( String s )
   {
      // Starts true so the first character is capitalised. After that, a character is capitalised
      // only when the previous one, after underscore conversion, was whitespace.
      boolean lastSpace = true;
      
      StringBuffer buf = new StringBuffer( s.toLowerCase() );
      for( int i = 0; i < buf.length(); i++)
      {
         char c = buf.charAt(i);
         if( lastSpace )
            buf.setCharAt( i, Character.toUpperCase( c ) );
         // The underscore test runs after the capitalising step, so an underscore becomes a space
         // and marks the next letter for upper case: "this_is" becomes "This Is".
         if( c == '_') 
         {
            c = ' ';
            buf.setCharAt( i, c );
         }
         
         lastSpace = Character.isWhitespace( c );
      }
      
      return buf.toString();
   }

   //returns the strings joined, with joinStr between them
   public static String join(String[] strs, String joinStr)
   {
      StringBuffer buf = new StringBuffer();

      // The separator follows every element except the last, so an empty array yields an empty
      // string and a single element gets no separator.
      for(int i = 0; i < strs.length; i++)
      {
         buf.append( strs[i] );
         if( i < strs.length - 1 )
            buf.append( joinStr ); 
      }
      
      return buf.toString();
   }
   
   //return join(strs, ",")
   public static String join(String[] strs)
   {
      return join(strs, ",");
   }
   
   //returns the ints joined, with joinStr between them
   public static String join(int[] ints, String joinStr)
   {
      StringBuffer buf = new StringBuffer();
   
      for(int i = 0; i < ints.length; i++)
      {
         buf.append( String.valueOf( ints[i] ) );
         if( i < ints.length - 1 )
            buf.append( joinStr ); 
      }
      
      return buf.toString();
   }
   
   //return join(ints, ",")
   public static String join(int[] ints)
   {
      return join(ints, ",");
   }
   
   public static String join(Collection<? extends Stringable> objs, String joinStr)
   {
      StringBuffer buf = new StringBuffer();
   
      Iterator<? extends Stringable> iter = objs.iterator();
      // Checking hasNext after appending decides whether a separator follows, the same
      // last-element rule as the array versions. Each element contributes its createString text.
      while(iter.hasNext())
      {
         Stringable str = iter.next();
         buf.append( str.createString() );
         if( iter.hasNext() )
            buf.append( joinStr ); 
      }
      
      return buf.toString();
   }
   
   public static String join(Stringable[] objs, String joinStr)
   {
      // Arrays.asList wraps the array as a fixed-size list so that the collection overload does
      // the work.
      return join( Arrays.asList(objs), joinStr );
   }
   
   //returns the strings joined, with joinStr between them
   public static String join(List<String> objs, String joinStr)
   {
      StringBuffer buf = new StringBuffer();
   
      Iterator<String> iter = objs.iterator();
      while(iter.hasNext())
      {         
         String s = iter.next();
         buf.append( s ); 
         buf.append( joinStr );
      }
      // The separator is appended after every element and one separator length is then trimmed off
      // the end; with an empty list the length is zero and nothing is trimmed. For ["a","b"] and
      // ", " the buffer holds "a, b, " and is cut back to "a, b".
      int len = buf.length();
      int joinLen = joinStr.length();
      if( len > 0 ) buf.setLength( len - joinLen );
      
      return buf.toString();
   }
   
   public static boolean matches( String string, String pattern )
   {
      //add the .* wildcards to the find pattern
      pattern = ".*" + pattern + ".*";
      // String.matches needs the whole string to match, so the wrapping turns the call into a
      // search for the pattern anywhere. The pattern is a regular expression, not literal text.
      return string.matches( pattern );
   }
   
   public static String pad( String s, int padlen, boolean padLeft)
   {
      StringBuffer buf = new StringBuffer(s);
      // Spaces are added one at a time on the chosen side until the length reaches padlen, and a
      // string already at least padlen long comes back unchanged. pad("7", 3, true) gives "  7".
      while( buf.length() < padlen )
         if( padLeft )
            buf.insert(0,' ');
         else
            buf.append(' ');
      return buf.toString();
   }
   
   public static final String pair( int n1, int n2 )
   {
      return "(" + n1 + "," + n2 + ")";
   }     
      
   public static String incrementName(String name)
   {            
      // The lazy first group leaves the whole trailing run of digits to the number group. The
      // optional lower-case letter and final period are kept apart so they can be incremented or
      // carried over: "Item 3" becomes "Item 4" and "Item 3a." becomes "Item 3b.".
      String regex1 = "^(.*?)(\\d+)([a-z])?(\\.)?$";
      Matcher matcher1 = Pattern.compile(regex1).matcher( name );

      try 
      {
         if ( matcher1.matches() ) 
         {
            String init = matcher1.group(1);
            String number = matcher1.group(2);
            String letter = matcher1.group(3);
            String suffix = matcher1.group(4);
            String replace = null;
            // Without a letter, the number itself is incremented. With a letter, the number is
            // kept and the letter moves to the next character code.
            if (letter == null || letter.length() == 0) 
            {
               // A digit run beyond int range makes parseInt throw, and the catch below rethrows
               // that as a RuntimeException.
               replace = String.valueOf(Integer.parseInt(number) + 1);
            }
            else 
            {
               letter = String.valueOf((char)(letter.charAt(0) + 1));
               if (number != null) 
               {
                  replace = number + letter;
               } 
               else 
               {
                  replace = letter;
               }
            }

            StringBuffer buf = new StringBuffer(name.length());
            if (init != null) 
            {
               buf.append(init);
            }
            if (replace != null) 
            {
               buf.append(replace);
            }
            if (suffix != null) 
            {
               buf.append(suffix);
            }
            return (buf.length() == 0) ? null : buf.toString(); 
         }
         else 
         {
            // Fallback for a name ending in whitespace and a single letter of either case,
            // optionally followed by a period, so "Part B" becomes "Part C". The space before the
            // letter is written back explicitly because the regex does not capture it.
            String regex2 = "^(.*)\\s([a-zA-Z])(\\.)?$";
            Matcher matcher2 = Pattern.compile(regex2).matcher( name );
            if (matcher2.matches()) 
            {
               String init = matcher2.group(1);
               String letter = matcher2.group(2);
               String suffix = matcher2.group(3);
               String replace = null;
               replace = String.valueOf((char)(letter.charAt(0) + 1));

               StringBuffer buf = new StringBuffer(name.length());
               if (init != null) 
               {
                  buf.append(init);
                  buf.append(" ");
               }
               if (replace != null) 
               {
                  buf.append(replace);
               }
               if (suffix != null) 
               {
                  buf.append(suffix);
               }
               return (buf.length() == 0) ? null : buf.toString(); 
            }
         }

         // Neither pattern matched, as with "foobar", so there is no next name.
         return null;
      }
      catch (Exception e)
      {
         throw new RuntimeException( e );
      }
   }
   
   private static void incrementTest(String line)
   {
      try 
      {
         System.out.println(line + ": " + incrementName(line));
      } 
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }
   
   //compares only as far as the shortest string
   //returns true if they are equal
   public static boolean stringNMatch( String s1, String s2 )
   {
      // Null or empty input gives false, so an empty string is not treated as a prefix of
      // anything. "A" against "ABC" compares "A" with "A" and gives true.
      if( s1 == null || s2 == null ) return false;
      
      int len = Math.min( s1.length(), s2.length() );
      
      if( len == 0 ) return false;
      
      return s1.substring( 0, len ).equals( s2.substring( 0, len ) );
   }
   
   private static void testNMatch( String s1, String s2)
   {
      boolean match = stringNMatch( s1, s2 );
      System.out.println("stringNMatch: s1=" + s1 + "; s2=" + s2 + "; match=" + match );
   }
   
   //returns -1 if no odd chars
   public static int findFirstNonstandardChar(String s1)
   {
      char[] c1 = s1.toCharArray();
      for( int i = 0; i < c1.length; i++ )
      {
         // Characters from 32 to 126, the printable ASCII range including space, are accepted, and
         // the returned value is a char index into s1. For "abc 123" every char is in range and -1
         // comes back.
         int cp = Character.codePointAt(c1,i);
         if( cp < 32 || cp > 126 )
         {
            return i;
         }
      }
      
      return -1;
   }
   
   public static void main(String[] args)
   {
      String str = "This is a test";
      System.out.println( stringReplace( str, " ", "_" ) );
      System.out.println( stringReplace( str, "is", "isn't" ) );   
      System.out.println( stringReplace( str, "foo", "bar" ) );          
      System.out.println( stringReplace( str, "i", "I" ) );          
      
      String[] strs = new String[]{ "one", "two", "three" };
      System.out.println( join(strs) );          
      
      incrementTest("Item 1");
      incrementTest("Item 2");
      incrementTest("Item 3.");      
      incrementTest("Item 3a.");
      incrementTest("Item 3b.");
      incrementTest("Item 4.");
      incrementTest("foobar");
    
      System.out.println("===" );

      testNMatch( "ABC", "ABCDE" );
      testNMatch( "ABCDE", "ABC" );
      testNMatch( "A", "ABC" );            
      testNMatch( "", "ABC" );            
      testNMatch( null, "ABC" );            
      testNMatch( null, null );            
      
      System.out.println( findFirstNonstandardChar("abc 123") );
      // The first escaped character follows the 18 characters of "Including the team", so this
      // prints 18.
      System.out.println( findFirstNonstandardChar("Including the team\u00e2\u20ac\u2122s evaluation") );      
      
      System.exit(0);
   }
   
}
