/*
 * Checked exception holding a rejected version string, whose message calls it outdated and says
 * the internal default is used.
 */
package org.talsalor.checkin;

class InvalidVersionException extends Exception{
  String version;

  public InvalidVersionException(String version) {
    this.version = version;
  }

  public String getMessage() {
    return "Outdated CheckInView version (" + version +
        "), defaulting to internal default";
  }

  public String toString() {
    return getMessage();
  }

}
