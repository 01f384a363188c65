/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.gvdl.util;

public class SetInputGvDataLocations {
    public SetInputGvDataLocations() {}
    public static boolean setGlobalDataLocation(java.lang.String a0, hec.rss.model.RssAlt a1, java.lang.String a2, java.lang.Object a3, java.lang.Object a4) { return false; }
}
