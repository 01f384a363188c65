/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.gvdl.util;

public class SetInputGvDataLocations {
    public SetInputGvDataLocations() {}
    public static int setGlobalDataLocation(java.lang.String a0, hec.rss.model.RssAlt a1, java.lang.String a2, hec2.plugin.model.ModelAlternative a3, hec2.model.DataLocation a4) { return 0; }
}
