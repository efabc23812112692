/*
 * Matches TeamData records whose CHALLENGE field equals the given challenge text regardless of
 * case, by lowercasing both sides; toString shows the filter id with the lowercased challenge.
 */
package org.talsalor.checkin;

import org.dalvibex.filter.SimpleFilter;

public class ChallengeFilter extends SimpleFilter {
  String challenge;

  public ChallengeFilter(String challenge) {
    this.challenge = challenge.toLowerCase();
  }

  public boolean matches(Object toCheck) {
    TeamData data = (TeamData)toCheck;
    String test = data.get(StandardField.CHALLENGE).toString().toLowerCase();
    return test.equals(this.challenge);
  }

  public String toString() {
    return id() + " { " + this.challenge + " }";
  }
}
