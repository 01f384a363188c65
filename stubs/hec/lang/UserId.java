/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.lang;

public class UserId {
    public UserId() {}
    /** The signed-in user's id: this machine's login name (no sign-in server here). */
    public static java.lang.String getUserId() { return System.getProperty("user.name"); }
    public static java.util.Map getUserIdMap() { return null; }
}
