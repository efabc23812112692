/*
 * Holds fixed release metadata as static constants and exposes it through static getters. The
 * release date text is assembled once in a static initializer, while the full and display version
 * strings are built on first request and cached in static fields. toString delegates to
 * staticToString so that instances and static callers get the same summary, and main prints the
 * version string.
 */
package org.talsalor;

public class Version
{
    private static final String verNum = "2026 (Release)";
    private static final String buildNum = "20260112";
    /**
     * This is a blank final, so the static block below must assign it exactly once before the
     * class is used.
     */
    private static final String releaseDate;
    private static final int tournamentSeason = 2026; 
    private static final String logoFile = "di/dilogo_new.png";
    private static final String releasePurpose = "Release 2026";
    private static final String changeLogFile = "/ChangeSummary2026.txt";
    private static final String developerEmail = "devteam@mail.example";
    private static final String xmlComment = "\n\nPlease don't edit this file...\n\n" + 
                                             "The developers have worked very hard on the scoring program and don't\n" +
                                             "think you should be editing this file.\n\n" +
                                             "If you really really think that you need to edit this file, please\n" +
                                             "send email to the development team describing the situation that could only be\n" +
                                             "resolved by editing this file so that we can add some new\n" +
                                             "functionality to the program such that you won't need to edit the\n" +
                                             "file ever again.\n\nThank you.\n\nAlex & Jordan\n\n";
    
    static
    {
        // builds "January 12 2026 (09:14)"
        StringBuffer x = new StringBuffer("0914");
        // Places a colon between the hour and minute digits. The later insert at index 0 only
        // shifts this text right and leaves the colon in place.
        x.insert(2,':');
        x.insert(0,"January 12 2026 (");
        x.append(')');
        releaseDate = x.toString();
    }
    
    /**
     * Caches filled on first use by the getters; null means the value is not yet computed.
     */
    static private String version = null;
    static private String dispVersion = null;
    static private String build = null;

    static public String getVersion() 
    {
      if (build == null) {
        // With more than two whitespace-separated parts, the second part is the build; otherwise
        // the whole build constant is used. The current value is a single token, so the version
        // reads as the version number, a hyphen and that build.
        String[] pat = buildNum.split("\\s+");
        build = (pat.length > 2) ? pat[1] : buildNum;
      } 
      if (version == null)
        version = verNum + "-" + build;

      return version;
    }

    public static String getDispVersion() {
      if ( dispVersion == null )
        dispVersion = verNum + "  Build " + buildNum;
      return dispVersion;  
    }

    static public String getReleaseDate() 
    {
        return releaseDate;
    }

    static public String getReleasePurpose() 
    {
        return releasePurpose;
    }

    static public int getTournamentSeason() 
    {
        return tournamentSeason;
    }

    static public String getLogoFile() 
    {
        return logoFile;
    }

    /**
     *
     * @return the string form of this object
     */
    public String toString()
    {
        return staticToString();
    }

    /**
     *
     * @return the string form of this object
     */
    static public String staticToString()
    {
        // Calls getVersion rather than reading the cache field, so the version is computed if this
        // is its first use.
        return "Version " + getVersion() + " released on " + releaseDate + " for " + releasePurpose;
    }

    /**
     * Prints the version.
     * @param args
     */
    static public void main(String[] args)
    {
        System.out.println(Version.getVersion());
    }

  /**
   * @return the changeLogFile
   */
  static public String getChangeLogFile() {
    return changeLogFile;
  }

  /**
   * @return the developerEmail
   */
  static public String getDeveloperEmail() {
    
    return developerEmail;
  }

  /**
   * @return the xmlComment
   */
  static public String getXMLComment() {
    return xmlComment;
  }
}
